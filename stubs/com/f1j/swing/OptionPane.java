// Stand-in for the component's OptionPane: its message box (see Dialogs).
package com.f1j.swing;

public class OptionPane extends Dialogs
{
}
