/*
 * Declares a named block of sheet cells that receives query data, extending the format iterator so
 * a data feed can write cells, rows and formats into it. It also keeps the grouped, selected and
 * sorted field lists and paste options such as the formatting and insert modes.
 */
package com.f1j.data;

import com.f1j.data.query.DataQuery;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetRange;
import com.f1j.util.F1Exception;

/**
 * Range of cells on a sheet that receives query data.
 *
 */
public interface DataRange extends DataRangeFormatIterator
{
    /**
     * Values for getCellFormattingMode and setCellFormattingMode, numbered from 1 so 0 matches
     * none of them; only this setter, not setInsertMode, is declared to throw F1Exception.
     */
    public final static short eCellFormatting_Clear =               1;
    public final static short eCellFormatting_Preserve =            2;
    public final static short eCellFormatting_ReplicateFirstRow =   3;
    public final static short eCellFormatting_XSLT =                4;
    public final static short eCellFormatting_XML =                 5;
    public final static short eCellFormatting_Manual =              6;

    /**
     * Values for getInsertMode and setInsertMode, numbered apart from the formatting modes, so 1
     * here and eCellFormatting_Clear share a value but mean different settings.
     */
    public final static short eInsertDeleteCells =                  1;
    public final static short eInsertClearRows =                    2;
    public final static short eOverwriteClearCells =                3;


    void addGroupedField(String name);

    void addSelectedField(String name, String caption, String groupTotalName, String formatCode, int totalType, String totalFormatCode);

    void addSortedField(String name, int sortType);

	  String[] getGroupedFields();

    boolean hasFields();

    void initFields();

    /**
     * DataRangeCollectionImpl.move calls this last, after any switch of the range to its new
     * sheet.
     */
    void move(int row, int column) throws F1Exception;

    void clearFields();

    String getFieldLayout();

    void setFieldLayout(String fieldLayout);

    String getFieldStyle();

    void setFieldStyle(String fieldStyle);

    SelectedField[] getSelectedFields();

	  SortedField[] getSortedFields();

    short getCellFormattingMode();

    void setCellFormattingMode(short mode) throws F1Exception;

    short getInsertMode();

    void setInsertMode(short mode);

    boolean isAdjustColWidth();

    void setAdjustColWidth(boolean adjustColWidth);

    XSLTDocument getXSLTDocument();

    int getColumnNumber();

    boolean isFillDownFormulasAdjacentToRange();

    void setFillDownFormulasAdjacentToRange(boolean fillDownFormulasAdjacentToRange);

	  boolean isResetAutoColumnWidthsAfterFirstRefresh();

  	void setResetAutoColumnWidthsAfterFirstRefresh(boolean resetAutoColumnWidthsAfterFirstRefresh);

    String getName();

    void setName(String name) throws F1Exception;

    DataQuery getQuery();

    int getRowNumber();

    Sheet getSheet();

    boolean intersects(int row, int column);

    /**
     * DataRangeCollectionImpl.intersects returns true as soon as any range on the sheet answers
     * true here.
     */
    boolean intersects(SheetRange range);

    boolean isIncludeFieldNames();

    void setIncludeFieldNames(boolean export);

    boolean isIncludeRowNumbers();
    void setIncludeRowNumbers(boolean export);

	  boolean isSummaryDetail();

  	void setSummaryDetail(boolean summaryDetail);

}
