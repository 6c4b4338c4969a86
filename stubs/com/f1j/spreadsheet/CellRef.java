// Stand-in for the component's CellRef: a cell's row and column (also used for the distance
// between two cells).
package com.f1j.spreadsheet;

public class CellRef
{
    private int row;
    private int col;

    public CellRef()
    {
    }

    public CellRef(CellRef c)
    {
        set(c);
    }

    public int getRow() { return row; }
    public int getCol() { return col; }

    public void set(int row, int col)
    {
        this.row = row;
        this.col = col;
    }

    public void set(CellRef c)
    {
        set(c.row, c.col);
    }

    /** Makes this the distance from c to this cell. */
    public void subtract(CellRef c)
    {
        set(row - c.row, col - c.col);
    }
}
