// Stand-in for the component's Painter: the geometry of a sheet view's pane: its row and column
// axes and cell area (bounds), and the turning of cell ranges and object positions into pixels and
// back.
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;
import com.f1j.paint.Rect;
import com.f1j.ui.EditorComponent;
import com.f1j.util.ObjList;

public class Painter
{
    /** Width of the row headings and height of the column headings at 100 percent. */
    static final int ROW_HEADING = 40, COL_HEADING = 17;

    private final View view;
    public final Axis rowAxis;
    public final Axis colAxis;
    public final Rect bounds = new Rect();

    Painter(View view)
    {
        this.view = view;
        rowAxis = new Axis(view, true);
        colAxis = new Axis(view, false);
    }

    /** Lays the pane out in a width by height view. */
    void layout(int width, int height)
    {
        int zoom = view.getSheetViewInfo().getZoom();
        int left = view.getSheet().isShowRowHeading() ? ROW_HEADING * zoom / 100 : 0;
        int top = view.getSheet().isShowColHeading() ? COL_HEADING * zoom / 100 : 0;
        colAxis.startPixel = left;
        rowAxis.startPixel = top;
        colAxis.endPixel = colAxis.maxPixel = Math.max(left, width - 1);
        rowAxis.endPixel = rowAxis.maxPixel = Math.max(top, height - 1);
        bounds.setBounds(0, 0, width, height);
    }

    /** The pixel rectangle of the range (whole cells). */
    public void rangeToPixels(int row1, int col1, int row2, int col2, Insets out, boolean rows, boolean cols)
    {
        out.setEdges(colAxis.pixelOf(col1), rowAxis.pixelOf(row1), colAxis.pixelOf(col2 + 1), rowAxis.pixelOf(row2 + 1));
    }

    /** The pixel rectangle of an object's position. */
    public void objToPixels(ObjPosition pos, Insets out)
    {
        if (pos.rect != null)
        {
            pos.getRect(out);
            return;
        }
        out.setEdges(pixel(colAxis, pos.firstCol, pos.firstColOffset), pixel(rowAxis, pos.firstRow, pos.firstRowOffset),
            pixel(colAxis, pos.lastCol, pos.lastColOffset), pixel(rowAxis, pos.lastRow, pos.lastRowOffset));
    }

    /** Anchors an object's position at the pixel rectangle. */
    public void pixelsToObj(ObjPosition pos, Insets px)
    {
        pos.rect = null;
        pos.firstCol = colAxis.indexAt(px.left);
        pos.firstColOffset = offset(colAxis, pos.firstCol, px.left);
        pos.firstRow = rowAxis.indexAt(px.top);
        pos.firstRowOffset = offset(rowAxis, pos.firstRow, px.top);
        pos.lastCol = colAxis.indexAt(px.right);
        pos.lastColOffset = offset(colAxis, pos.lastCol, px.right);
        pos.lastRow = rowAxis.indexAt(px.bottom);
        pos.lastRowOffset = offset(rowAxis, pos.lastRow, px.bottom);
    }

    private static int pixel(Axis axis, int i, int offset)
    {
        return axis.pixelOf(i) + Math.round(axis.size(i) * offset / 1024f);
    }

    private static int offset(Axis axis, int i, int pixel)
    {
        int size = axis.size(i);
        return size == 0 ? 0 : Math.min(1023, Math.round((pixel - axis.pixelOf(i)) * 1024f / size));
    }

    /** The drawing object shown by the control c, or null. */
    public PaintTarget findTarget(EditorComponent c)
    {
        if (!(view.getSheet() instanceof SheetImpl))
            return null;
        ObjList objects = ((SheetImpl) view.getSheet()).objects;
        for (int i = 0; i < objects.size; i++)
        {
            GRObject o = (GRObject) objects.items[i];
            for (ObjectNode n = o.firstNode; n != null; n = n.next)
                if (n.component == c)
                    return new PaintTarget(o);
        }
        return null;
    }
}
