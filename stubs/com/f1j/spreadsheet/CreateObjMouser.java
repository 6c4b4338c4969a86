// Stand-in for the component's CreateObjMouser: draws a new drawing object: the controller is in
// a mode that creates one and the pointer is over the cells. While tracking it knows whether the
// rectangle being drawn is turned over (dragged up or left of where it started).
package com.f1j.spreadsheet;

import com.f1j.mvc.PointerEvent;

class CreateObjMouser extends SheetMouser
{
    private int startX, startY;
    boolean inverted;

    CreateObjMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        return sheetController().isCreateMode(sheetController().getMode()) && inCells();
    }

    public void startTracking()
    {
        super.startTracking();
        startX = x();
        startY = y();
        inverted = false;
    }

    void checkInverted(Controller c, PointerEvent e)
    {
        inverted = e.x < startX || e.y < startY;
    }
}
