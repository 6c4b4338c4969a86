/*
 * Stand-in for the spreadsheet component's SheetRange: a rectangle of cells on a given sheet.
 */
package com.f1j.spreadsheet;

public class SheetRange extends CellRange {
    public Sheet sheet;
}
