/*
 * Stand-in for the spreadsheet component's ConditionalFormat: one conditional formatting of a
 * sheet (here Apache POI's), as a data range reports the ones that apply to what it fills and
 * extends them to the cells it fills anew.
 */
package com.f1j.spreadsheet;

import org.apache.poi.ss.usermodel.ConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;

public class ConditionalFormat {
    final ConditionalFormatting poi;

    ConditionalFormat(ConditionalFormatting poi) {
        this.poi = poi;
    }

    /** Makes the format apply to the rectangle too. */
    public void extendTo(int row1, int col1, int row2, int col2) {
        CellRangeAddress[] old = poi.getFormattingRanges();
        CellRangeAddress[] ranges = new CellRangeAddress[old.length + 1];
        System.arraycopy(old, 0, ranges, 0, old.length);
        ranges[old.length] = new CellRangeAddress(row1, row2, col1, col2);
        poi.setFormattingRanges(ranges);
    }
}
