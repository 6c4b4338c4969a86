/*
 * List control that can also select several items through an index array.
 */
package com.f1j.ui;

public interface MultiSelectList extends ListControl {

    int[] getSelectedIndices();

    void setMultipleSelections(boolean multipleSelections);

    void setSelectedIndices(int[] selectedIndices);
}
