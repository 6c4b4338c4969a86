// Stand-in for the component's ModelEdit: an edit of a model that a dialog begins before it
// applies its pages and ends after. The model records in it each change made meanwhile (how to
// set the value back, how to set it again), so the edit, posted to the undo listeners, undoes the
// changes in reverse order and redoes them in order.
package com.f1j.mvc;

import java.util.ArrayList;
import java.util.List;

public class ModelEdit extends UndoEdit
{
    private final List<Runnable> undos = new ArrayList<>();
    private final List<Runnable> redos = new ArrayList<>();
    private final Runnable onEnd;

    /** onEnd: what the model does when the edit ends (it stops recording into it). */
    public ModelEdit(String name, Runnable onEnd)
    {
        super(name, null, null);
        this.onEnd = onEnd;
        setActions(() -> {
            for (int i = undos.size(); i-- > 0;)
                undos.get(i).run();
        }, () -> redos.forEach(Runnable::run));
    }

    /** A change made during the edit. */
    public void add(Runnable undo, Runnable redo)
    {
        undos.add(undo);
        redos.add(redo);
    }

    /** Whether any change was made during the edit. */
    public boolean isSignificant()
    {
        return !undos.isEmpty();
    }

    /** The changes are made: later ones are no longer the edit's. */
    public void end()
    {
        if (onEnd != null)
            onEnd.run();
    }
}
