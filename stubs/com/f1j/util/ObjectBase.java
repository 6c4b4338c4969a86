// Stand-in for the component's ObjectBase: a growable array of Obj (items, of which the first
// count slots are in use) plus the set of objects attached to an owner such as a Group
// (addObject/removeObject, counted by objectCount).
package com.f1j.util;

public class ObjectBase extends Obj
{
    public Obj[] items;
    public int count;
    public int objectCount;

    /**
     * Appends o after the used slots and returns its slot.
     */
    public int add(Obj o)
    {
        if (items == null || count == items.length)
        {
            Obj[] grown = new Obj[count < 4 ? 8 : count * 2];
            if (count > 0)
                arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
        items[count] = o;

        return count++;
    }

    /**
     * Cuts the array down to the used slots.
     */
    public void shrink()
    {
        if (items != null && items.length != count)
        {
            Obj[] shrunk = new Obj[count];
            arraycopy(items, 0, shrunk, 0, count);
            items = shrunk;
        }
    }

    public void addObject(Obj o)
    {
        add(o);
        objectCount++;
    }

    /**
     * Takes o out of the used slots, moving the later ones down.
     */
    public void removeObject(Obj o)
    {
        for (int i = 0; i < count; i++)
        {
            if (items[i] == o)
            {
                arraycopy(items, i + 1, items, i, count - i - 1);
                items[--count] = null;
                objectCount--;
                return;
            }
        }
    }

    /**
     * Copies the used slots of src, each object as a clone.
     */
    public void copy(Obj src, CopyInfo ci) throws F1Exception
    {
        ObjectBase ob = (ObjectBase) src;

        items = new Obj[ob.count];
        for (int i = 0; i < ob.count; i++)
            items[i] = ob.items[i] == null ? null : ob.items[i].clone(ci);
        count = ob.count;
        objectCount = ob.objectCount;
    }
}
