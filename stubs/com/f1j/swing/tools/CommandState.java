// Stand-in for the component's CommandState: the state of a command's menu item or tool as its
// target gives it: id (and index among the items of a list command), text (and the alternatives
// it is made from), mnemonic, icon, enabled, visible and checked.
package com.f1j.swing.tools;

import javax.swing.Icon;

public class CommandState
{
    public int id;
    public int index;
    public String text;
    public String[] alternatives;
    public char mnemonic;
    public Icon icon;
    public boolean enabled;
    public boolean visible = true;
    public boolean checked;

    public CommandState(int id, int index, String text)
    {
        this.id = id;
        this.index = index;
        this.text = text;
    }
}
