// Stand-in for the component's EditListener: listens to the edit fields of a view: their text and
// selection changes (as a TextInputListener, handed on to update(EditField, ...)) and the size
// their text needs (as a TextAreaSizer).
package com.f1j.ui;

public interface EditListener extends TextInputListener, TextAreaSizer
{
    void update(EditField field, int operation, int start, int len);

    default void update(TextInput source, int operation, int start, int len)
    {
        if (source instanceof EditField)
            update((EditField) source, operation, start, len);
    }
}
