// Stand-in for the component's GRObjectAdapter: a drawing object as one view shows it: its pixel
// bounds there, its parent (for an object inside a group), and the painting, finding, sizing and
// scaling of it and, for a group, of its children. What shows the object in the view is its node
// there (GRObject.firstNode).
package com.f1j.spreadsheet;

import com.f1j.paint.DrawContext;
import com.f1j.paint.Insets;
import com.f1j.ui.EditorComponent;

class GRObjectAdapter
{
    final ObjectView view;
    final GRObject object;
    GRObjectAdapter parent;
    final Insets bounds = new Insets();
    int scale = 100;

    GRObjectAdapter(ObjectView view, GRObject object, int left, int top, int right, int bottom)
    {
        this.view = view;
        this.object = object;
        setBounds(left, top, right, bottom);
    }

    /** What shows the object in this adapter's view, or null. */
    private ObjectNode node()
    {
        for (ObjectNode n = object.firstNode; n != null; n = n.next)
            if (n.pane == view)
                return n;
        return null;
    }

    /** A group can be opened into its objects. */
    boolean isExpandable()
    {
        return object instanceof GRGroup && ((GRGroup) object).getNumObjects() > 0;
    }

    protected void setBounds(int left, int top, int right, int bottom)
    {
        bounds.setEdges(left, top, right, bottom);
        ObjectNode n = view == null ? null : node();
        if (n != null)
            n.component.setBounds(left, top, right - left, bottom - top);
    }

    /** Takes what shows the object off the view. */
    void dispose()
    {
        ObjectNode n = node();
        if (n != null)
            view.view.remove(n.component, true);
    }

    /** Paints the object (one drawn by the view) with context at its bounds. */
    void paintChildren(DrawContext context)
    {
        if (object instanceof DrawObject)
        {
            java.awt.Graphics2D g = context.canvas.getGraphics();
            g.translate(bounds.left, bounds.top);
            ((DrawObject) object).paint(context, null, bounds.getWidth(), bounds.getHeight(), new Insets());
            g.translate(-bounds.left, -bounds.top);
        }
    }

    /** This adapter when c shows its object in the view, else null. */
    GRObjectAdapter findObjectAt(EditorComponent c)
    {
        ObjectNode n = node();
        return n != null && n.component == c ? this : null;
    }

    boolean resizeChildren(int left, int top, int right, int bottom)
    {
        boolean changed = left != bounds.left || top != bounds.top || right != bounds.right || bottom != bounds.bottom;
        setBounds(left, top, right, bottom);
        return changed;
    }

    void setScale(int scale)
    {
        this.scale = scale;
    }

    /** Repaints the part of the view the object covers within clip. */
    void updateChildren(Insets clip)
    {
        int l = Math.max(clip.left, bounds.left), t = Math.max(clip.top, bounds.top);
        int r = Math.min(clip.right, bounds.right), b = Math.min(clip.bottom, bounds.bottom);
        if (r > l && b > t)
            view.view.invalidate(l, t, r - l, b - t);
    }

    /** The rectangle to repaint for the object: its bounds. */
    Insets getUpdateRect()
    {
        Insets r = new Insets();
        r.setEdges(bounds.left, bounds.top, bounds.right, bounds.bottom);
        return r;
    }
}
