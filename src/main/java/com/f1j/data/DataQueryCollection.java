package com.f1j.data;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.query.DataQuery;
import com.f1j.data.source.Source;
import com.f1j.util.F1Exception;

/**
 * <p>DataQueryCollection interface.</p>
 *
 */
public interface DataQueryCollection {

    /**
     * <p>delete</p>
     *
     * @param dataQuery a {@link com.f1j.data.query.DataQuery} object.
     */
    public void delete(DataQuery dataQuery);
    /**
     * <p>delete</p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public void delete(String name);
    /**
     * <p>factory</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a {@link com.f1j.data.query.DataQuery} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    public DataQuery factory(String name) throws F1Exception;

    /**
     * <p>find</p>
     *
     * @param range a {@link com.f1j.data.DataRange} object.
     * @return a {@link com.f1j.data.query.DataQuery} object.
     */
    public DataQuery find(DataRange range);
    /**
     * <p>find</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a {@link com.f1j.data.query.DataQuery} object.
     */
    public DataQuery find(String name);

    /**
     * <p>get</p>
     *
     * @return an array of {@link com.f1j.data.query.DataQuery} objects.
     */
    public DataQuery[] get();

    /**
     * <p>getAdapter</p>
     *
     * @return a {@link com.f1j.data.adapter.DataRangeSink} object.
     */
    public DataRangeSink getAdapter();

    /**
     * <p>getDataSource</p>
     *
     * @return a {@link com.f1j.data.source.Source} object.
     */
    public Source getDataSource();

    /**
     * <p>getNames</p>
     *
     * @return an array of {@link java.lang.String} objects.
     */
    public String[] getNames();

    /**
     * <p>isEmpty</p>
     *
     * @return true if this object is empty, false otherwise.
     */
    public boolean isEmpty();

    /**
     * <p>refresh</p>
     *
     * @throws java.lang.Exception if any.
     */
    public void refresh() throws Exception;
    /**
     * <p>refresh</p>
     *
     * @param dataQuery a {@link com.f1j.data.query.DataQuery} object.
     * @throws java.lang.Exception if any.
     */
    public void refresh(DataQuery dataQuery) throws Exception;
    /**
     * <p>refresh</p>
     *
     * @param name a {@link java.lang.String} object.
     * @throws java.lang.Exception if any.
     */
    public void refresh(String name) throws Exception;

    /**
     * <p>clear</p>
     */
    public void clear();
}
