/*
 * Editor component holding string items, with single selection by index.
 */
package com.f1j.ui;

public interface ListControl extends EditorComponent {

    void addItem(String label);

    int getSelectedIndex();

    void remove();

    void removeAllItems();

    void select(int index);
}
