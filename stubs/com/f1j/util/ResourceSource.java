// Stand-in for the component's ResourceSource: the resource-string database as its users see it
// (RscBase implements it). Besides the raw lookups that RscBase provides, it gives the lookups
// that callers use by the names they call: getString, getRecordData, getRecordLabel and getBlob.
package com.f1j.util;

public interface ResourceSource
{
    String getResourceData(int key);

    String getText(String value);

    byte[] getBytes(int id);

    /**
     * The text of a string resource; null when the resource is missing, also when the id lies
     * beyond the resource table.
     */
    default String getString(int id)
    {
        String data;

        try
        {
            data = getResourceData(id);
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }

        return getText(data);
    }

    /**
     * The byte data of the record resource named by a text run (see TextRunReader).
     */
    default byte[] getRecordData(int id)
    {
        return getBytes(id);
    }

    /**
     * The byte data of a resource (a chart template).
     */
    default byte[] getBlob(int id)
    {
        return getBytes(id);
    }

    /**
     * The text label of the record resource named by a text run.
     */
    default String getRecordLabel(int id)
    {
        return getString(id);
    }
}
