// Stand-in for the component's StartRowSpinner: a spinner of the row (from 1) an import starts at.
package com.f1j.swing.tools;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class StartRowSpinner extends JSpinner
{
    public StartRowSpinner()
    {
        super(new SpinnerNumberModel(1, 1, 65536, 1));
    }

    public Integer getValue()
    {
        return ((Number) super.getValue()).intValue();
    }
}
