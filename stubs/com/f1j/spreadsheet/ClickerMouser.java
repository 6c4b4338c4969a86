// Stand-in for the component's ClickerMouser: takes clicks anywhere in the view where nothing else
// does (objectsOnly: only on drawing objects).
package com.f1j.spreadsheet;

class ClickerMouser extends SheetMouser
{
    private final boolean objectsOnly;

    ClickerMouser(Controller c, boolean objectsOnly)
    {
        super(c);
        this.objectsOnly = objectsOnly;
    }

    public boolean hitTest()
    {
        return objectsOnly ? objectAt() != null : painter().bounds.contains(x(), y());
    }
}
