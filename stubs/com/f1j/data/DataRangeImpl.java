// Stand-in for the component's DataRangeImpl: a named rectangle of a sheet that a query fills.
// Its query's data comes in through the iterator callbacks (MultiRangeSink hands them on): column
// names, then rows of cells, written into the sheet from the range's top-left cell, after which
// the range covers what was written and its defined name ("Sheet!Name") refers to that. The
// insert mode says what happens to the cells below when the data grows or shrinks, the cell
// formatting mode what happens to the formats.
package com.f1j.data;

import com.f1j.data.query.DataQuery;
import com.f1j.data.query.DataQueryImpl;
import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.CellFormat;
import com.f1j.spreadsheet.ConditionalFormat;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetImpl;
import com.f1j.spreadsheet.SheetRange;
import com.f1j.util.F1Exception;
import com.f1j.util.Obj;

import java.util.Vector;

public class DataRangeImpl extends Obj implements DataRange
{
    SheetImpl sheet;
    private String name;
    private int row1, col1, row2, col2;
    private DataQueryImpl query;
    private final XSLTDocumentImpl xsltDocument;

    private String fieldLayout;
    private String fieldStyle;
    private short cellFormattingMode = eCellFormatting_Preserve;
    private short insertMode = eOverwriteClearCells;
    private boolean adjustColWidth;
    private boolean fillDownFormulas;
    private boolean resetAutoColumnWidths;
    private boolean includeFieldNames = true;
    private boolean includeRowNumbers;
    private boolean summaryDetail;
    private final Vector grouped = new Vector();
    private final Vector selected = new Vector();
    private final Vector sorted = new Vector();
    /** The column names of the last refresh. */
    private final Vector columnNames = new Vector();

    /** Where the next cell goes, and how far the data reached, while a refresh runs. */
    private int row, col, lastRow, lastCol, dataRows;
    private int oldRow2;
    private boolean namesWritten;

    public DataRangeImpl(SheetImpl sheet, String name, int leftColumn, int topRow, int rightColumn, int bottomRow,
                         boolean isNew) throws F1Exception
    {
        this.sheet = sheet;
        this.name = name;
        col1 = leftColumn;
        row1 = topRow;
        col2 = rightColumn;
        row2 = bottomRow;
        xsltDocument = new XSLTDocumentImpl(sheet.getBook());
        if (isNew)
            defineName();
    }

    private Book book()
    {
        return sheet.getBook();
    }

    private int s()
    {
        return sheet.getSheetNumber();
    }

    /** Points the range's name at its cells. */
    private void defineName() throws F1Exception
    {
        book().setDefinedName(qualified(name), Book.quoteSheetName(sheet.getName()) + "!" + ref(row1, col1, row2, col2));
    }

    private String qualified(String n)
    {
        return Book.quoteSheetName(sheet.getName()) + "!" + n;
    }

    private static String ref(int r1, int c1, int r2, int c2)
    {
        return cell(r1, c1) + (r1 == r2 && c1 == c2 ? "" : ":" + cell(r2, c2));
    }

    private static String cell(int r, int c)
    {
        String s = "";
        for (c++; c > 0; c = (c - 1) / 26)
            s = (char) ('A' + (c - 1) % 26) + s;

        return "$" + s + "$" + (r + 1);
    }

    /** Leaves the sheet; the cells keep what they hold. */
    void detach()
    {
        sheet = null;
    }

    void setQuery(DataQueryImpl query)
    {
        this.query = query;
    }

    public DataQuery getQuery()
    {
        return query;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName) throws F1Exception
    {
        ((DataRangeCollectionImpl) sheet.getDataRangeCollection()).validateName(newName);
        ((BookImpl) book()).deleteDefinedName(qualified(name));
        name = newName;
        defineName();
    }

    public Sheet getSheet()
    {
        return sheet;
    }

    public int getRowNumber()
    {
        return row1;
    }

    public int getColumnNumber()
    {
        return col1;
    }

    public boolean intersects(int r, int c)
    {
        return r >= row1 && r <= row2 && c >= col1 && c <= col2;
    }

    public boolean intersects(SheetRange range)
    {
        return range.sheet == sheet && range.row1 <= row2 && range.row2 >= row1 && range.col1 <= col2 && range.col2 >= col1;
    }

