/*
 * Stand-in for the spreadsheet component's CancelEditEvent: an edit ended without storing.
 */
package com.f1j.swing;

public class CancelEditEvent extends java.util.EventObject {
    public CancelEditEvent(JBook source) {
        super(source);
    }
}
