// Stand-in for the component's RangeFormatter: writes a range reference such as Sheet1!$A$1:$B$3,
// each row and column absolute or not, with or without the sheet name.
package com.f1j.spreadsheet;

import com.f1j.util.TextBuffer;

class RangeFormatter
{
    static void formatRange(SheetImpl sheet, int row1, int col1, int row2, int col2, boolean absRow1, boolean absCol1,
                            boolean absRow2, boolean absCol2, boolean withSheet, TextBuffer out)
    {
        if (withSheet)
            out.appendString(Book.quoteSheetName(sheet.getName()) + "!");
        cell(row1, col1, absRow1, absCol1, out);
        if (row1 != row2 || col1 != col2)
        {
            out.appendString(":");
            cell(row2, col2, absRow2, absCol2, out);
        }
    }

    private static void cell(int row, int col, boolean absRow, boolean absCol, TextBuffer out)
    {
        if (absCol)
            out.appendString("$");
        RefFormatter.appendColumn(col, out);
        if (absRow)
            out.appendString("$");
        out.appendInt(row + 1);
    }
}
