/*
 * Stand-in for the spreadsheet component's FindReplaceInfo: where a search found its match.
 */
package com.f1j.spreadsheet;

public class FindReplaceInfo {
    private final int sheet;
    private final int row;
    private final int col;

    public FindReplaceInfo(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }

    public int getRow() { return row; }
    public int getCol() { return col; }
}
