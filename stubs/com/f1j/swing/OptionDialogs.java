// Stand-in for the component's OptionDialogs: its message box (see Dialogs).
package com.f1j.swing;

public class OptionDialogs extends Dialogs
{
}
