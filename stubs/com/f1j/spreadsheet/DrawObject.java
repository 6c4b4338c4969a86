// Stand-in for the component's DrawObject: a drawing object the user works with (text box, form
// control, picture): its link to a cell (linkType 0 none, with row and column), its controls in
// the views that show it, the update protocol (changes between beginUpdate and endUpdate reach
// the controls and views once), property edits, painting, hit testing, and the parts of its
// stored records that all such objects share.
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.mvc.HitContext;
import com.f1j.mvc.HitInfo;
import com.f1j.paint.Canvas;
import com.f1j.paint.DrawContext;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.ui.EditorComponent;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Locale;
import com.f1j.util.TextConverter;

import java.awt.Color;

public abstract class DrawObject extends GRBoundedObject
{
    protected int linkType;
    protected int row;
    protected int col;
    protected boolean autoSize;
    ControlLink firstControl;
    Painter painter;
    /** Whether the object is locked on a protected sheet, and whether it prints. */
    boolean locked = true, printed = true;
    private int updateDepth;
    private boolean changed;

    protected DrawObject(SheetImpl sheet)
    {
        super(sheet);
    }

    void copyFrom(GRObject source, CopyInfo info) throws F1Exception
    {
        super.copyFrom(source, info);
        DrawObject d = (DrawObject) source;
        linkType = d.linkType;
        row = d.row;
        col = d.col;
        autoSize = d.autoSize;
        locked = d.locked;
        printed = d.printed;
        getPen().setStyle(d.getPen().getStyle());
        getPen().setWidth(d.getPen().getWidth());
        getPen().setColor(d.getPen().getColor());
        getBrush().setFillStyle(d.getBrush().getFillStyle());
    }

    // ---------------------------------------------------------------- updates

    public void beginUpdate()
    {
        updateDepth++;
    }

    /** Ends an update; the last one brings the controls up to date if anything changed. */
    public void endUpdate()
    {
        if (--updateDepth == 0 && changed)
        {
            changed = false;
            refreshControls();
            update(false);
        }
    }

    /** Marks the object changed: its controls are refreshed when the update ends. */
    public void notifyChanged()
    {
        changed = true;
        if (updateDepth == 0)
            endUpdateNow();
    }

    private void endUpdateNow()
    {
        updateDepth = 1;
        endUpdate();
    }

    /** Brings the object's controls up to date with it: each is placed at the object again. */
    protected void refreshControls()
    {
        for (ControlLink l = firstControl; l != null; l = l.next)
            l.context.host.place(this, l.control);
    }

    public void update()
    {
        update(true);
    }

    /** Shows the object again in every view; with layout, at its position too. */
    public void update(boolean layout)
    {
        for (ObjectNode n = firstNode; n != null; n = n.next)
        {
            if (layout)
                n.pane.place(this, n.component);
            n.pane.view.invalidateSelection();
        }
    }

    /** Takes the linked cell's value again (the cell changed). */
    void relink() throws F1Exception
    {
        if (linkType != 0)
            update(false);
    }

    /** Takes the object's text from its linked cell again. */
    void refreshText() throws F1Exception
    {
        if (linkType != 0)
            update(false);
    }

    // ---------------------------------------------------------------- properties

    public String getText() throws F1Exception
    {
        return null;
    }

    public void setText(String text) throws F1Exception
    {
        throw new F1Exception(F1Exception.BAD_ARGUMENT, "This object has no text");
    }

    /** The object's value (a check box: 1 checked); objects without a value throw. */
    public int getValue() throws F1Exception
    {
        throw new F1Exception(F1Exception.BAD_ARGUMENT, "This object has no value");
    }

    public boolean isAutoSize() throws F1Exception { return autoSize; }

    public void setAutoSize(boolean autoSize) throws F1Exception
    {
        this.autoSize = autoSize;
        update(true);
    }

    public int getAutoSizeWidth() { return 0; }
    public int getAutoSizeHeight() { return 0; }

    /** Objects other than pictures have no image. */
    public byte[] getImage() { return null; }
    public String getImageFileName() { return null; }
    public String getImageURL() { return null; }

