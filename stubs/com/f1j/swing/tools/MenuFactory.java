// Stand-in for the component's MenuFactory: builds the designer's menu bar from its menu
// resources: one menu a resource id from first to last, its title the resource's first line and
// its items the command ids on the lines after (a command of a list, e.g. recent files, repeats
// its item for each index the target shows). An item runs its command on the target; each time
// a menu opens, its items take the states the target gives them.
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuFactory
{
    private final Resources resources;

    public MenuFactory(Group group)
    {
        resources = Resources.forGroup(group);
    }

    public JMenuBar createMenuBar(CommandTarget target, int first, int last, CommandHandler keys)
    {
        JMenuBar bar = new JMenuBar();
        for (int id = first; id <= last; id++)
            bar.add(createMenu(target, id));
        return bar;
    }

    private JMenu createMenu(CommandTarget target, int menuId)
    {
        String[] lines = resources.getString(menuId).split("\n");
        JMenu menu = new JMenu(lines[0]);
        if (target instanceof ChangeListener)
            menu.addChangeListener((ChangeListener) target);
        menu.addMenuListener(new MenuListener()
        {
            public void menuSelected(MenuEvent e)
            {
                menu.removeAll();
                for (int i = 1; i < lines.length; i++)
                {
                    String id = lines[i].trim();
                    if (!id.isEmpty())
                        addItems(menu, target, Integer.parseInt(id.replace("*", "")), id.endsWith("*"));
                }
            }

            public void menuDeselected(MenuEvent e) { }
            public void menuCanceled(MenuEvent e) { }
        });
        return menu;
    }

    /** The items of command id (for a list command, one an index as long as the target shows them). */
    private void addItems(JMenu menu, CommandTarget target, int id, boolean list)
    {
        for (int index = 0; ; index++)
        {
            CommandState s = new CommandState(id, index, resources.getMenuText(id));
            target.updateCommandState(s, null);
            if (!s.visible)
                return;
            JMenuItem item = s.checked ? new JCheckBoxMenuItem(s.text, true) : new JMenuItem(s.text, s.icon);
            if (s.mnemonic != 0)
                item.setMnemonic(s.mnemonic);
            item.setEnabled(s.enabled);
            int i = index;
            item.addActionListener(e -> target.handleCommand(id, i, (Component) e.getSource()));
            menu.add(item);
            if (!list)
                return;
        }
    }
}
