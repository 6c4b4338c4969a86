// Stand-in for the component's DataBinding: the binding of a source or query to the columns of
// its data (the fields the data wizard lets the user map).
package com.f1j.data;

public class DataBinding
{
    private final Object bound;
    private final String[] columns;

    public DataBinding(Object bound, String[] columns)
    {
        this.bound = bound;
        this.columns = columns == null ? new String[0] : columns.clone();
    }

}
