// Stand-in for the component's CommandHandler: runs the commands of a target bound to keys (a
// key table of the resources: lines "command key modifiers"); a key bound to a command runs it.
package com.f1j.swing.tools;

import com.f1j.util.Group;
import com.f1j.util.RscBase;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

public class CommandHandler
{
    private final CommandTarget target;
    private final Map<Long, Integer> keys = new HashMap<>();

    public CommandHandler(Group group, CommandTarget target, RscBase resources, int tableId)
    {
        this.target = target;
        String table = resources.getText(tableId);
        if (table != null)
            for (String line : table.split("\n"))
            {
                String[] f = line.trim().split("\\s+");
                if (f.length == 3)
                    keys.put(key(Integer.parseInt(f[1]), Integer.parseInt(f[2])), Integer.parseInt(f[0]));
            }
    }

    private static long key(int code, int modifiers)
    {
        return (long) code << 32 | modifiers;
    }

    /** Runs the command bound to a pressed key; whether there was one. */
    public boolean handleKey(KeyEvent e)
    {
        if (e.getID() != KeyEvent.KEY_PRESSED)
            return false;
        Integer id = keys.get(key(e.getKeyCode(), e.getModifiersEx()));
        if (id == null)
            return false;
        CommandState state = new CommandState(id, -1, null);
        if (!target.updateCommandState(state, null) || state.enabled)
            target.handleCommand(id, -1, e.getComponent());
        return true;
    }
}
