/*
 * Stand-in for the spreadsheet component's SelectionChangedEvent: the active sheet, cell or
 * selection changed.
 */
package com.f1j.swing;

public class SelectionChangedEvent extends java.util.EventObject {
    public SelectionChangedEvent(JBook source) {
        super(source);
    }
}
