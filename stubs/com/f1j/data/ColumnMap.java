// Stand-in for the component's ColumnMap: which of the fields a query gives (the available names)
// a data range shows, in which order (its columns, some computed from an expression), which it is
// grouped by and sorted by, in which orders.
package com.f1j.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColumnMap extends DataFieldSet
{
    private final List<String> available = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private final List<String> grouping = new ArrayList<>();
    private final List<String> sorting = new ArrayList<>();

    /** A map of the fields a query gives, none of them shown yet. */
    public ColumnMap(String[] availableNames)
    {
        if (availableNames != null)
            for (String n : availableNames)
            {
                available.add(n);
                addField(n);
            }
    }

    private static String[] array(List<String> l)
    {
        return l.isEmpty() ? null : l.toArray(new String[0]);
    }

    /** The fields not shown. */
    public String[] getAvailableNames()
    {
        List<String> l = new ArrayList<>(available);
        l.removeAll(columns);
        return array(l);
    }

    public String[] getColumnNames() { return columns.toArray(new String[0]); }

    public Field getColumn(String name) { return columns.contains(name) ? getField(name) : null; }

    public void addColumn(String name)
    {
        if (!columns.contains(name))
        {
            addField(name);
            columns.add(name);
        }
    }

    /** A column computed from an expression of the other fields. */
    public void addExpressionColumn(String name, String expression)
    {
        addColumn(name);
        getField(name).setExpression(expression);
    }

    public void removeColumn(String name)
    {
        columns.remove(name);
        grouping.remove(name);
        sorting.remove(name);
        if (!available.contains(name))
            fields.remove(name);
    }

    private static void moveUp(List<String> l, String name)
    {
        int i = l.indexOf(name);
        if (i > 0)
            Collections.swap(l, i, i - 1);
    }

    public void moveColumnUp(String name) { moveUp(columns, name); }

    /** The columns a range may be grouped by: those shown and not computed. */
    public String[] getGroupableColumns()
    {
        List<String> l = new ArrayList<>();
        for (String c : columns)
            if (getField(c).getExpression() == null && !grouping.contains(c))
                l.add(c);
        return array(l);
    }

    public String[] getGroupingColumns() { return array(grouping); }
    public void addGroupingColumn(String name) { if (!grouping.contains(name)) grouping.add(name); }
    public void removeGroupingColumn(String name) { grouping.remove(name); }
    public void moveGroupingColumnUp(String name) { moveUp(grouping, name); }

    /** The grouping columns by their place (from 1) among the columns. */
    public int[] getGroupingColumnList()
    {
        int[] l = new int[grouping.size()];
        for (int i = 0; i < l.length; i++)
            l[i] = columns.indexOf(grouping.get(i)) + 1;
        return l;
    }

    public String[] getSortableColumns() { return columns.toArray(new String[0]); }
    public String[] getSortColumns() { return array(sorting); }
    public void clearSortColumns() { sorting.clear(); }

    /** Sorts by name after the sort columns there are; order 0 ascending, 1 descending. */
    public void addSortColumn(String name, int order)
    {
        if (!sorting.contains(name))
            sorting.add(name);
        getField(name).sortOrder = order;
    }

    /** The columns that hold values of the range (not grouped by): those whose formats may be set. */
    public String[] getRangeColumns()
    {
        List<String> l = new ArrayList<>(columns);
        l.removeAll(grouping);
        return array(l);
    }

    public String[] getValueFieldNames()
    {
        String[] r = getRangeColumns();
        return r == null ? new String[0] : r;
    }
}
