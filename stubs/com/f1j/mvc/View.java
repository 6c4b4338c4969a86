// Stand-in for the component's View: a view of a model shown through a toolkit adapter (the
// adapter's Swing component). It lays itself out, paints itself, holds the controls added to it
// and has the controller that handles its input.
package com.f1j.mvc;

import com.f1j.paint.Canvas;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Palette;
import com.f1j.paint.Rect;
import com.f1j.ui.EditorComponent;
import com.f1j.util.Obj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.List;

public class View
{
    /** Whether a new chart opens its wizard. */
    public static boolean m_bShowWizard;

    protected boolean m_bNeedsLayout = true;
    BaseController controller;
    boolean readOnly;
    /** The undo points of the view; null where undo is not kept. */
    List<Obj> undoPoints;
    private Object model;
    private Adapter adapter;
    private final Palette palette = new Palette();

    /** Shows model through adapter, whose component then paints this view. */
    public void init(Object model, Adapter adapter)
    {
        this.model = model;
        this.adapter = adapter;
        adapter.view = this;
    }

    public Object getModel()
    {
        return model;
    }

    public Adapter getAdapter()
    {
        return adapter;
    }

    public BaseController getController()
    {
        return controller;
    }

    public Palette getPalette()
    {
        return palette;
    }

    /** Lays the view out; a view is laid out again after it changes size. */
    public void checkLayout()
    {
        m_bNeedsLayout = false;
    }

    /** The area the view has in its adapter's component. */
    public void getClientRect(Rect r)
    {
        r.setBounds(0, 0, adapter.container.getWidth(), adapter.container.getHeight());
    }

    /** Adds a control; on top keeps it above the others (an editor over the view). */
    public void add(EditorComponent c, boolean onTop)
    {
        Component peer = Adapter.peer(c);
        adapter.container.add(peer, onTop ? 0 : -1);
        peer.setVisible(true);
        adapter.container.revalidate();
    }

    public void remove(EditorComponent c, boolean repaint)
    {
        adapter.container.remove(Adapter.peer(c));
        if (repaint)
            adapter.container.repaint();
    }

    public void invalidate(int x, int y, int width, int height)
    {
        adapter.container.repaint(x, y, width, height);
    }

    /** Paints the part x, y, width, height of the view: its background. */
    public void paint(PaintContext g, int x, int y, int width, int height)
    {
        Graphics2D g2 = g.canvas.getGraphics();
        g2.setColor(Color.white);
        g2.fillRect(x, y, width, height);
    }

    public boolean isActive()
    {
        return adapter.container.isShowing();
    }

    public boolean isFocus()
    {
        return adapter.container.isFocusOwner();
    }

    public void requestFocus()
    {
        adapter.container.requestFocusInWindow();
    }

    public void getLock()
    {
        adapter.getLock();
    }

    public void releaseLock()
    {
        adapter.releaseLock();
    }

    public void showError(String message)
    {
        adapter.messageBox(message, null, (short) 1);
    }

    /** Paints the view on g, as its adapter's component does. */
    void paintOn(Graphics2D g)
    {
        if (m_bNeedsLayout)
            checkLayout();
        java.awt.Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new java.awt.Rectangle(0, 0, adapter.container.getWidth(), adapter.container.getHeight());
        paint(new PaintContext(new Canvas(g, getPalette(), 100, false, 96, 96)), clip.x, clip.y, clip.width, clip.height);
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer

    /** Options of every view: chart tips shown, painting on screen while computing. */
    public static boolean m_bShowChartTips = true;
    public static boolean m_bOnScreenPainting = true;
}
