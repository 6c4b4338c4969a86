/*
 * Stand-in for the spreadsheet component's CellRange: a rectangle of cells, rows and columns from
 * 0, corners inclusive.
 */
package com.f1j.spreadsheet;

public class CellRange {
    public int row1;
    public int col1;
    public int row2;
    public int col2;

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Controller, GRChart, CellIterator)

    public CellRange() {
    }

    public CellRange(int row1, int col1, int row2, int col2) {
        set(row1, col1, row2, col2);
    }

    public CellRange(CellRange r) {
        set(r.row1, r.col1, r.row2, r.col2);
    }

    public void set(int row1, int col1, int row2, int col2) {
        this.row1 = Math.min(row1, row2);
        this.col1 = Math.min(col1, col2);
        this.row2 = Math.max(row1, row2);
        this.col2 = Math.max(col1, col2);
    }

    /** Rows row1 to row2, as given (row2 below row1: none); the columns stay. */
    public void setRows(int row1, int row2) {
        this.row1 = row1;
        this.row2 = row2;
    }

    /** The one cell row, col. */
    public void setCell(int row, int col) {
        set(row, col, row, col);
    }

    public int getRowCount() { return row2 - row1 + 1; }
    public int getColCount() { return col2 - col1 + 1; }

    /** Whether the range has no cells (its end before its start). */
    public boolean isEmpty() { return row2 < row1 || col2 < col1; }

    public boolean sameAs(CellRange r) {
        return r != null && r.row1 == row1 && r.col1 == col1 && r.row2 == row2 && r.col2 == col2;
    }

    /** Makes this range the cells a and b share; false (and the range empty) when they share none. */
    public boolean intersect(CellRange a, CellRange b) {
        row1 = Math.max(a.row1, b.row1);
        col1 = Math.max(a.col1, b.col1);
        row2 = Math.min(a.row2, b.row2);
        col2 = Math.min(a.col2, b.col2);
        return !isEmpty();
    }
}
