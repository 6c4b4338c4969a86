// Stand-in for the component's BaseController: the controller of a view: it belongs to the view
// (owner), reaches the toolkit through the view's adapter (host), keeps the mouser that has the
// pointer, the view's undo points and the state of the shift and control keys.
package com.f1j.mvc;

import com.f1j.util.Obj;

public class BaseController
{
    protected Mouser defaultMouser;
    protected Mouser curMouser;
    private final View owner;

    public BaseController(View owner)
    {
        this.owner = owner;
        owner.controller = this;
        defaultMouser = new Mouser(this);
        curMouser = defaultMouser;
    }

    public View owner()
    {
        return owner;
    }

    public Adapter host()
    {
        return owner.getAdapter();
    }

    /** The adapter that makes the view's controls. */
    public Adapter getFactory()
    {
        return host();
    }

    /** Gives the pointer back to the default mouser; a controller then picks its own. */
    public Mouser pickMouser()
    {
        curMouser = defaultMouser;
        return curMouser;
    }

    public boolean isShiftDown()
    {
        return host().isShiftDown();
    }

    public boolean isCtrlDown()
    {
        return host().isCtrlDown();
    }

    /** A read-only view takes no input. */
    public boolean isReadOnly()
    {
        return owner.readOnly;
    }

    /** Undo is kept when the view has an undo list. */
    public boolean isUndoEnabled()
    {
        return owner.undoPoints != null;
    }

    public void addUndoPoint(Obj point)
    {
        owner.undoPoints.add(point);
    }

    public void acquireLock()
    {
        host().getLock();
    }

    public void releaseLock()
    {
        host().releaseLock();
    }
}
