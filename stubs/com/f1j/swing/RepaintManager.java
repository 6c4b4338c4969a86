// Stand-in for the component's RepaintManager: Swing's repaint manager, installed for the whole
// program, that can be suspended while a window is built (repaints are held back) and resumed
// (what was held back is painted).
package com.f1j.swing;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class RepaintManager extends javax.swing.RepaintManager
{
    private boolean suspended;
    private boolean pending;

    /** Makes it the repaint manager of the program. */
    public static void install()
    {
        if (!(currentManager((JComponent) null) instanceof RepaintManager))
            setCurrentManager(new RepaintManager());
    }

    public synchronized void suspend()
    {
        suspended = true;
    }

    /** Paints what was held back while suspended. */
    public void resume()
    {
        boolean repaint;
        synchronized (this)
        {
            suspended = false;
            repaint = pending;
            pending = false;
        }
        if (repaint)
            SwingUtilities.invokeLater(this::paintDirtyRegions);
    }

    public void addDirtyRegion(JComponent c, int x, int y, int w, int h)
    {
        super.addDirtyRegion(c, x, y, w, h);
        synchronized (this)
        {
            if (suspended)
                pending = true;
        }
    }

    public void paintDirtyRegions()
    {
        synchronized (this)
        {
            if (suspended)
            {
                pending = true;
                return;
            }
        }
        super.paintDirtyRegions();
    }
}
