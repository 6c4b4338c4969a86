/*
 * Stand-in for the spreadsheet component's Sheet: one worksheet of a Book. Cell access hands on
 * to the book's model (an Apache POI HSSF workbook); the sheet keeps its fixed panes. It is the
 * list of its rows (a SheetImpl's rows, as last read).
 */
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;
import com.f1j.util.ObjList;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.SheetVisibility;

public class Sheet extends ObjList {
    public static final short eSheetShown = 0, eSheetHidden = 1, eSheetVeryHidden = 2;

    final Book book;
    final HSSFSheet poi;
    int fixedRow, fixedRows, fixedCol, fixedCols;
    /** The name set for the sheet when its workbook file could not hold it; null when poi's is it. */
    String name;
    /** The sheet's print area and print titles: references without the sheet, or null. */
    String printArea, printTitles;
    boolean showGridLines = true, showColHeading = true, showRowHeading = true;
    int maxRow = Book.MAX_ROW, maxCol = Book.MAX_COL;

    Sheet(Book book, HSSFSheet poi) {
        this.book = book;
        this.poi = poi;
    }

    public Book getBook() { return book; }

    /** Position of this sheet in its book. */
    public int getIndex() { return book.wb.getSheetIndex(poi); }

    public String getName() { return name != null ? name : poi.getSheetName(); }

    /** The formula of the sheet's Print_Area or Print_Titles ("" when not set); null for other names. */
    String builtInName(String local) {
        String refs = local.equalsIgnoreCase("Print_Area") ? printArea : local.equalsIgnoreCase("Print_Titles") ? printTitles : null;
        if (refs == null) return local.equalsIgnoreCase("Print_Area") || local.equalsIgnoreCase("Print_Titles") ? "" : null;
        StringBuilder sb = new StringBuilder();
        for (String part : refs.split(",")) sb.append(sb.length() > 0 ? "," : "").append(Book.quoteSheetName(getName())).append('!').append(part);
        return sb.toString();
    }

    /** Sets the sheet's Print_Area or Print_Titles from a formula; false for other names. */
    boolean setBuiltInName(String local, String formula) {
        StringBuilder sb = new StringBuilder();
        for (String part : formula.split(",")) sb.append(sb.length() > 0 ? "," : "").append(part.substring(part.indexOf('!') + 1));
        if (local.equalsIgnoreCase("Print_Area")) printArea = sb.toString();
        else if (local.equalsIgnoreCase("Print_Titles")) printTitles = sb.toString();
        else return false;
        return true;
    }

    public double getNumber(int row, int col) throws F1Exception {
        return book.getNumber(getIndex(), row, col);
    }

    public String getText(int row, int col) throws F1Exception {
        return book.getText(getIndex(), row, col);
    }

    public void setText(int row, int col, String text) throws F1Exception {
        book.setText(getIndex(), row, col, text);
    }

    public void setFormula(int row, int col, String formula) throws F1Exception {
        book.setFormula(getIndex(), row, col, formula);
    }

    public void setNumber(int row, int col, double number) throws F1Exception {
        book.setNumber(getIndex(), row, col, number);
    }

    public void clearRange(int row1, int col1, int row2, int col2, short how) throws F1Exception {
        book.clearRange(getIndex(), row1, col1, row2, col2, how);
    }

    /** The used range: from A1 to the last row and column that hold a cell. */
    public RangeRef getActiveRange() {
        return new RangeRef(this, 0, 0, Math.max(0, poi.getLastRowNum()), Math.max(0, book.lastCol(poi)));
    }

    public short getHiddenState() {
        SheetVisibility v = book.wb.getSheetVisibility(getIndex());
        return v == SheetVisibility.VISIBLE ? eSheetShown : v == SheetVisibility.HIDDEN ? eSheetHidden : eSheetVeryHidden;
    }

    public void setHiddenState(short state) throws F1Exception {
        book.wb.setSheetVisibility(getIndex(), state == eSheetShown ? SheetVisibility.VISIBLE
            : state == eSheetHidden ? SheetVisibility.HIDDEN : SheetVisibility.VERY_HIDDEN);
    }

    /** Protection keeps locked cells from being edited by the user and the edit commands. */
    public void setEnableProtection(boolean enable, String password) throws F1Exception {
        if (enable) {
            poi.protectSheet(password == null ? "" : password);
        } else {
            poi.protectSheet(null);
        }
    }

    public boolean isEnableProtection() { return poi.getProtect(); }

    public boolean isPrintLandscape() { return poi.getPrintSetup().getLandscape(); }
    public void setPrintLandscape(boolean landscape) { poi.getPrintSetup().setLandscape(landscape); }
    /** A print margin in inches. */
    public double getPrintMargin(PageMargin side) { return poi.getMargin(side); }
    public void setPrintMargin(PageMargin side, double inches) { poi.setMargin(side, inches); }
    public String getPrintHeader() { return poi.getHeader().getCenter(); }
    public void setPrintHeader(String text) { poi.getHeader().setCenter(text); }
    public String getPrintFooter() { return poi.getFooter().getCenter(); }
    public void setPrintFooter(String text) { poi.getFooter().setCenter(text); }

