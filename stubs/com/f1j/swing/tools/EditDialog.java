// Stand-in for the component's EditDialog: a dialog that edits a model as one undoable edit: OK
// begins the edit (getDialogModel), applies the dialog and ends the edit, which then goes to the
// dialog's undo listeners when it changed something.
package com.f1j.swing.tools;

import com.f1j.mvc.ModelEdit;
import com.f1j.mvc.UndoListener;
import com.f1j.mvc.UndoTracker;
import com.f1j.stdgui.Resources;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;

import java.awt.Component;

public class EditDialog extends BaseDialog
{
    private final UndoTracker undoTracker = new UndoTracker();

    public EditDialog(Component owner, com.f1j.mvc.Adapter adapter, Group group, Resources resources, boolean modal, int titleId, int helpId)
    {
        super(owner, adapter, group, resources, modal, titleId, helpId);
    }

    public void addUndoListener(UndoListener l)
    {
        undoTracker.addListener(l);
    }

    /** The edit of the model that applying the dialog is; null: the dialog makes no undoable edit. */
    protected ModelEdit getDialogModel() throws F1Exception
    {
        return null;
    }

    protected void onOk() throws Throwable
    {
        ModelEdit edit = getDialogModel();
        try
        {
            super.onOk();
        }
        finally
        {
            if (edit != null)
            {
                edit.end();
                if (edit.isSignificant())
                    undoTracker.postEdit(edit);
            }
        }
    }
}
