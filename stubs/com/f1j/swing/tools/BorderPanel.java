// Stand-in for the component's BorderPanel: edits how a frame's line is drawn: its style and its
// weight (twips).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.F1Exception;
import com.f1j.util.Format;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class BorderPanel extends JPanel
{
    private final JSpinner styleBox = new JSpinner(new SpinnerNumberModel(1, 0, 255, 1));
    private final JSpinner weightBox = new JSpinner(new SpinnerNumberModel(0, 0, 240, 10));

    public BorderPanel(Resources resources, int flags)
    {
        super(new GridLayout(0, 1, 2, 2));
        add(styleBox);
        add(weightBox);
    }

    public void loadFrom(Format f)
    {
        styleBox.setValue((int) f.getLineStyle());
        weightBox.setValue(f.getLineWeight());
    }

    public void saveTo(Format f) throws F1Exception
    {
        f.setLineStyle(((Number) styleBox.getValue()).shortValue());
        f.setLineWeight(((Number) weightBox.getValue()).intValue());
    }
}
