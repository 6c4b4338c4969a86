// Stand-in for the component's UndoEdit: one change to a model that can be undone and redone,
// with the name the undo and redo commands show ("Undo Format Chart"). What it undoes is given
// by whoever makes it as the two actions that set the model back and forward.
package com.f1j.mvc;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoEdit extends AbstractUndoableEdit
{
    private final String name;
    private Runnable undoAction;
    private Runnable redoAction;

    public UndoEdit(String name, Runnable undoAction, Runnable redoAction)
    {
        this.name = name;
        this.undoAction = undoAction;
        this.redoAction = redoAction;
    }

    /** Sets what undo and redo do, where the edit is made before the change is known. */
    protected void setActions(Runnable undoAction, Runnable redoAction)
    {
        this.undoAction = undoAction;
        this.redoAction = redoAction;
    }

    public String getPresentationName()
    {
        return name == null ? "" : name;
    }

    public void undo() throws CannotUndoException
    {
        super.undo();
        if (undoAction != null)
            undoAction.run();
    }

    public void redo() throws CannotRedoException
    {
        super.redo();
        if (redoAction != null)
            redoAction.run();
    }
}
