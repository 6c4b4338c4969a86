// Stand-in for the component's ListBox: a scrolling list of strings (a JList in a scroll pane)
// with the item calls of the component's dialogs. A list whose items come from a list resource
// (bound by a ComponentBuilder) holds as many items as are selected in it: their texts are the
// resource's (empty where the resource is, see stdgui Resources).
package com.f1j.swing.tools;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class ListBox extends JScrollPane
{
    private final DefaultListModel<String> model = new DefaultListModel<>();
    private final JList<String> list = new JList<>(model);
    private boolean bound;

    public ListBox()
    {
        setViewportView(list);
        list.setVisibleRowCount(6);
    }

    public JList<String> getList() { return list; }

    /** The items come from a list resource (see the class comment). */
    void setBound(boolean bound) { this.bound = bound; }

    public void addListSelectionListener(ListSelectionListener l) { list.addListSelectionListener(l); }

    public int getItemCount() { return model.getSize(); }
    public String getItem(int i) { return model.get(i); }
    public void addItem(String item) { model.addElement(item); }

    public void insertItem(String item, int index)
    {
        model.add(Math.max(0, Math.min(index, model.getSize())), item);
    }

    public void removeItemAt(int i)
    {
        if (i >= 0 && i < model.getSize())
            model.remove(i);
    }

    public void removeItem(String item) { model.removeElement(item); }
    public void removeAllItems() { model.clear(); }

    public void setItems(String[] items)
    {
        model.clear();
        if (items != null)
            for (String s : items)
                model.addElement(s);
    }

    public void setItems(List<?> items)
    {
        model.clear();
        if (items != null)
            for (Object o : items)
                model.addElement(o == null ? null : o.toString());
    }

    public void setListData(Vector<?> items) { setItems(items); }

    public int getSelectedIndex() { return list.getSelectedIndex(); }
    public int[] getSelectedIndices() { return list.getSelectedIndices(); }
    public String getSelectedItem() { return list.getSelectedValue(); }

    /** Selects item i (nothing for -1 or past the end of a list of its own items). */
    public void setSelectedIndex(int i)
    {
        while (bound && i >= model.getSize())
            model.addElement("");
        if (i < 0 || i >= model.getSize())
            list.clearSelection();
        else
        {
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
        }
    }

    public void select(int i) { setSelectedIndex(i); }

    public void setSelectedIndices(int[] indices) { list.setSelectedIndices(indices); }

    public void setSelectedItem(String item)
    {
        int i = model.indexOf(item);
        if (i >= 0)
            setSelectedIndex(i);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }
}
