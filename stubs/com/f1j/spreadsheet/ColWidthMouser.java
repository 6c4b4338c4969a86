// Stand-in for the component's ColWidthMouser: sizes a column: the pointer is in the column
// headings within 3 pixels of a column's right edge.
package com.f1j.spreadsheet;

class ColWidthMouser extends SheetMouser
{
    ColWidthMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        Axis cols = painter().colAxis;
        if (y() < 0 || y() >= painter().rowAxis.startPixel || x() < cols.startPixel)
            return false;
        int col = cols.indexAt(x());
        return Math.abs(cols.pixelOf(col + 1) - x()) <= 3 || Math.abs(cols.pixelOf(col) - x()) <= 3 && col > 0;
    }
}
