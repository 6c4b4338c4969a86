// Stand-in for the component's BookUndoEdit: an undoable edit made to the book of a designer
// window: undoing or redoing it brings that window to the front first.
package com.f1j.swing.tools;

import com.f1j.mvc.UndoEdit;

import javax.swing.JInternalFrame;
import javax.swing.undo.AbstractUndoableEdit;

public class BookUndoEdit extends AbstractUndoableEdit
{
    private final UndoEdit edit;
    private final JInternalFrame frame;

    public BookUndoEdit(UndoEdit edit, JInternalFrame frame)
    {
        this.edit = edit;
        this.frame = frame;
    }

    JInternalFrame getFrame()
    {
        return frame;
    }

    private void activate()
    {
        try
        {
            if (frame != null && !frame.isSelected())
                frame.setSelected(true);
        }
        catch (java.beans.PropertyVetoException e)
        {
            // the window stays behind; the edit is still undone in its book
        }
    }

    public String getPresentationName() { return edit.getPresentationName(); }

    public void undo()
    {
        super.undo();
        activate();
        edit.undo();
    }

    public void redo()
    {
        super.redo();
        activate();
        edit.redo();
    }
}
