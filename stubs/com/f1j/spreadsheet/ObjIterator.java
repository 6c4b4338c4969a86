// Stand-in for the component's ObjIterator: walks the drawing objects of a sheet's object list in
// order (current is the object reached).
package com.f1j.spreadsheet;

import com.f1j.util.ObjList;

class ObjIterator
{
    private final ObjList list;
    private int index;
    GRObject current;

    ObjIterator(ObjList list)
    {
        this.list = list;
    }

    /** Goes to the first object; false when there is none. */
    boolean first()
    {
        index = -1;
        return next();
    }

    boolean next()
    {
        if (++index >= list.size)
        {
            current = null;
            return false;
        }
        current = (GRObject) list.items[index];
        return true;
    }
}
