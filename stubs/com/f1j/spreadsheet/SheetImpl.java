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

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Controller, the sheet objects, GRChart, CellIterator)

    /** The sheet's book as a BookImpl. */
    public final BookImpl book = getBook();
    /** Where the sheet's fonts and cell formats come from: its book. */
    public final BookImpl styles = book;
    /** Copies the sheet's cells and objects: its book. */
    public final BookImpl copier = book;
    /** The drawing objects of the sheet, in drawing order. */
    final GRObjectList objects = new GRObjectList();
    /** The cells of the sheet by row, as last read from the model (loadRows); the sheet's items. */
    CellRow[] rows = new CellRow[0];
    /** Whether the sheet is flagged (for the cells that ask). */
    boolean flagged;
    private final java.util.Map<String, CellRange> merged = new java.util.HashMap<>();

    /** Reads the sheet's cells into rows. */
    void loadRows() {
        items = rows = new CellRow[size = poi.getLastRowNum() + 1];
        for (org.apache.poi.ss.usermodel.Row r : poi) {
            CellRow row = new CellRow();
            for (org.apache.poi.ss.usermodel.Cell c : r) {
                Cell cell = getCell(r.getRowNum(), c.getColumnIndex());
                if (cell != null) row.put(c.getColumnIndex(), cell);
            }
            rows[r.getRowNum()] = row;
        }
    }

    /** Forgets the cells of a row read for rows, so they are read again. */
    public void refresh(int row, boolean cells, boolean objects) {
        if (row < rows.length) rows[row] = null;
    }

    /** A very hidden sheet is restricted: charts may not take data from it. */
    public boolean isRestricted() {
        return getHiddenState() == eSheetVeryHidden;
    }

    /** Gives a cell a logical value. */
    public void setLogical(int row, int col, boolean value) throws com.f1j.util.F1Exception {
        book.cell(getIndex(), row, col, true).setCellValue(value);
        book.changed();
    }

    /** The merged range the cell belongs to (one CellRange object for each merged range), or null. */
    public CellRange getMergedRange(int row, int col) {
        for (CellRangeAddress a : poi.getMergedRegions()) {
            if (a.isInRange(row, col)) {
                return merged.computeIfAbsent(a.formatAsString(), k -> new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
            }
        }
        return null;
    }

    /** Refuses (error 29, locked cells) a change of a range with locked cells on a protected sheet. */
    public void checkProtection(int row1, int col1, int row2, int col2, short change) throws com.f1j.util.F1Exception {
        if (!isEnableProtection()) return;
        for (int r = row1; r <= Math.min(row2, poi.getLastRowNum()); r++) {
            for (int c = col1; c <= Math.min(col2, Book.MAX_COL); c++) {
                if (getFormatAt(r, c, 1).isLocked()) throw new com.f1j.util.F1Exception((short) 29, "Locked cells cannot be changed");
            }
        }
    }

    /**
     * Moves cell to the edge of the data it is in, or to the next data, in a direction: 0 left,
     * 1 right, 2 up, 3 down (as Ctrl with an arrow key does).
     */
    public void findEdge(short direction, CellRef cell) {
        int dr = direction == 2 ? -1 : direction == 3 ? 1 : 0, dc = direction == 0 ? -1 : direction == 1 ? 1 : 0;
        int r = cell.getRow(), c = cell.getCol();
        boolean filled = getCell(r, c) != null && getCell(r + dr < 0 ? r : r + dr, c + dc < 0 ? c : c + dc) != null;
        while (r + dr >= 0 && r + dr <= getMaxRow() && c + dc >= 0 && c + dc <= getMaxCol()) {
            boolean next = getCell(r + dr, c + dc) != null;
            if (filled && !next) break;
            r += dr;
            c += dc;
            if (!filled && next) break;
        }
        cell.set(r, c);
    }

    public GRObject getFirstGRObject() {
        return objects.size == 0 ? null : (GRObject) objects.items[0];
    }

    /**
     * Adds a drawing object of a type (5 chart, 6 text box, 8 picture, 101 drop down, 102 check
     * box) from column x1, row y1 to column x2, row y2 (numbers with the fraction of the cell).
     */
    public GRObject addGRObject(short type, double x1, double y1, double x2, double y2) throws com.f1j.util.F1Exception {
        GRObject o;
        switch (type) {
            case 5: o = new GRChart(this); break;
            case 6: o = new TextBox(this); break;
            case 8: o = new ImageObject(this); break;
            case 101: o = new DropDownObject(this); break;
            case 102: o = new CheckBoxObject(this); break;
            default: throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "No drawing object of type " + type);
        }
        if (objects.isFull()) throw new com.f1j.util.F1Exception((short) 36, "Too many objects");
        o.m_pos.setPosition(x1, y1, x2, y2);
        o.id = objects.nextId();
        objects.add(o);
        objectsChanged();
        return o;
    }

    /** An object was added to the sheet (a pasted copy): it takes its linked cell's value. */
    public void initObject(GRObject o, boolean select, boolean show) throws com.f1j.util.F1Exception {
        if (o instanceof DrawObject) ((DrawObject) o).relink();
    }

    /** The sheet's objects changed: the book is modified. */
    public void objectsChanged() {
        book.setModified(true);
    }

    void removeObject(GRObject o) {
        objects.remove(o);
        for (ObjectNode n = o.firstNode; n != null; n = n.next) {
            n.pane.view.getSelection().removeObject(o);
            n.pane.view.remove(n.component, true);
        }
        o.firstNode = null;
        objectsChanged();
    }

    /** Takes off the objects whose top left cell is in the range. */
    void removeObjectsIn(int row1, int col1, int row2, int col2) {
        for (int i = objects.size; i-- > 0;) {
            GRObject o = (GRObject) objects.items[i];
            if (o.m_pos.firstRow >= row1 && o.m_pos.firstRow <= row2 && o.m_pos.firstCol >= col1 && o.m_pos.firstCol <= col2) removeObject(o);
        }
    }
}
