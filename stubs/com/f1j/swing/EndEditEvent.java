/*
 * Stand-in for the spreadsheet component's EndEditEvent: a user ends editing a cell; the text is
 * stored unless a listener calls JBook.cancelEdit().
 */
package com.f1j.swing;

public class EndEditEvent extends java.util.EventObject {
    private final String editString;
    private final int row;
    private final int col;

    public EndEditEvent(JBook source, String editString, int row, int col) {
        super(source);
        this.editString = editString;
        this.row = row;
        this.col = col;
    }

    public String getEditString() { return editString; }
    public int getRow() { return row; }
}
