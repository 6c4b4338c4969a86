// Stand-in for the component's FillPanel: edits how an area is filled: automatic or a pattern
// (0 none, 1 solid, higher patterns) in a foreground and background palette colour, and (where
// the element has one) its shadow.
package com.f1j.swing.tools;

import com.f1j.paint.FillFormat;
import com.f1j.stdgui.Resources;
import com.f1j.util.Format;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FillPanel extends JPanel
{
    private final JCheckBox autoBox;
    private final JSpinner patternBox = new JSpinner(new SpinnerNumberModel(1, 0, 18, 1));
    private final ColorChooser foreground = new ColorChooser(0, 1, -1, -1);
    private final ColorChooser background = new ColorChooser(0, 0, -1, -1);
    private final JCheckBox shadowBox;

    public FillPanel(Resources resources, boolean shadow)
    {
        super(new GridLayout(0, 1, 2, 2));
        autoBox = new JCheckBox(resources.getString(48));
        shadowBox = new JCheckBox(resources.getString(49));
        add(autoBox);
        add(patternBox);
        add(foreground);
        add(background);
        if (shadow)
            add(shadowBox);
    }

    public void loadFrom(FillFormat f)
    {
        autoBox.setSelected(f.isPatternAuto());
        patternBox.setValue((int) f.getPattern());
        foreground.setColor(f.getPatternFGIndex());
        background.setColor(f.getPatternBGIndex());
    }

    public void saveTo(Format f)
    {
        f.setPatternAuto(autoBox.isSelected());
        f.setPattern(((Number) patternBox.getValue()).shortValue());
        f.setPatternFGIndex(foreground.getColor());
        f.setPatternBGIndex(background.getColor());
    }

    public boolean isShadowSelected() { return shadowBox.isSelected(); }
    public void setShadowSelected(boolean b) { shadowBox.setSelected(b); }
}
