// Stand-in for the component's ToolPanelFactory: makes the designer's tool bars (ToolPanel).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

public class ToolPanelFactory
{
    private final Resources resources;

    public ToolPanelFactory(Group group)
    {
        resources = Resources.forGroup(group);
    }

    public ToolPanel createPanel(CommandTarget target, int panelId)
    {
        return new ToolPanel(target, resources, panelId);
    }
}
