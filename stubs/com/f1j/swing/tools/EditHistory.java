// Stand-in for the component's EditHistory: the designer's undo and redo history (at most its
// limit of edits), with the names the Undo and Redo commands show. When a window closes, its
// edits leave the history (attachFrame).
package com.f1j.swing.tools;

import javax.swing.JInternalFrame;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class EditHistory extends UndoManager
{
    /** The name of the edit Undo would undo; null for none. */
    public String undoLabel()
    {
        UndoableEdit e = editToBeUndone();
        return e == null ? null : e.getPresentationName();
    }

    public String redoLabel()
    {
        UndoableEdit e = editToBeRedone();
        return e == null ? null : e.getPresentationName();
    }

    /** A window of the designer closes: the edits made in it leave the history. */
    public synchronized void attachFrame(JInternalFrame frame)
    {
        if (!frame.isClosed() && frame.isDisplayable())
            return;
        for (int i = edits.size(); i-- > 0;)
        {
            UndoableEdit e = edits.elementAt(i);
            if (e instanceof BookUndoEdit && ((BookUndoEdit) e).getFrame() == frame)
                trimEdits(i, i);
        }
    }
}
