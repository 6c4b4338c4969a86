// Stand-in for the component's NumberFormatPanel: edits a number format: its text, picked from
// the formats of a category (the samples given, one a category) or typed, or the format of the
// data source (linked).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.F1Exception;
import com.f1j.util.Format;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class NumberFormatPanel extends JPanel
{
    private final JComboBox<Object> formatBox = new JComboBox<>();
    private final JCheckBox linkedBox;

    public NumberFormatPanel(Resources resources, int flags, Object[] samples)
    {
        super(new GridLayout(0, 1, 2, 2));
        formatBox.setEditable(true);
        if (samples != null)
            for (Object s : samples)
                formatBox.addItem(s);
        linkedBox = new JCheckBox(resources.getString(50));
        linkedBox.addActionListener(e -> formatBox.setEnabled(!linkedBox.isSelected()));
        add(formatBox);
        add(linkedBox);
    }

    public void loadFrom(Format f)
    {
        formatBox.setSelectedItem(f.getValueFormat());
    }

    public void saveTo(Format f) throws F1Exception
    {
        Object o = formatBox.getEditor().getItem();
        if (o != null && !o.toString().isEmpty())
            f.setValueFormat(o.toString());
    }

    public boolean isLinkedToSource() { return linkedBox.isSelected(); }

    public void setLinkedToSource(boolean linked)
    {
        linkedBox.setSelected(linked);
        formatBox.setEnabled(!linked);
    }
}
