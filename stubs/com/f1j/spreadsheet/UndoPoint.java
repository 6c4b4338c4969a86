// Stand-in for the component's UndoPoint: what undoing one edit of a sheet controller needs: the
// action and the sheet, selection and cell entries from before it.
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;
import com.f1j.util.Obj;

import java.util.ArrayList;
import java.util.List;

public class UndoPoint extends Obj
{
    final int action;
    final int sheet;
    final Selection selection = new Selection();
    /** Row, column and entry of each cell of the selected ranges that held one. */
    final List<Object[]> entries = new ArrayList<>();

    UndoPoint(Controller controller, int action) throws F1Exception
    {
        this.action = action;
        Sheet s = controller.getSheet();
        sheet = s.getIndex();
        selection.set(controller.getSelection());
        for (int i = 0; i < selection.getRangeCount(); i++)
        {
            CellRange r = selection.getRange(i);
            for (int row = r.row1; row <= Math.min(r.row2, r.row1 + 255); row++)
                for (int col = r.col1; col <= Math.min(r.col2, r.col1 + 255); col++)
                {
                    String entry = s.getEntry(row, col);
                    if (!entry.isEmpty())
                        entries.add(new Object[] {row, col, entry});
                }
        }
    }
}
