package com.f1j.data;

import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.source.Source;
import com.f1j.util.F1Exception;

/**
 * <p>DataSourceCollection interface.</p>
 *
 */
public interface DataSourceCollection
{
    /** Constant <code>kJDBC=0</code> */
    public static final short kJDBC        = 0;    // Database
    /** Constant <code>kODBC=1</code> */
    public static final short kODBC        = 1;    // Database
    /** Constant <code>kFile=2</code> */
    public static final short kFile        = 2;    // File
    /** Constant <code>kJMS=3</code> */
    public static final short kJMS         = 3;    // Java Message Service
    /** Constant <code>kInfoBus=4</code> */
    public static final short kInfoBus     = 4;    // InfoBus
    /** Constant <code>kInputStream=5</code> */
    public static final short kInputStream = 5;    // InputStream object
    /** Constant <code>kDOM=6</code> */
    public static final short kDOM         = 6;    // DOM Source

    /**
     * In DataSourceCollectionImpl a null source is ignored, and the source's query collection is
     * cleared before the source leaves the list.
     */
    void delete(Source source);

    /**
     * <p>factory.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @param type a int.
     * @return a {@link com.f1j.data.source.Source} object.
     * @throws com.f1j.util.F1Exception if any.
     */
    Source factory(String name, int type) throws F1Exception;

    /**
     * <p>find.</p>
     *
     * @param range a {@link com.f1j.data.DataRange} object.
     * @return a {@link com.f1j.data.source.Source} object.
     */
    Source find(DataRange range);
    /**
     * <p>find.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a {@link com.f1j.data.source.Source} object.
     */
    Source find(String name);

    /**
     * <p>get.</p>
     *
     * @return an array of {@link com.f1j.data.source.Source} objects.
     */
    Source[] get();

    /**
     * <p>getAdapter.</p>
     *
     * @return a {@link com.f1j.data.adapter.DataRangeSink} object.
     */
    DataRangeSink getAdapter();

    /**
     * <p>getNames.</p>
     *
     * @return an array of {@link java.lang.String} objects.
     */
    String[] getNames();

    /**
     * <p>refresh.</p>
     *
     * @throws java.lang.Exception if any.
     */
    void refresh() throws Exception;
    /**
     * <p>refresh.</p>
     *
     * @param source a {@link com.f1j.data.source.Source} object.
     * @throws java.lang.Exception if any.
     */
    void refresh(Source source) throws Exception;

}
