// Stand-in for the component's RowHeightMouser: sizes a row: the pointer is in the row headings
// within 2 pixels of a row's bottom edge.
package com.f1j.spreadsheet;

class RowHeightMouser extends SheetMouser
{
    RowHeightMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Axis rows = painter().rowAxis;
        if (x() < 0 || x() >= painter().colAxis.startPixel || y() < rows.startPixel)
            return false;
        int row = rows.indexAt(y());
        return Math.abs(rows.pixelOf(row + 1) - y()) <= 2 || Math.abs(rows.pixelOf(row) - y()) <= 2 && row > 0;
    }
}
