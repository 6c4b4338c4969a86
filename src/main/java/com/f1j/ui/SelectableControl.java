/*
 * Labeled, removable editor component with an on/off selected state.
 */
package com.f1j.ui;

public interface SelectableControl extends EditorComponent {

    boolean isSelected();

    void remove();

    void setLabel(String label);

    void setSelected(boolean selected);
}
