// Stand-in for the component's ColumnRuler: a ruler of character columns (one tick a character
// of tickWidth pixels) on which the column breaks of fixed-width text are marked (its values,
// break positions in characters, in ascending order). Its look is the UI registered for
// "com.f1j.swing.tools.RulerUI" (BasicRulerUI); a change of the marks is the property "value".
package com.f1j.swing.tools;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class ColumnRuler extends JComponent
{
    private int[] values = new int[0];
    private int tickWidth = 8;

    public ColumnRuler()
    {
        updateUI();
    }

    public String getUIClassID()
    {
        return "com.f1j.swing.tools.RulerUI";
    }

    public void updateUI()
    {
        setUI(UIManager.getDefaults().get(getUIClassID()) != null ? UIManager.getUI(this) : BasicRulerUI.createUI(this));
    }

    public int getTickWidth() { return tickWidth; }

    public void setTickWidth(int w)
    {
        tickWidth = Math.max(1, w);
        repaint();
    }

    /** The break positions; null for none. */
    public int[] getValues()
    {
        return values.length == 0 ? null : values.clone();
    }

    public void setValues(int[] v)
    {
        int[] old = values;
        values = v == null ? new int[0] : v.clone();
        Arrays.sort(values);
        firePropertyChange("value", old, values.clone());
        repaint();
    }

    /** Marks a break at position, or takes the mark away where there is one. */
    public void toggle(int position)
    {
        int[] v = values;
        int i = Arrays.binarySearch(v, position);
        int[] n;
        if (i >= 0)
        {
            n = new int[v.length - 1];
            System.arraycopy(v, 0, n, 0, i);
            System.arraycopy(v, i + 1, n, i, v.length - i - 1);
        }
        else
        {
            n = Arrays.copyOf(v, v.length + 1);
            n[v.length] = position;
        }
        setValues(n);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(tickWidth * 256, 20);
    }
}
