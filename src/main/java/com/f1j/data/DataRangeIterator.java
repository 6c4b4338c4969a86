package com.f1j.data;

import com.f1j.util.F1Exception;

/**
 * <p>DataRangeIterator interface.</p>
 *
 */
public interface DataRangeIterator {

    //Query Info
    /**
     * <p>setTableName.</p>
     *
     * @param tableName a {@link java.lang.String} object.
     */
    public void setTableName(String tableName) throws F1Exception;

    /**
     * <p>startFieldInfo.</p>
     */
    public void startFieldInfo() throws F1Exception;

    /**
     * <p>endFieldInfo.</p>
     */
    public void endFieldInfo() throws F1Exception;

    /**
     * <p>setFieldName.</p>
     *
     * @param fieldName a {@link java.lang.String} object.
     */
    public void setFieldName(String fieldName) throws F1Exception;

    /**
     * <p>setFieldLabel.</p>
     *
     * @param fieldLabel a {@link java.lang.String} object.
     */
    public void setFieldLabel(String fieldLabel) throws F1Exception;

    //Table Info
    /**
     * <p>startMetaData.</p>
     */
    public void startMetaData() throws F1Exception;
    /**
     * <p>endMetaData.</p>
     */
    public void endMetaData() throws F1Exception;
    /**
     * <p>startColumnName.</p>
     */
    public void startColumnName() throws F1Exception;
    /**
     * <p>endColumnName.</p>
     */
    public void endColumnName() throws F1Exception;

    /**
     * <p>setColumnName.</p>
     *
     * @param columnName a {@link java.lang.String} object.
     */
    public void setColumnName(String columnName) throws F1Exception;

    // Cell Methods
    /**
     * <p>startCell.</p>
     */
    public void startCell() throws F1Exception;

    /**
     * <p>setCell.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setCell(String value) throws F1Exception;
    /**
     * <p>setCell.</p>
     *
     * @param value double.
     */
    public void setCell(double value) throws F1Exception;
    /**
     * <p>setCell.</p>
     *
     * @param value a boolean.
     */
    public void setCell(boolean value) throws F1Exception;

    /**
     * <p>setCellAsText.</p>
     *
     * @param text a {@link java.lang.String} object.
     */
    public void setCellAsText(String text) throws F1Exception;

    /**
     * <p>setCellHyperlink.</p>
     *
     * @param value a {@link java.lang.String} object.
     * @param dataType a int.
     * @param link a {@link java.lang.String} object.
     */
    public void setCellHyperlink(String value, int dataType, String link) throws F1Exception;


    /**
     * <p>endCell.</p>
     */
    public void endCell() throws F1Exception;

    /**
     * <p>endRange.</p>
     */
    public void endRange() throws F1Exception;

    /**
     * <p>startRange.</p>
     */
    public void startRange() throws F1Exception;
    /**
     * <p>endRow.</p>
     */
    public void endRow() throws F1Exception;
    /**
     * <p>startRow.</p>
     */
    public void startRow() throws F1Exception;
}
