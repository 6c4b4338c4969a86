// Stand-in for a book's pools of shared objects (its font table, cell formats and number
// formats): one shared instance for each distinct value, so equal fonts or formats are one object.
// A shared font knows its slot in the table (getIndex).
package com.f1j.spreadsheet;

import com.f1j.util.CopyInfo;
import com.f1j.util.ListEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedObjects
{
    private final Map<Object, Object> shared = new HashMap<>();
    final List<Object> list = new ArrayList<>();

    private static Object key(Object o)
    {
        return o instanceof CellFormat ? ((CellFormat) o).styleKey() + '|' + ((CellFormat) o).font : o;
    }

    /** The shared instance equal to o: o itself when the pool had none. */
    public Object intern(Object o)
    {
        Object s = shared.get(key(o));
        if (s != null)
            return s;
        shared.put(key(o), o);
        if (o instanceof ListEntry)
            ((ListEntry) o).setIndex(list.size());
        list.add(o);
        return o;
    }

    /** The shared instance equal to o, or null. */
    public Object findShared(Object o)
    {
        return shared.get(key(o));
    }

    /** The instance of this pool for o, which is shared in source (a copy of it when this pool has none). */
    public Object importFrom(SharedObjects source, Object o, CopyInfo ci)
    {
        if (o == null || source == this)
            return o;
        Object s = findShared(o);
        if (s != null)
            return s;
        if (o instanceof com.f1j.paint.FontSpec)
        {
            com.f1j.paint.FontSpec f = new com.f1j.paint.FontSpec();
            f.copyFrom((com.f1j.paint.FontSpec) o);
            return intern(f);
        }
        return intern(o instanceof CellFormat ? ((CellFormat) o).copy() : o);
    }

    public Object get(int index)
    {
        return list.get(index);
    }
}
