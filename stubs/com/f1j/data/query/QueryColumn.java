// Stand-in for the component's QueryColumn: a column (or parameter) of a database query: its
// index, SQL type (java.sql.Types), direction (1 input), the column or value it stands for, and
// the name it is shown by.
package com.f1j.data.query;

public class QueryColumn
{
    private final int index;
    protected int columnType;
    private final int direction;
    protected String columnName;
    private final String name;

    public QueryColumn(int index, int columnType, int direction, String columnName, String name)
    {
        this.index = index;
        this.columnType = columnType;
        this.direction = direction;
        this.columnName = columnName;
        this.name = name;
    }

    public int getType() { return columnType; }
    /** What the column stands for: a value, a reference or a defined name. */
    public String getValue() { return columnName; }
    public String getName() { return name; }
}
