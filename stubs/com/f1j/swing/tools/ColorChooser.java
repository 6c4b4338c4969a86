// Stand-in for the component's ColorChooser: a choice of a palette colour (an index of the
// default palette, shown as its colour), which may also be "automatic" (autoColor, for an
// automatic label).
package com.f1j.swing.tools;

import com.f1j.paint.Palette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class ColorChooser extends JPanel
{
    private static final Palette PALETTE = new Palette();
    private final JComboBox<Integer> combo = new JComboBox<>();

    /** labelId: the resource of its label; color: the index chosen first. */
    public ColorChooser(int labelId, int color, int autoLabelId, int autoColor)
    {
        super(new BorderLayout());
        for (int i = 0; i < 64; i++)
            combo.addItem(i);
        combo.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
            {
                JLabel l = (JLabel) super.getListCellRendererComponent(list, " ", index, selected, focus);
                l.setOpaque(true);
                if (value instanceof Integer)
                    l.setBackground(new Color(PALETTE.getColor((Integer) value)));
                return l;
            }
        });
        add(combo, BorderLayout.CENTER);
        setColor(color);
    }

    public int getColor()
    {
        Integer i = (Integer) combo.getSelectedItem();
        return i == null ? 0 : i;
    }

    public void setColor(int index)
    {
        combo.setSelectedItem(Math.max(0, Math.min(index, 63)));
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        combo.setEnabled(enabled);
    }
}
