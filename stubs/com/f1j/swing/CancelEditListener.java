/*
 * Stand-in for the spreadsheet component's CancelEditListener.
 */
package com.f1j.swing;

public interface CancelEditListener extends java.util.EventListener {
    void cancelEdit(CancelEditEvent e);
}
