/*
 * Stand-in for the spreadsheet component's SelectionChangedListener.
 */
package com.f1j.swing;

public interface SelectionChangedListener extends java.util.EventListener {
    void selectionChanged(SelectionChangedEvent e);
}