    public void setImageURL(String url)
    {
        throw new UnsupportedOperationException("only a picture has an image");
    }

    /** Saves the object's properties into an edit (for undo or a property dialog). */
    protected void save(CellPropertyEdit edit)
    {
        edit.saveFrame(getPen(), getBrush());
        edit.saveLink(linkType, row, col);
    }

    /** Reads the object's properties into the edit. */
    protected void applyProperties(CellPropertyEdit edit)
    {
        edit.saveFrame(getPen(), getBrush());
        edit.saveLink(linkType, row, col);
    }

    /** Applies the edit's frame and cell link to the object. */
    protected void applyEdit(CellPropertyEdit edit)
    {
        edit.applyFrame(getPen(), getBrush());
        if (edit.hasLink())
        {
            linkType = edit.getLinkType();
            row = edit.getLinkRow();
            col = edit.getLinkCol();
        }
    }

    /** Whether the edit is for this object (an edit made for another object is ignored). */
    boolean acceptsEdit(CellPropertyEdit edit)
    {
        return edit.isFor(this);
    }

    boolean hasProperty(CellPropertyEdit edit, short property)
    {
        return edit.has(property);
    }

    /** The colour of a palette index of the book, as 0xRRGGBB. */
    int toColorValue(int index)
    {
        return sheet.book.getPalette().getColor(index);
    }

    // ---------------------------------------------------------------- views and painting

    /** The native control of the object in a view; objects drawn by the view have none. */
    EditorComponent createControl(Adapter creator)
    {
        return null;
    }

    /** What shows the object in a view: its control, or a panel that paints it. */
    EditorComponent createView(Adapter adapter)
    {
        EditorComponent c = createControl(adapter);
        if (c != null)
            return c;
        DrawObject o = this;
        com.f1j.mvc.View v = new com.f1j.mvc.View()
        {
            public void paint(PaintContext g, int x, int y, int w, int h)
            {
                o.paint(new DrawContext(g.canvas), g, getAdapter().getContainer().getWidth(), getAdapter().getContainer().getHeight(), new Insets());
            }
        };
        com.f1j.ui.ViewControl panel = adapter.createPanel(v, null);
        v.init(this, panel.getAdapter());
        return panel;
    }

    /** The editor for the object's text; objects without text have none. */
    EditorComponent createTextEditor(PaintContext context)
    {
        return null;
    }

    /** The object was clicked in the view of the context. */
    void notifyClicked(PaintContext context)
    {
        ((Controller) context.host.view.getController()).notifyObjectClicked(this);
    }

    /** Paints the frame: the inside filled by the brush, the outline drawn by the pen. */
    void paint(PaintContext canvas, ControlLink link, int width, int height, Insets inset)
    {
        paintFrame(canvas.canvas, width, height);
    }

    void paint(DrawContext draw, PaintContext context, int width, int height, Insets inset)
    {
        paintFrame(draw.canvas, width, height);
    }

    private void paintFrame(Canvas c, int width, int height)
    {
        if (!getBrush().isEmpty())
        {
            c.getGraphics().setColor(Color.white);
            c.getGraphics().fillRect(0, 0, width, height);
        }
        if (getPen().getStyle() != 0)
        {
            c.setLineStyle(getPen().getStyle());
            c.setColor(getPen().getColor());
            c.drawRect(0, 0, width - 1, height - 1);
        }
    }

    /** Whether x, y is on the frame of a width by height object (within 3 pixels of its edge). */
    boolean hitTest(Controller c, int width, int height, int x, int y, boolean ctrl, HitContext hit)
    {
        if (!hitTestBox(x, y, width, height, true))
            return false;
        hit.x = x;
        hit.y = y;
        hit.part = 0;
        return true;
    }

    /** Whether x, y is in the width by height box (edgeOnly: on its edge). */
    boolean hitTestBox(int x, int y, int width, int height, boolean edgeOnly)
    {
        boolean in = x >= -3 && y >= -3 && x <= width + 3 && y <= height + 3;
        if (!edgeOnly)
            return in;
        return in && !(x > 3 && y > 3 && x < width - 3 && y < height - 3);
    }

