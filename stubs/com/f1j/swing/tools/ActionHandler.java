// Stand-in for the component's ActionHandler: what the items of a popup menu run their actions on
// and ask their states of (UIFactory for a chart).
package com.f1j.swing.tools;

import java.awt.Component;

public interface ActionHandler
{
    boolean executeAction(int id, int flags, Component source);
    boolean updateActionState(ActionState state, Component source);
    int getFlags(int id);
}
