/*
 * Editor component carrying a text label that can be removed.
 */
package com.f1j.ui;

public interface LabeledControl extends EditorComponent {

    void remove();

    void setLabel(String label);
}
