// Stand-in for the component's FormPanel: a panel of controls laid out one to a row (what a
// ComponentBuilder builds into), enabled or disabled with everything in it.
package com.f1j.swing.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class FormPanel extends JPanel
{
    public FormPanel()
    {
        super(new GridBagLayout());
    }

    /** Enables or disables c and every component in it. */
    public static void setEnabledAll(Container c, boolean enabled)
    {
        if (c == null)
            return;
        c.setEnabled(enabled);
        for (Component child : c.getComponents())
            if (child instanceof Container)
                setEnabledAll((Container) child, enabled);
            else
                child.setEnabled(enabled);
    }
}
