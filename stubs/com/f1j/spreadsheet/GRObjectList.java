// Stand-in for the list of drawing objects of a sheet (SheetImpl.objects): the objects in drawing
// order and the ids given to new ones; a sheet holds at most 65535 objects.
package com.f1j.spreadsheet;

import com.f1j.util.ObjList;

class GRObjectList extends ObjList
{
    private int lastId;

    /** An id no object of the list has had. */
    int nextId()
    {
        for (int i = 0; i < size; i++)
            lastId = Math.max(lastId, ((GRObject) items[i]).id);
        return ++lastId;
    }

    boolean isFull()
    {
        return size >= 65535;
    }

    void remove(GRObject o)
    {
        int i = indexOf(o);
        if (i >= 0)
        {
            System.arraycopy(items, i + 1, items, i, size - i - 1);
            items[--size] = null;
        }
    }
}
