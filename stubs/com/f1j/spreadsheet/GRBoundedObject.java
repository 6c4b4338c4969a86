// Stand-in for the component's GRBoundedObject: a drawing object with a frame: the pen of its
// outline and the brush of its inside, mouse handling on its pixel rectangle (clicks, dragging),
// and the header record that starts the stored records of objects that keep records of their own
// (charts).
package com.f1j.spreadsheet;

import com.f1j.mvc.PointerEvent;
import com.f1j.paint.Brush;
import com.f1j.paint.Insets;
import com.f1j.paint.Pen;

public abstract class GRBoundedObject extends GRObject
{
    /** The record that heads an object's own records, and the version it carries. */
    static final short HEADER = 8, HEADER_VERSION = 1;

    private final Pen pen = new Pen();
    private final Brush brush = new Brush();

    protected GRBoundedObject(SheetImpl sheet)
    {
        super(sheet);
    }

    public Pen getPen() { return pen; }
    public Brush getBrush() { return brush; }

    /** The object's pixel rectangle in the controller's view. */
    Insets pixels(Controller c)
    {
        Insets px = new Insets();
        c.painter().objToPixels(m_pos, px);
        return px;
    }

    /**
     * The pointer went down at x, y on the object in c's view: the object takes it (to move or size
     * itself) when it is on the frame, within 3 pixels of the edge.
     */
    boolean handleEvent(Controller c, int x, int y)
    {
        Insets px = pixels(c);
        boolean inside = x >= px.left - 3 && x <= px.right + 3 && y >= px.top - 3 && y <= px.bottom + 3;
        boolean within = x > px.left + 3 && x < px.right - 3 && y > px.top + 3 && y < px.bottom - 3;
        return inside && !within;
    }

    /**
     * A click at x, y, the pointer now at x2, y2: the object is clicked (and its listeners told)
     * when the pointer is still on it.
     */
    boolean handleEventAt(Controller c, int x, int y, int x2, int y2, boolean ctrl, PointerEvent e)
    {
        Insets px = pixels(c);
        if (x2 < px.left || x2 >= px.right || y2 < px.top || y2 >= px.bottom)
            return false;
        c.notifyObjectClicked(this);
        return true;
    }

    /** Drags the object from x1, y1 to x2, y2 (pixels); false when it did not move. */
    boolean track(int x2, int y2, int x1, int y1, boolean constrain)
    {
        if (x2 == x1 && y2 == y1)
            return false;
        Painter p = sheetPainter();
        if (p == null)
            return false;
        Insets px = new Insets();
        p.objToPixels(m_pos, px);
        px.offset(x2 - x1, constrain ? 0 : y2 - y1);
        p.pixelsToObj(m_pos, px);
        return true;
    }

    private Painter sheetPainter()
    {
        for (ObjectNode n = firstNode; n != null; n = n.next)
            return n.pane.view.getPainter(0);
        return null;
    }

    /** Reads the header record; false when the next record is not a header of this version. */
    boolean checkHeader(RecordStream in) throws Exception
    {
        RecordReader r = (RecordReader) in;
        r.nextRecord();
        return r.recordType == HEADER && r.readShort() == HEADER_VERSION;
    }

    /** Writes the body of the header record. */
    void writeHeader(RecordWriter out) throws Exception
    {
        out.writeShort(HEADER_VERSION);
    }

    /** Gives the frame its default pen and brush, for records that hold no usable frame. */
    void readDefaults(RecordReader in)
    {
        pen.setStyle(1);
        pen.setWidth(20);
        pen.setColor(0);
        brush.setFillStyle(1);
    }
}
