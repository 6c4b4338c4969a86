// Stand-in for the component's ObjectView: the drawing objects of a sheet as one sheet view shows
// them: it makes each object's control (or a panel that paints it), keeps it at the object's
// position, links form controls to their objects (a click on a check box toggles it, a choice in a
// drop down selects the item) and gives the adapter that makes the controls.
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.ui.DropDownList;
import com.f1j.ui.EditorComponent;
import com.f1j.ui.ViewControl;
import com.f1j.util.F1Exception;

public class ObjectView
{
    public final View view;

    public ObjectView(View view)
    {
        this.view = view;
    }

    public Adapter componentFactory()
    {
        return view.getAdapter();
    }

    /** The pixel rectangle of an anchor (cells and offsets in 1/1024 of a cell). */
    void computeRect(int firstRow, int firstRowOffset, int firstCol, int firstColOffset, int lastRow, int lastRowOffset,
                     int lastCol, int lastColOffset, Insets out)
    {
        ObjPosition p = new ObjPosition();
        p.firstRow = firstRow;
        p.firstRowOffset = firstRowOffset;
        p.firstCol = firstCol;
        p.firstColOffset = firstColOffset;
        p.lastRow = lastRow;
        p.lastRowOffset = lastRowOffset;
        p.lastCol = lastCol;
        p.lastColOffset = lastColOffset;
        view.getPainter(0).objToPixels(p, out);
    }

    /** Puts the control of o where o is. */
    void place(GRObject o, EditorComponent c)
    {
        Insets px = new Insets();
        view.getPainter(0).objToPixels(o.m_pos, px);
        c.setBounds(px.left, px.top, px.getWidth(), px.getHeight());
    }

    /** Shows o in the view: makes what shows it, links a form control to it, places it. */
    public EditorComponent show(GRObject o)
    {
        Adapter adapter = componentFactory();
        EditorComponent c;
        if (o instanceof GRChart)
            c = ((GRChart) o).createEditor(adapter);
        else
            c = ((DrawObject) o).createView(adapter);
        ObjectNode node = new ObjectNode(this, c);
        node.next = o.firstNode;
        o.firstNode = node;
        if (o instanceof DrawObject && !(c instanceof ViewControl))
        {
            DrawObject d = (DrawObject) o;
            PaintContext context = new PaintContext(null);
            context.host = this;
            context.sheetView = view;
            ControlLink link = new ControlLink(context, c);
            link.next = d.firstControl;
            d.firstControl = link;
            if (d instanceof CheckBoxBase)
                adapter.onAction(c, () -> act(() -> ((CheckBoxBase) d).commitToggle(link)));
            else if (d instanceof DropDownBase)
                adapter.onAction(c, () -> act(() -> ((DropDownBase) d).selected(((DropDownList) c).getSelectedIndex())));
        }
        view.add(c, false);
        place(o, c);
        return c;
    }

    private interface Action
    {
        void run() throws F1Exception;
    }

    private void act(Action a)
    {
        try
        {
            a.run();
        }
        catch (F1Exception e)
        {
            view.showError(e);
        }
    }
}
