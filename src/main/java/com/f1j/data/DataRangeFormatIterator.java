package com.f1j.data;

import com.f1j.spreadsheet.CellFormat;
import com.f1j.spreadsheet.ConditionalFormat;
import com.f1j.util.F1Exception;

/**
 * <p>DataRangeFormatIterator interface.</p>
 *
 */
public interface DataRangeFormatIterator extends DataRangeIterator {

    /**
     * <p>getCellConditionalFormats.</p>
     *
     * @return an array of {@link com.f1j.spreadsheet.ConditionalFormat} objects.
     */
    public ConditionalFormat[] getCellConditionalFormats();
    /**
     * <p>getCellFormat.</p>
     *
     * @return a {@link com.f1j.spreadsheet.CellFormat} object.
     */
    public CellFormat getCellFormat();
    /**
     * <p>getRangeConditionalFormats.</p>
     *
     * @return an array of {@link com.f1j.spreadsheet.ConditionalFormat} objects.
     */
    public ConditionalFormat[] getRangeConditionalFormats();
    /**
     * <p>getRangeFormat.</p>
     *
     * @return a {@link com.f1j.spreadsheet.CellFormat} object.
     */
    public CellFormat getRangeFormat();
    /**
     * <p>getRowConditionalFormats.</p>
     *
     * @return an array of {@link com.f1j.spreadsheet.ConditionalFormat} objects.
     */
    public ConditionalFormat[] getRowConditionalFormats();
    /**
     * <p>getRowFormat.</p>
     *
     * @return a {@link com.f1j.spreadsheet.CellFormat} object.
     */
    public CellFormat getRowFormat();

    /**
     * <p>setDefaultRowHeight.</p>
     *
     * @param height a int.
     */
    public void setDefaultRowHeight(int height);
    /**
     * <p>setDefaultColumnWidth.</p>
     *
     * @param width a int.
     */
    public void setDefaultColumnWidth(int width);

    // Row Methods
    /**
     * <p>setRowHeight.</p>
     *
     * @param height a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setRowHeight(int height) throws F1Exception;
    /**
     * <p>setRowHidden.</p>
     *
     * @param hidden a boolean.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setRowHidden(boolean hidden) throws F1Exception;
    /**
     * <p>setRowOutlineLevel.</p>
     *
     * @param level a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setRowOutlineLevel(int level) throws F1Exception;
    /**
     * <p>setRowOutlineCollapsed.</p>
     *
     * @param collapsed a boolean.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setRowOutlineCollapsed(boolean collapsed) throws F1Exception;
    /**
     * <p>setRowSummaryBeforeDetail.</p>
     *
     * @param summaryBeforeDetail a boolean.
     */
    public void setRowSummaryBeforeDetail(boolean summaryBeforeDetail);
    /**
     * <p>setRowConditionalFormatUsed.</p>
     *
     * @param index a int.
     */
    public void setRowConditionalFormatUsed(int index);

    // Column Methods
    /**
     * <p>setColumnWidth.</p>
     *
     * @param width a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setColumnWidth(int width) throws F1Exception;
    /**
     * <p>setColumnOutlineLevel.</p>
     *
     * @param level a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setColumnOutlineLevel(int level) throws F1Exception;
    /**
     * <p>setColumnOutlineCollapsed.</p>
     *
     * @param collapsed a boolean.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setColumnOutlineCollapsed(boolean collapsed) throws F1Exception;
    /**
     * <p>setColumnSummaryBeforeDetail.</p>
     *
     * @param summaryBeforeDetail a boolean.
     */
    public void setColumnSummaryBeforeDetail(boolean summaryBeforeDetail);

    // Row and Column Names
    /**
     * <p>updateRowName.</p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public void updateRowName(String name);
    /**
     * <p>updateCellName.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param replace a boolean.
     */
    public void updateCellName(String name, boolean replace);

    // Cell Methods
    /**
     * <p>startCell.</p>
     *
     * @param dataType a int.
     * @param length a int.
     */
    public void startCell(int dataType, int length) throws F1Exception;
    /**
     * <p>setFormula.</p>
     *
     * @param formula a {@link java.lang.String} object.
     */
    public void setFormula(String formula) throws F1Exception;

    /**
     * <p>setCellConditionalFormatUsed.</p>
     *
     * @param index a int.
     */
    public void setCellConditionalFormatUsed(int index);
    /**
     * <p>setRangeConditionalFormatUsed.</p>
     *
     * @param index a int.
     */
    public void setRangeConditionalFormatUsed(int index);
}
