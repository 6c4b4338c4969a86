// Stand-in for the component's ListResource: a list resource's entry data with its entry format
// and nested-entry format records, as RscBase.getListResource reads them.
package com.f1j.util;

public class ListResource
{
    public final String entries;
    public final String entryFormat;
    public final String nestedFormat;

    public ListResource(String entries, String entryFormat, String nestedFormat)
    {
        this.entries = entries;
        this.entryFormat = entryFormat;
        this.nestedFormat = nestedFormat;
    }
}
