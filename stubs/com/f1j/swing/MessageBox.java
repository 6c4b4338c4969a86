// Stand-in for the component's MessageBox: its message box (see Dialogs).
package com.f1j.swing;

public class MessageBox extends Dialogs
{
}
