// Stand-in for the component's ObjectVector: an ObjectBase (items, count) that can be resized,
// searched and cut.
package com.f1j.util;

public class ObjectVector extends ObjectBase
{
    /**
     * Makes the vector n long; new slots are empty, dropped ones are emptied. Without grow the array
     * is also cut down to n.
     */
    public void setSize(int n, boolean grow)
    {
        if (items == null || n > items.length)
        {
            Obj[] grown = new Obj[n];
            if (count > 0)
                arraycopy(items, 0, grown, 0, Math.min(count, n));
            items = grown;
        }
        for (int i = n; i < count; i++)
            items[i] = null;
        count = n;
        if (!grow)
            shrink();
    }

    /**
     * Removes n slots from i on, moving the later ones down.
     */
    public void remove(int i, int n)
    {
        arraycopy(items, i + n, items, i, count - i - n);
        for (int j = count - n; j < count; j++)
            items[j] = null;
        count -= n;
    }

    public int indexOf(Obj o)
    {
        for (int i = 0; i < count; i++)
            if (items[i] == o)
                return i;
        return -1;
    }
}
