// Stand-in for the component's ObjList: a growable list of objects (items, of which the first size
// slots are in use), the base of the engine's small typed lists.
package com.f1j.util;

public class ObjList extends Obj
{
    public Obj[] items = new Obj[4];
    public int size;

    public void add(Obj o)
    {
        if (size == items.length)
            setCapacity(size * 2);
        items[size++] = o;
    }

    /**
     * Slot of o (by identity), or -1.
     */
    public int indexOf(Obj o)
    {
        for (int i = 0; i < size; i++)
            if (items[i] == o)
                return i;
        return -1;
    }

    /**
     * Makes the list n long; new slots are empty. With clear set the dropped slots are emptied too.
     */
    public void setSize(int n, boolean clear)
    {
        if (n > items.length)
            setCapacity(n);
        for (int i = n; i < size; i++)
            items[i] = null;
        if (clear)
            for (int i = size; i < n; i++)
                items[i] = null;
        size = n;
    }

    private void setCapacity(int n)
    {
        Obj[] grown = new Obj[Math.max(n, 4)];
        arraycopy(items, 0, grown, 0, size);
        items = grown;
    }
}
