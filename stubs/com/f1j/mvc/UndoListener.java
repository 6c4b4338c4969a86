// Stand-in for the component's UndoListener: what is told of each undoable edit made to a model
// (the designer keeps them in its edit history).
package com.f1j.mvc;

public interface UndoListener
{
    void addUndoEdit(UndoEdit edit);
}