    /** A click at x, y (in the object) in c's view: the hit is on the object when it is inside. */
    boolean handleHit(Controller c, int x, int y, int width, int height, boolean ctrl, HitInfo hit)
    {
        hit.target = this;
        hit.x = x;
        hit.y = y;
        return hitTestBox(x, y, Math.max(width, 1), Math.max(height, 1), false);
    }

    // ---------------------------------------------------------------- records

    boolean isNativeFormat(RecordReader in) { return in.formatVersion == RecordCursor.NATIVE; }
    boolean isExtendedFormat(RecordCursor c) { return c.formatVersion >= RecordCursor.EXTENDED; }
    boolean isUnicode(RecordCursor c) { return c.formatVersion >= RecordCursor.EXTENDED; }
    boolean keepsImageLinks(RecordWriter out) { return out.formatVersion == RecordCursor.NATIVE; }

    /** Reads the common part; returns the count of reserved bytes that follow the object's own fields. */
    int read(RecordReader in) throws Exception
    {
        loadFrom(in);
        return in.readUnsignedShort();
    }

    protected int readRecord(RecordReader in) throws Exception
    {
        return read(in);
    }

    protected boolean writeRecord(RecordWriter out) throws Exception
    {
        super.writeRecord(out);
        out.writeShort((short) 0);
        return true;
    }

    /** The cell link: link type, row, column. */
    void readCommonFields(RecordReader in) throws Exception
    {
        linkType = in.readUnsignedShort();
        row = in.readUnsignedShort();
        col = in.readUnsignedShort();
    }

    void writeCommonFields(RecordWriter out) throws Exception
    {
        out.writeShort((short) linkType);
        out.writeShort((short) row);
        out.writeShort((short) col);
    }

    /** Skips a field stored as its length and bytes. */
    void skipField(RecordReader in) throws Exception
    {
        in.skip(in.readUnsignedShort());
    }

    /** A label stored as its length and string. */
    String readLabel(RecordReader in) throws Exception
    {
        int n = in.readUnsignedShort();
        return n == 0 ? null : in.readString(n);
    }

    /** The extra part: whether the object is locked and prints. */
    void readExtra(RecordReader in, boolean legacy) throws Exception
    {
        int flags = in.readUnsignedShort();
        locked = (flags & 1) != 0;
        printed = (flags & 2) != 0;
    }

    void writeExtra(RecordWriter out, boolean legacy) throws Exception
    {
        out.writeShort((short) ((locked ? 1 : 0) | (printed ? 2 : 0)));
    }

    /** The frame: pen style, width and colour, brush fill style. */
    void readObjectData(RecordReader in) throws Exception
    {
        getPen().setStyle(in.readUnsignedShort());
        getPen().setWidth(in.readUnsignedShort());
        getPen().setColor(in.readUnsignedShort());
        getBrush().setFillStyle(in.readUnsignedShort());
    }

    void writeObjectData(RecordWriter out) throws Exception
    {
        out.writeShort((short) getPen().getStyle());
        out.writeShort((short) getPen().getWidth());
        out.writeShort((short) getPen().getColor());
        out.writeShort((short) getBrush().getFillStyle());
    }

    /** The trailer: the cell link when withLink. */
    void readTrailer(RecordReader in, boolean withLink) throws Exception
    {
        if (withLink)
            readCommonFields(in);
    }

    void writeTrailer(RecordWriter out, boolean withLink) throws Exception
    {
        if (withLink)
            writeCommonFields(out);
    }

    /** The converter of the default locale's code page, for text stored in 8 bits. */
    TextConverter beginConversion(RecordCursor c)
    {
        Locale.setDefaultLocaleInfoFactory();
        TextConverter tc = Locale.s_localeInfoFactory.getTextConverter(Locale.getCodePage(Locale.s_localeInfoFactory.getDefault()));
        c.converter = tc;
        return tc;
    }

    void endConversion(RecordCursor c, TextConverter tc)
    {
        c.converter = null;
    }
}
