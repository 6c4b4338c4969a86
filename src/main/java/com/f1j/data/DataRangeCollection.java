package com.f1j.data;

import com.f1j.data.query.DataQuery;
import com.f1j.data.source.Source;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetRange;
import com.f1j.util.F1Exception;

/**
 * <p>DataRangeCollection interface.</p>
 *
 */
public interface DataRangeCollection {

    /**
     * <p>delete</p>
     *
     * @param dataRange a {@link com.f1j.data.DataRange} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void delete(DataRange dataRange) throws F1Exception;

    /**
     * <p>factory</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param leftColumn a int.
     * @param topRow a int.
     * @return a {@link com.f1j.data.DataRange} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    public DataRange factory(String name, int leftColumn, int topRow) throws F1Exception;
    /**
     * <p>factory</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param leftColumn a int.
     * @param topRow a int.
     * @param rightColumn a int.
     * @param bottomRow a int.
     * @return a {@link com.f1j.data.DataRange} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    public DataRange factory(String name, int leftColumn, int topRow, int rightColumn, int bottomRow) throws F1Exception;

    /**
     * <p>find</p>
     *
     * @param column a int.
     * @param row a int.
     * @return a {@link com.f1j.data.DataRange} object.
     */
    public DataRange find(int column, int row);
    /**
     * <p>find</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a {@link com.f1j.data.DataRange} object.
     */
    public DataRange find(String name);

    /**
     * <p>get</p>
     *
     * @return an array of {@link com.f1j.data.DataRange} objects.
     */
    public DataRange[] get();
    /**
     * <p>getDataRange</p>
     *
     * @param index a int.
     * @return a {@link com.f1j.data.DataRange} object.
     */
    public DataRange getDataRange(int index);

    /**
     * <p>getNames</p>
     *
     * @return an array of {@link java.lang.String} objects.
     */
    public String[] getNames();

    /**
     * <p>intersects</p>
     *
     * @param range a {@link com.f1j.spreadsheet.SheetRange} object.
     * @return a boolean.
     */
    public boolean intersects(SheetRange range);

    /**
     * <p>move</p>
     *
     * @param query a {@link com.f1j.data.query.DataQuery} object.
     * @param dataRange a {@link com.f1j.data.DataRange} object.
     * @param sheet a {@link com.f1j.spreadsheet.Sheet} object.
     * @param column a int.
     * @param row a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void move(DataQuery query, DataRange dataRange, Sheet sheet, int column, int row) throws F1Exception;
    /**
     * <p>move</p>
     *
     * @param source a {@link com.f1j.data.source.Source} object.
     * @param dataRange a {@link com.f1j.data.DataRange} object.
     * @param sheet a {@link com.f1j.spreadsheet.Sheet} object.
     * @param column a int.
     * @param row a int.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void move(Source source, DataRange dataRange, Sheet sheet, int column, int row) throws F1Exception;

    /**
     * <p>setDataQuery</p>
     *
     * @param dataRange a {@link com.f1j.data.DataRange} object.
     * @param query a {@link com.f1j.data.query.DataQuery} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    public void setDataQuery(DataRange dataRange, DataQuery query) throws F1Exception;
    /**
     * <p>setDataSource</p>
     *
     * @param dataRange a {@link com.f1j.data.DataRange} object.
     * @param source a {@link com.f1j.data.source.Source} object.
     */
    public void setDataSource(DataRange dataRange, Source source);
}
