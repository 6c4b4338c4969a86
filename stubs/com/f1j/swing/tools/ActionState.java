// Stand-in for the component's ActionState: the state of a popup menu item as its handler gives
// it: id, text, enabled and visible.
package com.f1j.swing.tools;

public class ActionState
{
    public int id;
    public String text;
    public boolean enabled = true;
    public boolean visible = true;

    public ActionState(int id, String text)
    {
        this.id = id;
        this.text = text;
    }
}
