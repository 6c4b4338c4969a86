/*
 * Stand-in for the spreadsheet component's StartEditListener.
 */
package com.f1j.swing;

public interface StartEditListener extends java.util.EventListener {
    void startEdit(StartEditEvent e);
}
