/*
 * Stand-in for the spreadsheet component's SheetImpl: a sheet of a BookImpl, which carries the
 * sheet's data ranges, and the row and column settings a data range sets as it fills the sheet
 * (outline levels, default sizes, summary position, conditional formats, fitted widths).
 */
package com.f1j.spreadsheet;

import com.f1j.data.DataRangeCollectionImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;

public class SheetImpl extends Sheet {
    SheetImpl(BookImpl book, HSSFSheet poi) {
        super(book, poi);
        dataRangeCollection = new DataRangeCollectionImpl(this);
    }

    public BookImpl getBook() { return (BookImpl) super.getBook(); }

    /** Raises the outline level of a row (rows) or column to level; a lower level is kept. */
    public void setOutlineLevel(boolean rows, int index, int level) {
        for (int i = outlineLevel(rows, index); i < Math.min(level, 7); i++) {
            if (rows) poi.groupRow(index, index);
            else poi.groupColumn(index, index);
        }
    }

    private int outlineLevel(boolean rows, int index) {
        if (rows) {
            HSSFRow r = poi.getRow(index);
            return r == null ? 0 : r.getOutlineLevel();
        }
        return poi.getColumnOutlineLevel(index);
    }

    public void setOutlineCollapsed(boolean rows, int index, boolean collapsed) {
        if (rows) poi.setRowGroupCollapsed(index, collapsed);
        else poi.setColumnGroupCollapsed(index, collapsed);
    }

    /** Whether the summary row (rows) or column of an outline comes before its detail. */
    public void setSummaryBeforeDetail(boolean rows, boolean before) {
        if (rows) poi.setRowSumsBelow(!before);
        else poi.setRowSumsRight(!before);
    }

    /** Default row height in twips, or column width in characters. */
    public void setDefaultSize(boolean rows, int size) {
        if (rows) poi.setDefaultRowHeight((short) size);
        else poi.setDefaultColumnWidth(size);
    }

    /** Fits the width of the column to its contents. */
    public void fitColumn(int col) {
        poi.autoSizeColumn(col);
    }

    /** The conditional formats of the sheet that apply to a cell of the rectangle. */
    public ConditionalFormat[] getConditionalFormats(int row1, int col1, int row2, int col2) {
        List<ConditionalFormat> found = new ArrayList<>();
        SheetConditionalFormatting cf = poi.getSheetConditionalFormatting();
        CellRangeAddress area = new CellRangeAddress(row1, row2, col1, col2);
        for (int i = 0; i < cf.getNumConditionalFormattings(); i++) {
            for (CellRangeAddress r : cf.getConditionalFormattingAt(i).getFormattingRanges()) {
                if (r.intersects(area)) {
                    found.add(new ConditionalFormat(cf.getConditionalFormattingAt(i)));
                    break;
                }
            }
        }
        return found.toArray(new ConditionalFormat[0]);
    }
}