    public int getDefaultRowHeight() { return poi.getDefaultRowHeight(); }

    public int getFixedRow() { return fixedRow; }
    public int getFixedRows() { return fixedRows; }
    public int getFixedCol() { return fixedCol; }
    public int getFixedCols() { return fixedCols; }

    public void setFixedRows(int row, int rows) { fixedRow = row; fixedRows = rows; }
    public void setFixedCols(int col, int cols) { fixedCol = col; fixedCols = cols; }

    public boolean isShowGridLines() { return showGridLines; }
    public void setShowGridLines(boolean b) { showGridLines = b; }
    public boolean isShowColHeading() { return showColHeading; }
    public void setShowColHeading(boolean b) { showColHeading = b; }
    public boolean isShowRowHeading() { return showRowHeading; }
    public void setShowRowHeading(boolean b) { showRowHeading = b; }
    /** Last row and column (0-based) the user can reach. */
    public int getMaxRow() { return maxRow; }
    public void setMaxRow(int row) { maxRow = row; }
    public int getMaxCol() { return maxCol; }
    public void setMaxCol(int col) { maxCol = col; }

    // ---------------------------------------------------------------- called by com.f1j.calc and com.f1j.data

    /** The data ranges of the sheet; only the sheets of a BookImpl have them. */
    com.f1j.data.DataRangeCollection dataRangeCollection;

    public com.f1j.data.DataRangeCollection getDataRangeCollection() { return dataRangeCollection; }

    /** The number of the sheet in its book, from 0. */
    public int getSheetNumber() { return getIndex(); }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Controller, GRChart, the sheet objects)

    /** The entry of a cell as typed (a formula with its '='); "" for an empty cell. */
    public String getEntry(int row, int col) {
        try {
            return book.getEntry(getIndex(), row, col);
        } catch (F1Exception e) {
            return "";
        }
    }

    /** Whether the cell belongs to an array formula. */
    public boolean isArrayFormula(int row, int col) {
        org.apache.poi.hssf.usermodel.HSSFRow r = poi.getRow(row);
        org.apache.poi.hssf.usermodel.HSSFCell c = r == null ? null : r.getCell(col);
        return c != null && c.isPartOfArrayFormulaGroup();
    }

    /**
     * The cell at row, col as a Cell (its value, its format with the format's font, flag 0x2000
     * for a formula); null where the sheet has no value.
     */
    public Cell getCell(int row, int col) {
        try {
            int s = getIndex();
            short t = book.getType(s, row, col);
            if (t == Book.eTypeEmpty) return null;
            Cell cell = new Cell(this instanceof SheetImpl ? (SheetImpl) this : null, getFormatAt(row, col, 1));
            cell.sheetRow = (char) row;
            cell.sheetCol = (char) col;
            if (t < 0) cell.flags |= 0x2000;
            cell.type = (byte) Math.abs(t);
            if (cell.type == Book.eTypeText) cell.setText(book.getText(s, row, col));
            else cell.number = book.getNumber(s, row, col);
            return cell;
        } catch (F1Exception e) {
            return null;
        }
    }

    /** The format of a cell, with the font of its style. */
    public CellFormat getFormatAt(int row, int col, int how) {
        org.apache.poi.hssf.usermodel.HSSFRow r = poi.getRow(row);
        org.apache.poi.hssf.usermodel.HSSFCell c = r == null ? null : r.getCell(col);
        CellFormat cf = book.formatOf(c);
        org.apache.poi.hssf.usermodel.HSSFCellStyle st = c == null ? book.wb.getCellStyleAt(0) : c.getCellStyle();
        cf.wordWrap = st.getWrapText();
        cf.verticalAlign = (short) Math.max(0, st.getVerticalAlignment().ordinal());
        org.apache.poi.hssf.usermodel.HSSFFont f = st.getFont(book.wb);
        cf.font = new com.f1j.paint.FontSpec(f.getFontName(), f.getFontHeight(), f.getBold(), f.getItalic());
        cf.font.underline = f.getUnderline() != 0;
        cf.font.strikeout = f.getStrikeout();
        cf.font.color = f.getColor() == org.apache.poi.hssf.usermodel.HSSFFont.COLOR_NORMAL ? 0 : f.getColor();
        return cf;
    }

    /** The format that applies to a cell: the cell's own, or the sheet's where it has none. */
    public CellFormat getEffectiveFormat(Cell cell, int row, int col, int how) {
        return cell != null ? cell.formula : getFormatAt(row, col, how);
    }

    /** The last column of the row that holds a value, or -1. */
    public int getLastColForRow(int row) {
        org.apache.poi.hssf.usermodel.HSSFRow r = poi.getRow(row);
        if (r == null) return -1;
        for (int c = r.getLastCellNum() - 1; c >= 0; c--) {
            if (getCell(row, c) != null) return c;
        }
        return -1;
    }

    /** Takes a drawing object off its sheet. */
    public void removeGRObject(GRObject o) {
        o.sheet.removeObject(o);
    }
}
