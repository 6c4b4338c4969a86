/*
 * Stand-in for the spreadsheet component's CellRefParser: reads an A1-style cell reference ("B3",
 * "$B$3") or area ("A1:C$4") at the position of a StringParser, telling which parts are relative
 * (written without '$'). Columns run A to IV (0 to 255), rows 1 to 65536 (0 to 65535).
 */
package com.f1j.spreadsheet;

import com.f1j.util.StringParser;

public class CellRefParser {
    private boolean row1Relative, col1Relative, row2Relative, col2Relative, area;
    private int row, col;
    private boolean rowRelative, colRelative;

    /**
     * Reads a reference at parser.pos into range and moves past it; with allowArea a following
     * ":" and second cell make an area (otherwise both corners are the one cell). False, with
     * the position unchanged, when no reference comes or a letter, digit, '_', '.' or '(' runs on
     * from it (then it is a name or a function).
     */
    public boolean parse(StringParser parser, CellRange range, boolean allowArea) {
        int start = parser.pos;
        if (!readCell(parser)) {
            parser.pos = start;
            return false;
        }
        range.row1 = range.row2 = row;
        range.col1 = range.col2 = col;
        row1Relative = row2Relative = rowRelative;
        col1Relative = col2Relative = colRelative;
        area = false;
        int colon = parser.pos;
        if (allowArea && colon < parser.end && parser.weights[colon] == ':') {
            parser.pos++;
            if (readCell(parser)) {
                range.row2 = row;
                range.col2 = col;
                row2Relative = rowRelative;
                col2Relative = colRelative;
                area = true;
            } else {
                parser.pos = colon;
            }
        }
        short next = parser.pos < parser.end ? parser.weights[parser.pos] : 0;
        if (next == '(' || next == '_' || next == '.' || parser.weightTable.isLetterOrDigit(next)) {
            parser.pos = start;
            return false;
        }
        return true;
    }

    private boolean readCell(StringParser p) {
        int i = p.pos;
        colRelative = !(i < p.end && p.weights[i] == '$');
        if (!colRelative) i++;
        int c = 0, letters = 0;
        while (i < p.end && p.weights[i] >= 'A' && p.weights[i] <= 'Z' && letters < 3) {
            c = c * 26 + p.weights[i++] - 'A' + 1;
            letters++;
        }
        if (letters == 0 || c > 256) return false;
        rowRelative = !(i < p.end && p.weights[i] == '$');
        if (!rowRelative) i++;
        long r = 0;
        int digits = 0;
        while (i < p.end && p.weights[i] >= '0' && p.weights[i] <= '9') {
            r = r * 10 + p.weights[i++] - '0';
            if (++digits > 6) return false;
        }
        if (digits == 0 || r < 1 || r > 65536) return false;
        col = c - 1;
        row = (int) r - 1;
        p.pos = i;
        return true;
    }

    public boolean isRow1Relative() { return row1Relative; }
    public boolean isCol1Relative() { return col1Relative; }
    public boolean isRow2Relative() { return row2Relative; }
    public boolean isCol2Relative() { return col2Relative; }
    public boolean isArea() { return area; }
}
