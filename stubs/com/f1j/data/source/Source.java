// Stand-in for the component's Source: a named data source of a book (a database, a file, an
// input stream, a DOM document) with its queries, each of which fills its data ranges.
package com.f1j.data.source;

import com.f1j.data.DataQueryCollection;
import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.util.Group;

public interface Source
{
    String getName();

    Group getGroup();

    /** Sources refresh in the order of this index. */
    int getRefreshIndex();

    DataQueryCollection getDataQueryCollection();

    /** True when one of its queries fills the range. */
    boolean isListening(DataRange range);

    /** Lets the range be filled by the source's first query. */
    void registerDataRangeListener(DataRange range);

    /** Refreshes every query, through the adapter, in their refresh order. */
    void refresh(DataRangeSink adapter) throws Exception;
}
