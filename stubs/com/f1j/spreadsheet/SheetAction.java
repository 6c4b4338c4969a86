// Stand-in for the component's SheetAction: carries out a sheet controller's edits on the
// selected sheets of its view: entering a value or an array formula, clearing cells and ranges,
// copying formats. The cells themselves change through the Book (Apache POI).
package com.f1j.spreadsheet;

import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.TextBuffer;

import org.apache.poi.ss.util.CellRangeAddress;

public class SheetAction
{
    private final Controller controller;
    private int[] sheets = new int[0];
    private int nextSheet;
    private short actionId;

    SheetAction(Controller controller)
    {
        this.controller = controller;
    }

    /** The kind of edit being carried out (what an undo point names). */
    public void setActionId(short id)
    {
        actionId = id;
    }

    /** Starts again at the first selected sheet. */
    public void resetSheets()
    {
        sheets = controller.getSelectedSheets();
        nextSheet = 0;
    }

    public boolean hasNextSheet()
    {
        return nextSheet < sheets.length;
    }

    public Sheet nextSheet()
    {
        return controller.book().getSheet(sheets[nextSheet++]);
    }

    /** Enters text (an entry as typed: a value or a formula) in the cell of every selected sheet, through the view. */
    public void enterValue(View view, BasicLocaleInfo locale, int row, int col, TextBuffer text) throws F1Exception
    {
        for (resetSheets(); hasNextSheet();)
            view.enterEntry(nextSheet().getIndex(), row, col, text.toString());
    }

    /** Enters the formula as an array formula of the range on every selected sheet. */
    public void enterArrayFormula(View view, int row1, int col1, int row2, int col2, TextBuffer formula) throws F1Exception
    {
        String f = formula.toString();
        f = f.startsWith("=") ? f.substring(1) : f;
        for (resetSheets(); hasNextSheet();)
        {
            Sheet s = nextSheet();
            try
            {
                s.poi.setArrayFormula(f, new CellRangeAddress(row1, row2, col1, col2));
            }
            catch (RuntimeException e)
            {
                throw new F1Exception(F1Exception.BAD_FORMULA, e.getMessage());
            }
        }
        view.m_book.changed();
    }

    /** Clears what (1 formats, 2 values, 3 both) of the cells on every selected sheet. */
    public void clearCells(int row1, int col1, int row2, int col2, boolean objects, short action, short what, boolean all) throws F1Exception
    {
        setActionId(action);
        for (resetSheets(); hasNextSheet();)
        {
            Sheet s = nextSheet();
            s.clearRange(row1, col1, row2, col2, what);
            if (objects && s instanceof SheetImpl)
                ((SheetImpl) s).removeObjectsIn(row1, col1, row2, col2);
        }
    }

    public void clearRange(CellRange r, boolean objects, short action, short what, boolean all) throws F1Exception
    {
        clearCells(r.row1, r.col1, r.row2, r.col2, objects, action, what, all);
    }

    /** Copies what (4 formats) of the source range onto the destination on every selected sheet. */
    public void copyFormats(CellRange dest, CellRange src, short action, boolean objects, short what) throws F1Exception
    {
        setActionId(action);
        Book b = controller.book();
        for (resetSheets(); hasNextSheet();)
        {
            int s = nextSheet().getIndex();
            b.copyRange(s, dest.row1, dest.col1, dest.row2, dest.col2, b, s, src.row1, src.col1, src.row2, src.col2, what);
        }
    }
}
