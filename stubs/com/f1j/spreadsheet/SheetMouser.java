// Stand-in for the mousers of a sheet controller: what they have in common: the pointer position
// in the view and the pane's geometry.
package com.f1j.spreadsheet;

import com.f1j.mvc.Mouser;
import com.f1j.paint.Insets;

abstract class SheetMouser extends Mouser
{
    SheetMouser(Controller controller)
    {
        super(controller);
    }

    Controller sheetController() { return (Controller) controller; }
    int x() { return controller.host().getMouseX(); }
    int y() { return controller.host().getMouseY(); }
    Painter painter() { return sheetController().painter(63); }

    boolean inCells()
    {
        Painter p = painter();
        return x() >= p.colAxis.startPixel && y() >= p.rowAxis.startPixel && x() <= p.colAxis.endPixel && y() <= p.rowAxis.endPixel;
    }

    /** The pixel rectangle of the first selected range (null when there is none). */
    Insets selectionRect()
    {
        Selection s = sheetController().getSelection();
        if (s.getRangeCount() == 0)
            return null;
        CellRange r = s.getRange(0);
        Insets px = new Insets();
        painter().rangeToPixels(r.row1, r.col1, r.row2, r.col2, px, true, true);
        return px;
    }

    /** The drawing object under the pointer (the topmost), or null. */
    GRObject objectAt()
    {
        if (!(sheetController().getSheet() instanceof SheetImpl))
            return null;
        SheetImpl s = (SheetImpl) sheetController().getSheet();
        Insets px = new Insets();
        for (int i = s.objects.size; i-- > 0;)
        {
            GRObject o = (GRObject) s.objects.items[i];
            painter().objToPixels(o.m_pos, px);
            if (x() >= px.left && x() < px.right && y() >= px.top && y() < px.bottom)
                return o;
        }
        return null;
    }
}
