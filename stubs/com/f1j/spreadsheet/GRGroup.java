// Stand-in for the component's GRGroup: a group of drawing objects that move and size together.
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;

import java.util.ArrayList;
import java.util.List;

public class GRGroup extends GRBoundedObject
{
    private final List<GRObject> objects = new ArrayList<>();

    public GRGroup(SheetImpl sheet)
    {
        super(sheet);
    }

    public short getType()
    {
        return 0;
    }

    public void add(GRObject o)
    {
        objects.add(o);
    }

    public int getNumObjects()
    {
        return objects.size();
    }

    public GRObject getObject(int i)
    {
        return objects.get(i);
    }

    /**
     * The position (column and row numbers with fractions) of the pixel rectangle left, top,
     * right, bottom in view.
     */
    static void computePos(ObjectView view, GRObjectPos pos, int left, int top, int right, int bottom)
    {
        ObjPosition p = new ObjPosition();
        Insets px = new Insets();
        px.setEdges(left, top, right, bottom);
        view.view.getPainter(0).pixelsToObj(p, px);
        pos.x1 = p.firstCol + p.firstColOffset / 1024.0;
        pos.y1 = p.firstRow + p.firstRowOffset / 1024.0;
        pos.x2 = p.lastCol + p.lastColOffset / 1024.0;
        pos.y2 = p.lastRow + p.lastRowOffset / 1024.0;
    }

    GRObjectAdapter createAdapter(ObjectView view, int left, int top, int right, int bottom)
    {
        return new ObjectGroup(view, this, left, top, right, bottom);
    }
}
