// Stand-in for the component's ScrollMouser: scrolls the view: the pointer is in the view past
// the end of the pane's cells.
package com.f1j.spreadsheet;

class ScrollMouser extends SheetMouser
{
    ScrollMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Painter p = painter();
        return p.bounds.contains(x(), y()) && (x() > p.colAxis.endPixel || y() > p.rowAxis.endPixel);
    }
}
