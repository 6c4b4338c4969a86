// Stand-in for the component's ColorPanel: edits the colour of a line: automatic or a palette
// colour.
package com.f1j.swing.tools;

import com.f1j.paint.PatternFormat;
import com.f1j.stdgui.Resources;
import com.f1j.util.Format;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ColorPanel extends JPanel
{
    private final JCheckBox autoBox;
    private final ColorChooser color = new ColorChooser(0, 0, -1, -1);

    public ColorPanel(Resources resources)
    {
        super(new GridLayout(0, 1, 2, 2));
        autoBox = new JCheckBox(resources.getString(48));
        add(autoBox);
        add(color);
    }

    public void loadFrom(PatternFormat f)
    {
        autoBox.setSelected(f.isLineAuto());
        color.setColor(f.getLineColorIndex());
    }

    public void saveTo(Format f)
    {
        f.setLineAuto(autoBox.isSelected());
        f.setLineColorIndex(color.getColor());
    }
}
