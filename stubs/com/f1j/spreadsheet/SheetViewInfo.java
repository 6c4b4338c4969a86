// Stand-in for the component's SheetViewInfo: a view's settings for one sheet: its selection,
// scroll position (top row, left column), zoom and what the user may do (keys, mouse, sizing,
// in-cell editing, formulas, deleting, auto fill, the edit dialog, the locked-cell message).
package com.f1j.spreadsheet;

public class SheetViewInfo
{
    public Selection selection = new Selection();
    public int topRow;
    public int leftCol;
    public int zoom = 100;
    public int mouseMode;
    public boolean tabKeyEnabled = true;
    public boolean arrowKeysEnabled = true;
    public boolean mouseEnabled = true;
    public boolean allowResize = true;
    public boolean selectionEnabled = true;
    public boolean inCellEditing = true;
    public boolean formulaEntryAllowed = true;
    public boolean deleteAllowed = true;
    public boolean editDialogAllowed = true;
    public boolean autoFillEnabled;
    public boolean showLockedError = true;

    public int getZoom() { return zoom; }
    public boolean isSelectionEnabled() { return selectionEnabled; }
    public boolean isInCellEditing() { return inCellEditing; }
    public boolean isFormulaEntryAllowed() { return formulaEntryAllowed; }
    public boolean isDeleteAllowed() { return deleteAllowed; }
    public boolean isEditDialogAllowed() { return editDialogAllowed; }
    public boolean isAutoFillEnabled() { return autoFillEnabled; }
    public boolean isShowLockedError() { return showLockedError; }

    /** The last index a range may grow to along either axis (the smaller of the last row and column). */
    public int getMaxIndex()
    {
        return Math.min(selection.maxRow, selection.maxCol);
    }
}
