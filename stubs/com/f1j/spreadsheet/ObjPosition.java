// Stand-in for the component's ObjPosition: a drawing object's position: its cell anchor, or,
// while it is being copied or pasted, a plain pixel rectangle (which the painter turns back into
// an anchor).
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;

public class ObjPosition extends ObjectAnchor
{
    /** The plain pixel rectangle, or null while the position is the anchor. */
    Insets rect;

    public void setRect(Insets r)
    {
        rect = new Insets();
        rect.setEdges(r.left, r.top, r.right, r.bottom);
    }

    /** The plain rectangle (empty while the position is only an anchor). */
    public void getRect(Insets r)
    {
        if (rect == null)
            r.setEdges(0, 0, 0, 0);
        else
            r.setEdges(rect.left, rect.top, rect.right, rect.bottom);
    }

    /** The left of the plain rectangle, else the anchor's first column. */
    public int getX()
    {
        return rect != null ? rect.left : firstCol;
    }

    /** The top of the plain rectangle, else the anchor's first row. */
    public int getY()
    {
        return rect != null ? rect.top : firstRow;
    }

    /** Moves the position by dx, dy: pixels for a rectangle, columns and rows for an anchor. */
    public void translate(int dx, int dy)
    {
        if (rect != null)
        {
            rect.offset(dx, dy);
            return;
        }
        firstCol += dx;
        lastCol += dx;
        firstRow += dy;
        lastRow += dy;
    }

    void copy(ObjPosition p)
    {
        copyAnchor(p);
        rect = null;
        if (p.rect != null)
            setRect(p.rect);
    }

    void read(RecordReader in) throws Exception
    {
        firstCol = in.readUnsignedShort();
        firstColOffset = in.readUnsignedShort();
        firstRow = in.readUnsignedShort();
        firstRowOffset = in.readUnsignedShort();
        lastCol = in.readUnsignedShort();
        lastColOffset = in.readUnsignedShort();
        lastRow = in.readUnsignedShort();
        lastRowOffset = in.readUnsignedShort();
    }

    void write(RecordWriter out) throws Exception
    {
        int[] v = {firstCol, firstColOffset, firstRow, firstRowOffset, lastCol, lastColOffset, lastRow, lastRowOffset};
        for (int x : v)
            out.writeShort((short) x);
    }
}
