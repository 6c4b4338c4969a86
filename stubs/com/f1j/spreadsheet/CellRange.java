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
}
