// Stand-in for the component's ObjClickerMouser: clicks form controls (check boxes, drop downs:
// object types from 100 on): the pointer is over one.
package com.f1j.spreadsheet;

class ObjClickerMouser extends SheetMouser
{
    ObjClickerMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        GRObject o = objectAt();
        return o != null && o.getType() >= 100;
    }
}
