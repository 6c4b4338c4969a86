// Stand-in for the component's PointerEvent: a pointer (mouse) event in a view's pixels, with the
// shift and control keys.
package com.f1j.mvc;

public class PointerEvent
{
    public final int x;
    public final int y;
    public final boolean shift;
    public final boolean ctrl;

    public PointerEvent(int x, int y, boolean shift, boolean ctrl)
    {
        this.x = x;
        this.y = y;
        this.shift = shift;
        this.ctrl = ctrl;
    }
}
