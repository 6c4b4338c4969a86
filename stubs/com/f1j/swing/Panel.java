// Stand-in for the component's swing Panel: the base of the component's own Swing components
// (JChart): the component with its Adapter (and the Adapter's Group and lock), whether it is
// destroyed (taken out of its window), and the undo listener of the window it is in.
package com.f1j.swing;

import com.f1j.mvc.UndoListener;
import com.f1j.util.Group;

import java.awt.Component;

import javax.swing.JPanel;

public class Panel extends JPanel
{
    private final com.f1j.awt.Adapter adapter;
    private boolean shown;
    private boolean destroyed;

    public Panel(Group group)
    {
        adapter = new com.f1j.awt.Adapter(this, group);
    }

    public com.f1j.awt.Adapter getAdapter()
    {
        return adapter;
    }

    public void getLock()
    {
        adapter.getLock();
    }

    public void releaseLock()
    {
        adapter.releaseLock();
    }

    public void addNotify()
    {
        super.addNotify();
        shown = true;
    }

    /** Once shown in a window, a panel taken out of it is destroyed. */
    public void removeNotify()
    {
        super.removeNotify();
        destroyed = shown;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    /** The first container around the panel that keeps undoable edits (the designer); null for none. */
    public UndoListener findUndoableEditListener()
    {
        for (Component c = getParent(); c != null; c = c.getParent())
            if (c instanceof UndoListener)
                return (UndoListener) c;
        return null;
    }
}
