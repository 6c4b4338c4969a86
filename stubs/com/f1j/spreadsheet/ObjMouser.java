// Stand-in for the component's ObjMouser: selects, moves and sizes drawing objects: the pointer is
// over one.
package com.f1j.spreadsheet;

class ObjMouser extends SheetMouser
{
    ObjMouser(Controller c) { super(c); }

    public boolean hitTest() { return objectAt() != null; }
}
