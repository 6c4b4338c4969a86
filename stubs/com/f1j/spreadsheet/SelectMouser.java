// Stand-in for the component's SelectMouser: selects cells: the pointer is over the cells.
package com.f1j.spreadsheet;

class SelectMouser extends SheetMouser
{
    SelectMouser(Controller c) { super(c); }

    public boolean hitTest() { return inCells(); }
}
