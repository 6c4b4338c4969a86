/*
 * Stand-in for the spreadsheet component's ValidationFailedListener.
 */
package com.f1j.swing;

public interface ValidationFailedListener extends java.util.EventListener {
    void validationFailed(ValidationFailedEvent e);
}
