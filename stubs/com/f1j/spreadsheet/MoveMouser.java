// Stand-in for the component's MoveMouser: moves the selected cells: the pointer is on the
// selection's border.
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;

class MoveMouser extends SheetMouser
{
    MoveMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Insets r = selectionRect();
        if (r == null || x() < r.left - 2 || x() > r.right + 2 || y() < r.top - 2 || y() > r.bottom + 2)
            return false;
        return Math.abs(x() - r.left) <= 2 || Math.abs(x() - r.right) <= 2 || Math.abs(y() - r.top) <= 2 || Math.abs(y() - r.bottom) <= 2;
    }
}
