// Stand-in for the component's ItemListBox: a ListBox of items of which several may be selected.
package com.f1j.swing.tools;

import javax.swing.ListSelectionModel;

public class ItemListBox extends ListBox
{
    public ItemListBox()
    {
        getList().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
}
