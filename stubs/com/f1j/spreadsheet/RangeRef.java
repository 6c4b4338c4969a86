/*
 * Stand-in for the spreadsheet component's RangeRef: a rectangle of cells on one sheet of a book
 * (zero-based rows and columns).
 */
package com.f1j.spreadsheet;

public class RangeRef {
    private final Sheet sheet1;
    private final int row1;
    private final int col1;
    private final int row2;
    private final int col2;

    public RangeRef(Sheet sheet1, int row1, int col1, int row2, int col2) {
        this.sheet1 = sheet1;
        this.row1 = Math.min(row1, row2);
        this.col1 = Math.min(col1, col2);
        this.row2 = Math.max(row1, row2);
        this.col2 = Math.max(col1, col2);
    }

    public Sheet getSheet1() { return sheet1; }
    public int getRow1() { return row1; }
    public int getCol1() { return col1; }
    public int getRow2() { return row2; }
    public int getCol2() { return col2; }
}
