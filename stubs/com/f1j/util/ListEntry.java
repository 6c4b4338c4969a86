// Stand-in for the component's ListEntry: an object kept in an ObjectList, which knows its own
// slot in the list. release() marks it deleted (ObjectList then drops it or adds a copy back);
// unlink() cuts it off from its slot.
package com.f1j.util;

public class ListEntry extends Obj
{
    private int listIndex = -1;
    private boolean deleted;

    public int getIndex()
    {
        return listIndex;
    }

    public void setIndex(int index)
    {
        listIndex = index;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void release()
    {
        deleted = true;
    }

    public void unlink()
    {
        listIndex = -1;
    }
}
