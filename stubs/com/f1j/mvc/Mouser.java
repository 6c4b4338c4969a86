// Stand-in for the component's Mouser: one way of handling the mouse in a view (selecting,
// sizing, moving...). A controller asks its mousers in turn whether the pointer is where they act
// (hitTest) and gives the pointer to the first that is; a mouser tracks the pointer from press to
// release.
package com.f1j.mvc;

public class Mouser
{
    protected final BaseController controller;
    private boolean tracking;

    public Mouser(BaseController controller)
    {
        this.controller = controller;
    }

    /** Whether the pointer (the host's mouse position) is where this mouser acts; the default
     * mouser acts anywhere. */
    public boolean hitTest()
    {
        return true;
    }

    public void startTracking()
    {
        tracking = true;
    }

    public boolean isTracking()
    {
        return tracking;
    }

    public void cancelTracking()
    {
        tracking = false;
    }
}
