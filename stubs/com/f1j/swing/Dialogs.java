// Stand-in for the component's Dialogs: its message boxes (a message with buttons over a parent
// component). DialogUtil, MessageBox, OptionDialogs and OptionPane are the same message box under
// the names the component's packages use.
package com.f1j.swing;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Dialogs
{
    /**
     * Shows message with title; optionType and messageType as JOptionPane's (-1 a plain OK box);
     * the button pressed, as JOptionPane's values (YES_OPTION/OK_OPTION 0).
     */
    public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType)
    {
        return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
    }
}
