// Stand-in for the component's EditField: a text field a user edits cell entries in (the edit
// bar's field, the in-cell editor): a TextInput.
package com.f1j.ui;

public interface EditField extends TextInput
{
}
