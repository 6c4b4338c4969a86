// Stand-in for the component's EditableComboBox: an editable combo box of the designer's tool
// bars (font names, font sizes), filled with items on demand.
package com.f1j.swing.tools;

import com.f1j.util.Group;

import javax.swing.JComboBox;

public class EditableComboBox extends JComboBox<Object>
{
    private boolean sorted;

    public EditableComboBox()
    {
        setEditable(true);
    }

    /** Prepares to be filled: editable or not, the items sorted or not (group: their locale). */
    public void populate(boolean editable, boolean sorted, Group group)
    {
        setEditable(editable);
        this.sorted = sorted;
    }

    public void setItems(Object[] items)
    {
        removeAllItems();
        Object[] list = items.clone();
        if (sorted)
            java.util.Arrays.sort(list, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
        for (Object o : list)
            addItem(o);
    }

    public int indexOfItem(String item)
    {
        for (int i = 0; i < getItemCount(); i++)
            if (String.valueOf(getItemAt(i)).equalsIgnoreCase(item))
                return i;
        return -1;
    }
}
