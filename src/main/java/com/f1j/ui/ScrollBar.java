/*
 * Editor component exposing a value, which is set together with its visible span and range.
 */
package com.f1j.ui;

public interface ScrollBar extends EditorComponent {

    int getValue();

    void setValues(int value,
            int visible,
            int min,
            int max);
}
