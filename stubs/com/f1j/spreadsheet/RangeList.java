// Stand-in for the component's RangeList: a list of cell ranges on one sheet.
package com.f1j.spreadsheet;

import java.util.ArrayList;
import java.util.List;

public class RangeList
{
    public SheetImpl sheet;
    final List<CellRange> ranges = new ArrayList<>();

    public int getCount()
    {
        return ranges.size();
    }

    public CellRange get(int i)
    {
        return ranges.get(i);
    }

    public void add(CellRange r)
    {
        ranges.add(r);
    }
}
