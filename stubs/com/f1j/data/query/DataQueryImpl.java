// Stand-in for the component's DataQueryImpl: the data ranges a query fills.
package com.f1j.data.query;

import com.f1j.data.DataRange;
import com.f1j.util.Obj;

import java.util.Vector;

public abstract class DataQueryImpl extends Obj implements DataQuery
{
    private final Vector ranges = new Vector();

    public void addDataRange(DataRange range)
    {
        if (!ranges.contains(range))
            ranges.addElement(range);
    }

    public void removeDataRange(DataRange range)
    {
        ranges.removeElement(range);
    }

    public DataRange[] getDataRanges()
    {
        return (DataRange[]) ranges.toArray(new DataRange[ranges.size()]);
    }

    public boolean isListening(DataRange range)
    {
        return ranges.contains(range);
    }

    public boolean isListening(String name)
    {
        for (int i = 0; i < ranges.size(); i++)
        {
            if (((DataRange) ranges.elementAt(i)).getName().equalsIgnoreCase(name))
                return true;
        }

        return false;
    }
}
