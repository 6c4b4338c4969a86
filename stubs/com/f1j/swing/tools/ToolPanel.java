// Stand-in for the component's ToolPanel: a tool bar of commands of a target (the command ids of
// its resource, one per line), each tool taking the state the target gives it (refresh).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolPanel extends JToolBar
{
    private final CommandTarget target;
    private final List<JButton> tools = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private final Resources resources;

    ToolPanel(CommandTarget target, Resources resources, int panelId)
    {
        this.target = target;
        this.resources = resources;
        setFloatable(false);
        for (String line : resources.getString(panelId).split("\n"))
            if (!line.trim().isEmpty())
            {
                int id = Integer.parseInt(line.trim());
                JButton b = new JButton(ResourceIcons.getIcon(resources, id));
                b.setToolTipText(resources.getMenuText(id));
                b.addActionListener(e -> target.handleCommand(id, -1, b));
                tools.add(b);
                ids.add(id);
                add(b);
            }
    }

    /** Each tool takes the state the target gives it. */
    public void refresh()
    {
        for (int i = 0; i < tools.size(); i++)
        {
            CommandState s = new CommandState(ids.get(i), -1, resources.getMenuText(ids.get(i)));
            target.updateCommandState(s, tools.get(i));
            tools.get(i).setEnabled(s.enabled);
            tools.get(i).setVisible(s.visible);
            if (s.icon != null)
                tools.get(i).setIcon(s.icon);
        }
    }
}
