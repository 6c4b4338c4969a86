// Stand-in for the component's CellRow: the cells of one row of a sheet, by column (size is one
// more than the last column that has a cell).
package com.f1j.spreadsheet;

import com.f1j.util.ObjList;

class CellRow extends ObjList
{
    Cell[] cells = new Cell[0];

    void put(int col, Cell cell)
    {
        if (col >= cells.length)
            cells = java.util.Arrays.copyOf(cells, Math.max(col + 1, cells.length * 2));
        cells[col] = cell;
        size = Math.max(size, col + 1);
    }
}
