// Stand-in for the component's CommandTarget: what the designer's menus, tool bars and keys run
// their commands on and ask their states of.
package com.f1j.swing.tools;

import java.awt.Component;

public interface CommandTarget
{
    boolean handleCommand(int id, int index, Component requester);
    boolean updateCommandState(CommandState state, Component item);
}