    /** Moves the range and its cells so that its top-left cell is at row, column. */
    public void move(int r, int c) throws F1Exception
    {
        int rows = row2 - row1, cols = col2 - col1;
        if (r == row1 && c == col1)
            return;
        book().copyRange(s(), r, c, r + rows, c + cols, book(), s(), row1, col1, row2, col2, Book.eCopyAll);
        for (int i = row1; i <= row2; i++)
        {
            for (int j = col1; j <= col2; j++)
            {
                if (i < r || i > r + rows || j < c || j > c + cols)
                    book().clearRange(s(), i, j, i, j, Book.eClearAll);
            }
        }
        row1 = r;
        col1 = c;
        row2 = r + rows;
        col2 = c + cols;
        defineName();
    }

    // ---------------------------------------------------------------- fields

    public void addGroupedField(String field)
    {
        grouped.addElement(field);
    }

    public void addSelectedField(String field, String caption, String groupTotalName, String formatCode, int totalType,
                                 String totalFormatCode)
    {
        selected.addElement(new SelectedField(field, caption, groupTotalName, formatCode, totalType, totalFormatCode));
    }

    public void addSortedField(String field, int sortType)
    {
        sorted.addElement(new SortedField(field, sortType));
    }

    public String[] getGroupedFields()
    {
        return (String[]) grouped.toArray(new String[grouped.size()]);
    }

    public SelectedField[] getSelectedFields()
    {
        return (SelectedField[]) selected.toArray(new SelectedField[selected.size()]);
    }

    public SortedField[] getSortedFields()
    {
        return (SortedField[]) sorted.toArray(new SortedField[sorted.size()]);
    }

    public boolean hasFields()
    {
        return !selected.isEmpty();
    }

    /** Selects every column of the last refresh, under its own name, when none is selected. */
    public void initFields()
    {
        if (selected.isEmpty())
        {
            for (int i = 0; i < columnNames.size(); i++)
            {
                String c = (String) columnNames.elementAt(i);
                addSelectedField(c, c, null, null, 0, null);
            }
        }
    }

    public void clearFields()
    {
        grouped.removeAllElements();
        selected.removeAllElements();
        sorted.removeAllElements();
    }

    // ---------------------------------------------------------------- options

    public String getFieldLayout() { return fieldLayout; }
    public void setFieldLayout(String fieldLayout) { this.fieldLayout = fieldLayout; }
    public String getFieldStyle() { return fieldStyle; }
    public void setFieldStyle(String fieldStyle) { this.fieldStyle = fieldStyle; }
    public short getCellFormattingMode() { return cellFormattingMode; }

    public void setCellFormattingMode(short mode) throws F1Exception
    {
        if (mode < eCellFormatting_Clear || mode > eCellFormatting_Manual)
            throw new F1Exception(F1Exception.DP_BadCellFormattingMode, "Bad cell formatting mode " + mode);
        cellFormattingMode = mode;
    }

    public short getInsertMode() { return insertMode; }
    public void setInsertMode(short mode) { insertMode = mode; }
    public boolean isAdjustColWidth() { return adjustColWidth; }
    public void setAdjustColWidth(boolean b) { adjustColWidth = b; }
    public XSLTDocument getXSLTDocument() { return xsltDocument; }
    public boolean isFillDownFormulasAdjacentToRange() { return fillDownFormulas; }
    public void setFillDownFormulasAdjacentToRange(boolean b) { fillDownFormulas = b; }
    public boolean isResetAutoColumnWidthsAfterFirstRefresh() { return resetAutoColumnWidths; }
    public void setResetAutoColumnWidthsAfterFirstRefresh(boolean b) { resetAutoColumnWidths = b; }
    public boolean isIncludeFieldNames() { return includeFieldNames; }
    public void setIncludeFieldNames(boolean b) { includeFieldNames = b; }
    public boolean isIncludeRowNumbers() { return includeRowNumbers; }
    public void setIncludeRowNumbers(boolean b) { includeRowNumbers = b; }
    public boolean isSummaryDetail() { return summaryDetail; }
    public void setSummaryDetail(boolean b) { summaryDetail = b; }

    // ---------------------------------------------------------------- filling

    /** The old values go (and, with eCellFormatting_Clear, the old formats too). */
    public void startRange() throws F1Exception
    {
        book().clearRange(s(), row1, col1, row2, col2,
            cellFormattingMode == eCellFormatting_Clear ? Book.eClearAll : Book.eClearValues);
        oldRow2 = row2;
        row = row1;
        lastRow = row1;
        lastCol = col1;
        dataRows = 0;
        namesWritten = false;
        columnNames.removeAllElements();
    }

