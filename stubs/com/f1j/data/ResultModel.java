// Stand-in for the component's ResultModel: what a query's data is made into in a data range:
// the column map of its fields.
package com.f1j.data;

public class ResultModel
{
    private final ColumnMap columnMap;

    public ResultModel(ColumnMap columnMap)
    {
        this.columnMap = columnMap;
    }

    public ColumnMap getColumnMap() { return columnMap; }
}
