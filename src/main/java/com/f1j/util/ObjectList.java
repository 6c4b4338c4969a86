package com.f1j.util;

/**
 * List of ListEntry objects. Null slots are free, and each entry stores its own slot number
 * through setIndex.
 */
public class ObjectList extends ObjectBase
{
    public ObjectList()
    {
    }

    public ObjectList(int initialSize)
    {
    }

    public Obj clone(CopyInfo dh) throws F1Exception
    {
        ObjectList cp = new ObjectList();

        cp.copy(this, dh);

        return cp;
    }

    /**
     * Compact the list starting with the specified index, remove any entries
     * which are marked as deleted.
     */
    public void removeDeleted(int start)
    {
        // Survivors keep their order and slide down from start; each scanned slot is nulled first,
        // so the vacated slots end up null. Entry indices are not updated here.
        ListEntry o;

        int n = start;
        int i = start;
        int nc = count;
        Obj[] oa = this.items;

        for (; i < nc; i++)
        {
            o = (ListEntry) oa[i];
            oa[i] = null;

            if (o != null)
            {
                if (!o.isDeleted())
                {
                    oa[n++] = o;
                }
            }
        }

        shrink();
    }

    /**
     * Returns the entry at the given entry's index, or finds or adds a copy
     * of it if it is marked as deleted.
     */
    public Obj getOrClone(ObjectList source, ListEntry o, CopyInfo dh) throws F1Exception
    {
        // A live entry is looked up by its stored index, which must be valid for this list.
        if (o.isDeleted())
        {
            return findOrAdd(o, dh);
        }

        return items[o.getIndex()];
    }

    /**
     * Returns an entry equal to the given one, adding a clone if there is
     * none, and stores the found index in the given entry.
     */
    public Obj findOrAdd(ListEntry o, CopyInfo dh) throws F1Exception
    {
        int i = count;

        Obj obj;

        // Scans from the end, so the highest equal slot wins and its index is written into o.
        while (--i >= 0)
        {
            obj = (Obj) items[i];

            if (obj != null)
            {
                if (obj.equals(o, dh))
                {
                    o.setIndex(i);
                    return obj;
                }
            }
        }

        obj = o.clone(dh);

        o.setIndex(add(obj));

        return obj;
    }

    public Obj getOrInsert(ListEntry ob)
    {
        return items[indexOfOrAdd(ob)];
    }

    /**
     * Returns the index of an equal entry; otherwise stores the entry in a
     * free slot or appends it.
     */
    public int indexOfOrAdd(ListEntry ob)
    {
        int j = -1;
        int i = count;

        // Scanning downwards leaves j at the lowest free slot. A free slot is reused only when no
        // equal entry exists anywhere.
        while (--i >= 0)
        {
            Obj tmp = items[i];

            if (tmp == null)
            {
                j = i;
            }
            else if (tmp.equals(ob))
            {
                return i;
            }
        }

        if (j == -1)
        {
            j = add(ob);
        }
        else
        {
            items[j] = ob;
        }

        return j;
    }

    public boolean isInRange(int indexLimit)
    {
        // Also renumbers the entries. The result is true when some slot from indexLimit on is null
        // or deleted.
        int i = compactTo(indexLimit);

        return i < count;
    }

    public void updateIndices(int indexLimit)
    {
        setIndices(0, indexLimit);
        unlinkRange(indexLimit, count);
    }

    public void updateAllIndices()
    {
        setIndices(0, count);
    }

    public void releaseAll()
    {
        Obj[] oa = items;

        // Every slot must hold an entry; a null slot throws.
        for (int i = count; i-- > 0;)
        {
            ((ListEntry) oa[i]).release();
        }
    }

    public void unlinkAll()
    {
        unlinkRange(0, count);
    }

    // private

    private void setIndices(int ib, int ie)
    {
        for (; ib < ie; ib++)
        {
            ListEntry o = (ListEntry) items[ib];

            if (o != null)
            {
                o.setIndex(ib);
            }
        }
    }

    private void unlinkRange(int ib, int ie)
    {
        for (; ib < ie; ib++)
        {
            ListEntry o = (ListEntry) items[ib];

            if (o != null)
            {
                o.unlink();
            }
        }
    }

    /**
     * Assigns their positions as indices to the entries before the insertion
     * point and numbers the entries after it which are not marked as deleted
     * consecutively from there. Returns the resulting count.
     */
    public int compactTo(int insertionPoint)
    {
        ListEntry o;
        int i = 0;

        // Slots before insertionPoint must be non-null. Later live entries are numbered as if
        // deleted ones were removed, without moving them. For slots 2..4 holding live, deleted,
        // live, the indices are 2 and 3 and the result is 4.
        for (; i < insertionPoint; i++)
        {
            o = (ListEntry) items[i];

            o.setIndex(i);
        }

        int n = insertionPoint;
        int nc = count;

        for (; i < nc; i++)
        {
            o = (ListEntry) items[i];

            if (o != null)
            {
                if (!o.isDeleted())
                {
                    o.setIndex(n++);
                }
            }
        }

        return n;
    }
}