    public void startMetaData() throws F1Exception
    {
        col = firstDataColumn();
    }

    private int firstDataColumn()
    {
        return includeRowNumbers ? col1 + 1 : col1;
    }

    public void startColumnName() throws F1Exception { }

    public void setColumnName(String columnName) throws F1Exception
    {
        columnNames.addElement(columnName);
        if (includeFieldNames)
        {
            put(columnName);
            namesWritten = true;
        }
    }

    public void endColumnName() throws F1Exception
    {
        col++;
    }

    /** The data rows start below the names, when they are shown. */
    public void endMetaData() throws F1Exception
    {
        if (namesWritten)
            row++;
    }

    public void startFieldInfo() throws F1Exception { }
    public void endFieldInfo() throws F1Exception { }

    /** Fields described by the query come to be the range's selected fields, unless it has some. */
    public void setFieldName(String fieldName) throws F1Exception
    {
        if (!hasFieldNamed(fieldName))
            addSelectedField(fieldName, fieldName, null, null, 0, null);
    }

    private boolean hasFieldNamed(String fieldName)
    {
        for (int i = 0; i < selected.size(); i++)
        {
            if (((SelectedField) selected.elementAt(i)).name.equals(fieldName))
                return true;
        }

        return false;
    }

    public void setFieldLabel(String fieldLabel) throws F1Exception { }
    public void setTableName(String tableName) throws F1Exception { }

    /** A row beyond the old extent first makes room, as the insert mode says. */
    public void startRow() throws F1Exception
    {
        if (row > oldRow2 && insertMode != eOverwriteClearCells)
            book().insertRange(s(), row, col1, row, col2,
                insertMode == eInsertClearRows ? Book.eShiftRows : Book.eShiftVertical);
        col = col1;
        if (includeRowNumbers)
        {
            book().setNumber(s(), row, col, ++dataRows);
            col++;
        }
    }

    public void startCell() throws F1Exception { }

    public void startCell(int dataType, int length) throws F1Exception
    {
        startCell();
    }

    public void setCell(String value) throws F1Exception
    {
        put(value);
    }

    public void setCell(double value) throws F1Exception
    {
        book().setNumber(s(), row, col, value);
        reach();
    }

    public void setCell(boolean value) throws F1Exception
    {
        book().setFormula(s(), row, col, value ? "TRUE" : "FALSE");
        reach();
    }

    public void setCellAsText(String text) throws F1Exception
    {
        put(text);
    }

    /** The cell shows the text (the address when there is none). */
    public void setCellHyperlink(String address, int dataType, String text) throws F1Exception
    {
        put(text != null ? text : address);
    }

    public void setFormula(String formula) throws F1Exception
    {
        book().setFormula(s(), row, col, formula);
        reach();
    }

    private void put(String text) throws F1Exception
    {
        book().setText(s(), row, col, text == null ? "" : text);
        reach();
    }

    private void reach()
    {
        lastRow = Math.max(lastRow, row);
        lastCol = Math.max(lastCol, col);
    }

    public void endCell() throws F1Exception
    {
        col++;
    }

    /** With eCellFormatting_ReplicateFirstRow every later row takes the formats of the first. */
    public void endRow() throws F1Exception
    {
        int first = namesWritten ? row1 + 1 : row1;
        if (cellFormattingMode == eCellFormatting_ReplicateFirstRow && row > first)
            book().copyRange(s(), row, col1, row, lastCol, book(), s(), first, col1, first, lastCol, Book.eCopyFormats);
        row++;
    }

    /**
     * The range now covers what was written; rows it covered before and no longer does are taken
     * out as the insert mode says, formulas just right of the range are filled down to the new
     * rows, and widths fitted.
     */
    public void endRange() throws F1Exception
    {
        int newRow2 = Math.max(lastRow, row1);
        if (newRow2 < oldRow2 && insertMode != eOverwriteClearCells)
            book().deleteRange(s(), newRow2 + 1, col1, oldRow2, col2,
                insertMode == eInsertClearRows ? Book.eShiftRows : Book.eShiftVertical);
        int oldCol2 = col2;
        row2 = newRow2;
        col2 = Math.max(lastCol, col1);
        if (fillDownFormulas && row2 > row1 && book().getType(s(), row1, oldCol2 + 1) < 0)
            book().copyRange(s(), row1 + 1, oldCol2 + 1, row2, oldCol2 + 1, book(), s(), row1, oldCol2 + 1, row1,
                oldCol2 + 1, Book.eCopyAll);
        if (adjustColWidth)
        {
            for (int c = col1; c <= col2; c++)
                sheet.fitColumn(c);
            if (resetAutoColumnWidths)
                adjustColWidth = false;
        }
        defineName();
    }

