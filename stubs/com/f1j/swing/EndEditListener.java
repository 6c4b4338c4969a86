/*
 * Stand-in for the spreadsheet component's EndEditListener.
 */
package com.f1j.swing;

public interface EndEditListener extends java.util.EventListener {
    void endEdit(EndEditEvent e);
}
