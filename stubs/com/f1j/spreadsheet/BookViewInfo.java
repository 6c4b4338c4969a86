// Stand-in for the component's BookViewInfo: a view's settings for the whole book: the selected
// sheets, whether the edit bar shows the active cell's reference (formula bar), and whether the
// designer may be opened.
package com.f1j.spreadsheet;

public class BookViewInfo
{
    public boolean[] selectedSheets;
    public boolean formulaBarVisible = true;
    public boolean designerEnabled;

    BookViewInfo(int sheets)
    {
        selectedSheets = new boolean[Math.max(1, sheets)];
        selectedSheets[0] = true;
    }

    public boolean isSheetSelected(int sheet)
    {
        return sheet < selectedSheets.length && selectedSheets[sheet];
    }

    public boolean isFormulaBarVisible() { return formulaBarVisible; }
    public boolean isDesignerEnabled() { return designerEnabled; }

    /** Selects the one sheet. */
    void selectOnly(int sheet, int count)
    {
        selectedSheets = new boolean[Math.max(count, sheet + 1)];
        selectedSheets[sheet] = true;
    }
}
