// Stand-in for the component's FillMouser: fills from the selection: the pointer is on the fill
// handle at the selection's bottom right corner.
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;

class FillMouser extends SheetMouser
{
    FillMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Insets r = selectionRect();
        return r != null && Math.abs(x() - r.right) <= 3 && Math.abs(y() - r.bottom) <= 3;
    }
}
