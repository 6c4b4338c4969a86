// Stand-in for the component's DialogUtil: its message box (see Dialogs).
package com.f1j.swing;

public class DialogUtil extends Dialogs
{
}
