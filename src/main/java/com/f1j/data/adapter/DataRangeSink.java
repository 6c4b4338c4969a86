/*
 * Declares a receiver that iterates data ranges and also takes group definitions, target ranges, a
 * header/table option and a clear request.
 */
package com.f1j.data.adapter;

import com.f1j.data.DataRange;
import com.f1j.data.DataRangeIterator;

public interface DataRangeSink extends DataRangeIterator {
    public void addGroups( String[][] groups );
    public void clear();
    public void setRangeOption( boolean useHeaders, String tableName );
    public void setRanges( DataRange[] ranges );
}