    // ---------------------------------------------------------------- formats while filling

    public CellFormat getCellFormat()
    {
        return format(row, col, row, col);
    }

    public CellFormat getRowFormat()
    {
        return format(row, col1, row, col2);
    }

    public CellFormat getRangeFormat()
    {
        return format(row1, col1, row2, col2);
    }

    private CellFormat format(int r1, int c1, int r2, int c2)
    {
        try
        {
            return book().getCellFormat(s(), r1, c1, r2, c2);
        }
        catch (F1Exception e)
        {
            return null;
        }
    }

    public ConditionalFormat[] getCellConditionalFormats()
    {
        return sheet.getConditionalFormats(row, col, row, col);
    }

    public ConditionalFormat[] getRowConditionalFormats()
    {
        return sheet.getConditionalFormats(row, col1, row, col2);
    }

    public ConditionalFormat[] getRangeConditionalFormats()
    {
        return sheet.getConditionalFormats(row1, col1, row2, col2);
    }

    /** The conditional format number index of getCellConditionalFormats now applies to the cell. */
    public void setCellConditionalFormatUsed(int index)
    {
        getCellConditionalFormats()[index].extendTo(row, col, row, col);
    }

    public void setRowConditionalFormatUsed(int index)
    {
        getRowConditionalFormats()[index].extendTo(row, col1, row, col2);
    }

    public void setRangeConditionalFormatUsed(int index)
    {
        getRangeConditionalFormats()[index].extendTo(row1, col1, Math.max(row2, lastRow), Math.max(col2, lastCol));
    }

    public void setDefaultRowHeight(int height)
    {
        sheet.setDefaultSize(true, height);
    }

    public void setDefaultColumnWidth(int width)
    {
        sheet.setDefaultSize(false, width);
    }

    public void setRowHeight(int height) throws F1Exception
    {
        book().setRowHeight(s(), row, row, height);
    }

    public void setRowHidden(boolean hidden) throws F1Exception
    {
        book().setRowHidden(s(), row, row, hidden);
    }

    public void setRowOutlineLevel(int level) throws F1Exception
    {
        sheet.setOutlineLevel(true, row, level);
    }

    public void setRowOutlineCollapsed(boolean collapsed) throws F1Exception
    {
        sheet.setOutlineCollapsed(true, row, collapsed);
    }

    public void setRowSummaryBeforeDetail(boolean summaryBeforeDetail)
    {
        sheet.setSummaryBeforeDetail(true, summaryBeforeDetail);
    }

    public void setColumnWidth(int width) throws F1Exception
    {
        book().setColWidth(s(), col, width);
    }

    public void setColumnOutlineLevel(int level) throws F1Exception
    {
        sheet.setOutlineLevel(false, col, level);
    }

    public void setColumnOutlineCollapsed(boolean collapsed) throws F1Exception
    {
        sheet.setOutlineCollapsed(false, col, collapsed);
    }

    public void setColumnSummaryBeforeDetail(boolean summaryBeforeDetail)
    {
        sheet.setSummaryBeforeDetail(false, summaryBeforeDetail);
    }

    /** Defines the name for the row being filled (its cells in the range). */
    public void updateRowName(String rowName)
    {
        try
        {
            book().setDefinedName(rowName, Book.quoteSheetName(sheet.getName()) + "!" + ref(row, col1, row, col2));
        }
        catch (F1Exception e)
        {
        }
    }

    /** Defines the name for the cell being filled; without replace an existing one stays. */
    public void updateCellName(String cellName, boolean replace)
    {
        try
        {
            if (!replace)
            {
                try
                {
                    book().getDefinedName(cellName);
                    return;
                }
                catch (F1Exception notDefined)
                {
                }
            }
            book().setDefinedName(cellName, Book.quoteSheetName(sheet.getName()) + "!" + ref(row, col, row, col));
        }
        catch (F1Exception e)
        {
        }
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** Where the range's name is known: 1 its sheet, 2 the whole book. */
    private short scopeType = 1;

    public short getScopeType() { return scopeType; }
    public void setScopeType(short type) { scopeType = type; }
}
