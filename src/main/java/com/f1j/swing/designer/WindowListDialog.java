/*
 * Provides a modal dialog that lists the designer's document frame titles in frame order, so list
 * index i is frame i. The close button closes every selected frame. The activate button, through
 * applyChanges, restores and selects one frame. valueChanged enables activation only when exactly
 * one entry is selected.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ListBox;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;

class WindowListDialog extends DesignerDialog
{
    private ListBox windowList;
    private JButton closeButton;
    private JButton activateButton;

    WindowListDialog(Designer designer)
    {
        super(designer, true, 205);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == closeButton)
        {
            closeSelected();
        }
        else if (event.getSource() == activateButton)
        {
            applyChanges();
        }
        else
        {
            super.actionPerformed(event);
        }
    }

    private void closeSelected()
    {
        int[] indices = windowList.getSelectedIndices();
        int n = indices.length;

        // All frames are looked up before any is closed, so every index is resolved against the
        // frame list as it stood when the selection was read.
        DocumentFrame[] selected = new DocumentFrame[n];
        for (int i = 0; i < n; i++)
        {
            selected[i] = super.designer.getFrame(indices[i]);
        }

        for (int i = 0; i < n; i++)
        {
            // A frame that refuses to close stops the loop. Frames closed before it are already
            // gone from the list, and the dialog stays open.
            if (!selected[i].tryClose())
            {
                return;
            }
            windowList.removeItem(selected[i].getTitle());
        }

        // The dialog is disposed only when every selected frame has closed; an empty selection
        // disposes it at once.
        this.dispose();
    }

    protected void populateList()
    {
        int numWindows = super.designer.getFrameCount();
        Vector list = new Vector(numWindows);
        for (int i = 0; i < numWindows; i++)
        {
            // Titles are added in frame index order, which keeps list index and frame index equal.
            list.addElement(super.designer.getFrame(i).getTitle());
        }
        windowList.setListData(list);
        windowList.select(0);
    }

    protected void initComponents()
    {
        super.initComponents();

        windowList = getList(239);
        closeButton = getButton(241);
        activateButton = getButton(240);
    }

    protected void applyChanges()
    {
        // Any exception while looking up or activating the frame is ignored, and the dialog closes
        // anyway.
        try
        {
            DocumentFrame selected = super.designer.getFrame(windowList.getSelectedIndex());
            // The frame is de-iconified before it is selected.
            if (selected.isIcon())
            {
                selected.setIcon(false);
            }
            if (!selected.isSelected())
            {
                selected.setSelected(true);
            }
        }
        catch (Throwable throwable)
        {
        }

        this.dispose();
    }

    public void valueChanged(ListSelectionEvent listeventSelection)
    {
        // Activation needs exactly one selected entry; zero or several disable it.
        activateButton.setEnabled(windowList.getSelectedIndices().length == 1);
    }
}
