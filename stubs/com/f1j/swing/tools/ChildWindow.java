// Stand-in for the component's ChildWindow: a window the designer opens beside its main window
// (and closes with it).
package com.f1j.swing.tools;

import java.awt.Frame;

import javax.swing.JDialog;

public class ChildWindow extends JDialog
{
    public ChildWindow(Frame owner, String title)
    {
        super(owner, title, false);
    }
}
