/*
 * Stand-in for the spreadsheet component's ValidationFailedEvent: an entry broke the cell's
 * validation rule. setAction chooses what happens: eActionRetry refuses the entry (the default),
 * eActionAccept stores it all the same.
 */
package com.f1j.swing;

public class ValidationFailedEvent extends java.util.EventObject {
    public static final short eActionRetry = 1, eActionAccept = 2;

    private final String entry;
    private final int row;
    private final int col;
    private short action = eActionRetry;

    public ValidationFailedEvent(JBook source, String entry, int row, int col) {
        super(source);
        this.entry = entry;
        this.row = row;
        this.col = col;
    }

    public short getAction() { return action; }
    public void setAction(short action) throws com.f1j.util.F1Exception {
        if (action != eActionRetry && action != eActionAccept) {
            throw new com.f1j.util.F1Exception(com.f1j.util.F1Exception.BAD_ARGUMENT, "Bad action " + action);
        }
        this.action = action;
    }
}
