// Stand-in for the component's SortedField: a field a data range sorts by, and how.
package com.f1j.data;

public class SortedField
{
    public final String name;
    public final int sortType;

    SortedField(String name, int sortType)
    {
        this.name = name;
        this.sortType = sortType;
    }
}
