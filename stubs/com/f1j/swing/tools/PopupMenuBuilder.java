// Stand-in for the component's PopupMenuBuilder: builds a popup menu of an action handler from a
// menu resource. The menu resources are not in the tree; MENUS holds the action ids of the menus
// the present handlers run (UIFactory's chart menu, worked out from its executeAction and
// updateActionState), their texts being the resources'.
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

import java.util.HashMap;
import java.util.Map;

public class PopupMenuBuilder
{
    private static final Map<Integer, int[]> MENUS = new HashMap<>();

    static
    {
        MENUS.put(384, new int[] {371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 727, 382, 383});
    }

    private final Resources resources;

    public PopupMenuBuilder(Group group)
    {
        resources = Resources.forGroup(group);
    }

    /** The popup of menu menuId (titled by titleId) of handler. */
    public ToolPopupMenu build(ActionHandler handler, int menuId, int titleId)
    {
        ToolPopupMenu menu = new ToolPopupMenu(handler);
        menu.setLabel(resources.getMenuText(titleId));
        int[] ids = MENUS.get(menuId);
        if (ids != null)
            for (int id : ids)
                menu.addAction(id, resources.getMenuText(id));
        return menu;
    }
}
