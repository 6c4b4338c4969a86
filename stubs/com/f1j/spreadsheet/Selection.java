// Stand-in for the component's Selection: a sheet view's selection: its cell ranges
// (SelectionBase) and the drawing objects selected.
package com.f1j.spreadsheet;

import java.util.ArrayList;
import java.util.List;

public class Selection extends SelectionBase
{
    private final List<GRObject> objects = new ArrayList<>();
    private int next;

    public void addObject(GRObject o)
    {
        if (!objects.contains(o))
            objects.add(o);
    }

    public boolean contains(GRObject o)
    {
        return objects.contains(o);
    }

    /** Unselects the objects. */
    public void clear()
    {
        objects.clear();
    }

    public int getObjectCount()
    {
        return objects.size();
    }

    /** The first selected object, or null; nextObject then gives the others. */
    public GRObject firstObject()
    {
        next = 0;
        return nextObject();
    }

    public GRObject nextObject()
    {
        return next < objects.size() ? objects.get(next++) : null;
    }

    void removeObject(GRObject o)
    {
        objects.remove(o);
    }

    /** A copy of the selection (its ranges and cells; objects are not copied). */
    public Selection copy(SheetViewInfo info)
    {
        Selection s = new Selection();
        s.set(this);
        s.maxRow = info.selection.maxRow;
        s.maxCol = info.selection.maxCol;
        return s;
    }
}
