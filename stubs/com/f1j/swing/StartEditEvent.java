/*
 * Stand-in for the spreadsheet component's StartEditEvent: a user starts editing a cell; a
 * listener may call JBook.cancelEdit() to stop the edit.
 */
package com.f1j.swing;

public class StartEditEvent extends java.util.EventObject {
    private final String editString;

    public StartEditEvent(JBook source, String editString) {
        super(source);
        this.editString = editString;
    }

    /** The text the edit starts with: the cell's entry, or the key that started typing. */
    public String getEditString() { return editString; }
}
