// Stand-in for the component's GRObject: a drawing object on a sheet (chart, text box, form
// control, picture, group): its sheet, id, name and anchored position, the views (nodes) that show
// it, copying, and the common part of its stored record.
package com.f1j.spreadsheet;

import com.f1j.paint.Insets;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Obj;

public abstract class GRObject extends Obj
{
    public final SheetImpl sheet;
    public int id;
    public ObjPosition m_pos = new ObjPosition();
    /** The first of the nodes that show this object in views (chained through next). */
    ObjectNode firstNode;
    private String name;

    protected GRObject(SheetImpl sheet)
    {
        this.sheet = sheet;
    }

    /** The kind of object (5 chart, 6 text box, 8 picture, 101 drop down, 102 check box...). */
    public abstract short getType();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /** Locks the book the object is on (objects change under the book's lock). */
    public void lock()
    {
        sheet.book.objectLock.lock();
    }

    public void unlock()
    {
        sheet.book.objectLock.unlock();
    }

    /** A copy of this object on the sheet owner. */
    GRObject copy(SheetImpl owner, CopyInfo info) throws F1Exception
    {
        return duplicate(owner, info);
    }

    /** A new object of this one's kind on owner, with this one's state copied into it. */
    GRObject duplicate(SheetImpl owner, CopyInfo info) throws F1Exception
    {
        GRObject result;
        try
        {
            result = getClass().getConstructor(SheetImpl.class).newInstance(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new F1Exception(F1Exception.GENERAL, e.toString());
        }
        result.copyFrom(this, info);
        return result;
    }

    void copyFrom(GRObject source, CopyInfo info) throws F1Exception
    {
        m_pos.copy(source.m_pos);
        name = source.name;
    }

    /** The adapter that shows this object in view at the pixel rectangle left, top, right, bottom. */
    GRObjectAdapter createAdapter(ObjectView view, int left, int top, int right, int bottom)
    {
        return new GRObjectAdapter(view, this, left, top, right, bottom);
    }

    /** The pixel rectangle the object draws in, for bounds in view: the bounds themselves. */
    void computeDrawRect(ObjectView view, Insets bounds, Insets draw)
    {
        draw.setEdges(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /** Reads the common part of the object's record (id, position, name); returns the bytes read. */
    int loadFrom(RecordReader in) throws Exception
    {
        int start = in.position;
        id = in.readUnsignedShort();
        m_pos.read(in);
        int n = in.readUnsignedShort();
        name = n == 0 ? null : in.readString(n);
        return in.position - start;
    }

    /** Writes the common part of the object's record; true when the object is stored. */
    protected boolean writeRecord(RecordWriter out) throws Exception
    {
        out.writeShort((short) id);
        m_pos.write(out);
        out.writeShort((short) (name == null ? 0 : name.length()));
        if (name != null)
            out.writeString(name);
        return true;
    }
}
