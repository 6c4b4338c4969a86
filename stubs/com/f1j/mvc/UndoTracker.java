// Stand-in for the component's UndoTracker: hands the undoable edits made through it to its
// listeners.
package com.f1j.mvc;

import java.util.ArrayList;
import java.util.List;

public class UndoTracker
{
    private final List<UndoListener> listeners = new ArrayList<>();

    public void addListener(UndoListener l)
    {
        if (l != null && !listeners.contains(l))
            listeners.add(l);
    }

    public void removeListener(UndoListener l)
    {
        listeners.remove(l);
    }

    public boolean hasListeners()
    {
        return !listeners.isEmpty();
    }

    /** A null edit (none was made, as no one listened) is not posted. */
    public void postEdit(UndoEdit edit)
    {
        if (edit != null)
            for (UndoListener l : new ArrayList<>(listeners))
                l.addUndoEdit(edit);
    }
}
