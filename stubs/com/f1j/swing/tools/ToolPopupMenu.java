// Stand-in for the component's ToolPopupMenu: a popup menu of actions of a handler: before it
// shows, each item takes the state (text, enabled, visible) the handler gives it; choosing an
// item runs its action.
package com.f1j.swing.tools;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ToolPopupMenu extends JPopupMenu
{
    private final ActionHandler handler;
    private final List<JMenuItem> items = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    ToolPopupMenu(ActionHandler handler)
    {
        this.handler = handler;
    }

    void addAction(int id, String text)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> handler.executeAction(id, handler.getFlags(id), item));
        items.add(item);
        ids.add(id);
        texts.add(text);
        add(item);
    }

    public void show(Component invoker, int x, int y)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ActionState s = new ActionState(ids.get(i), texts.get(i));
            handler.updateActionState(s, invoker);
            items.get(i).setText(s.text);
            items.get(i).setEnabled(s.enabled);
            items.get(i).setVisible(s.visible);
        }
        super.show(invoker, x, y);
    }
}
