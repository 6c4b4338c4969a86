// Stand-in for the component's OutlineMouser: works the outline buttons, which sit in the corner
// box between the row and column headings.
package com.f1j.spreadsheet;

class OutlineMouser extends SheetMouser
{
    OutlineMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Painter p = painter();
        return x() >= 0 && y() >= 0 && x() < p.colAxis.startPixel && y() < p.rowAxis.startPixel;
    }
}
