// Stand-in for the component's BasicRulerUI: the look of a ColumnRuler: a tick a character (a
// longer one every fifth and tenth), a mark at each break; a click on the ruler puts a break at
// that character or takes it away. The text it measures (setScrollText) is repainted with it.
package com.f1j.swing.tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class BasicRulerUI extends ComponentUI
{
    private ScrollTextPane scrollText;
    private final MouseAdapter clicks = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            ColumnRuler r = (ColumnRuler) e.getComponent();
            int position = Math.round((float) e.getX() / r.getTickWidth());
            if (position > 0)
                r.toggle(position);
            if (scrollText != null)
                scrollText.repaint();
        }
    };

    public static ComponentUI createUI(JComponent c)
    {
        return new BasicRulerUI();
    }

    public void setScrollText(ScrollTextPane pane)
    {
        scrollText = pane;
    }

    public void installUI(JComponent c)
    {
        c.addMouseListener(clicks);
        c.setOpaque(true);
    }

    public void uninstallUI(JComponent c)
    {
        c.removeMouseListener(clicks);
    }

    public void paint(Graphics g, JComponent c)
    {
        ColumnRuler r = (ColumnRuler) c;
        int w = r.getTickWidth(), h = c.getHeight();
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth(), h);
        g.setColor(Color.darkGray);
        for (int i = 0, x = 0; x < c.getWidth(); i++, x += w)
            g.drawLine(x, h - 1, x, h - 1 - (i % 10 == 0 ? h / 2 : i % 5 == 0 ? h / 3 : h / 6));
        int[] values = r.getValues();
        if (values != null)
        {
            g.setColor(Color.black);
            for (int v : values)
                g.fillPolygon(new int[] {v * w - 4, v * w + 4, v * w}, new int[] {0, 0, 6}, 3);
        }
    }
}
