// Stand-in for the component's SelectionBase: the selected ranges of a sheet view with the active
// cell (where entries go), the anchor cell (where the selection started) and the extent cell (the
// corner it was dragged or shifted to).
package com.f1j.spreadsheet;

import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.TextBuffer;

public class SelectionBase extends RangeList
{
    public final CellRef activeCell = new CellRef();
    public final CellRef anchorCell = new CellRef();
    public final CellRef extentCell = new CellRef();
    /** The last row and column the selection can reach. */
    int maxRow = Book.MAX_ROW, maxCol = Book.MAX_COL;

    public int getRangeCount() { return getCount(); }
    public CellRange getRange(int i) { return get(i); }
    public int getAnchorRow() { return anchorCell.getRow(); }
    public int getAnchorCol() { return anchorCell.getCol(); }
    public int getExtentRow() { return extentCell.getRow(); }
    public int getExtentCol() { return extentCell.getCol(); }

    /** Selects the one range from the anchor cell to row, col, keeping the active cell. */
    public void setExtent(int row, int col)
    {
        extentCell.set(row, col);
        ranges.clear();
        ranges.add(new CellRange(anchorCell.getRow(), anchorCell.getCol(), row, col));
    }

    /** Selects the range r1, c1 to r2, c2 with the active and anchor cell at row, col. */
    void select(int r1, int c1, int r2, int c2, int row, int col)
    {
        ranges.clear();
        ranges.add(new CellRange(r1, c1, r2, c2));
        activeCell.set(row, col);
        anchorCell.set(row, col);
        extentCell.set(row == r1 ? r2 : r1, col == c1 ? c2 : c1);
    }

    public void set(SelectionBase s)
    {
        ranges.clear();
        for (CellRange r : s.ranges)
            ranges.add(new CellRange(r));
        activeCell.set(s.activeCell);
        anchorCell.set(s.anchorCell);
        extentCell.set(s.extentCell);
        sheet = s.sheet;
    }

    /**
     * Moves the active cell to the next cell of the selection: across (then on to the next row,
     * as Tab does) or down (then on to the next column, as Enter does), wrapping inside a range
     * of more than one cell; ctrl moves the other way. A single cell selection moves out of it.
     */
    public void advance(boolean across, boolean ctrl)
    {
        boolean down = !across;
        int step = ctrl ? -1 : 1;
        int row = activeCell.getRow(), col = activeCell.getCol();
        CellRange r = ranges.isEmpty() ? null : ranges.get(0);
        if (r == null || (r.row1 == r.row2 && r.col1 == r.col2))
        {
            row = Math.max(0, Math.min(maxRow, row + (down ? step : 0)));
            col = Math.max(0, Math.min(maxCol, col + (down ? 0 : step)));
            select(row, col, row, col, row, col);
            return;
        }
        if (down)
        {
            row += step;
            if (row > r.row2 || row < r.row1)
            {
                row = step > 0 ? r.row1 : r.row2;
                col += step;
                if (col > r.col2 || col < r.col1)
                    col = step > 0 ? r.col1 : r.col2;
            }
        }
        else
        {
            col += step;
            if (col > r.col2 || col < r.col1)
            {
                col = step > 0 ? r.col1 : r.col2;
                row += step;
                if (row > r.row2 || row < r.row1)
                    row = step > 0 ? r.row1 : r.row2;
            }
        }
        activeCell.set(row, col);
    }

    /** The selected ranges as a reference text such as "B2:C4,E1". */
    public TextBuffer format(BasicLocaleInfo locale)
    {
        TextBuffer tb = new TextBuffer();
        for (int i = 0; i < ranges.size(); i++)
        {
            CellRange r = ranges.get(i);
            if (i > 0)
                tb.appendString(",");
            RefFormatter.appendColumn(r.col1, tb);
            tb.appendInt(r.row1 + 1);
            if (r.row1 != r.row2 || r.col1 != r.col2)
            {
                tb.appendString(":");
                RefFormatter.appendColumn(r.col2, tb);
                tb.appendInt(r.row2 + 1);
            }
        }
        return tb;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.JBook

    /** The last row and column the selection can reach, after the sheet's have changed. */
    public void setMax(int maxRow, int maxCol)
    {
        this.maxRow = maxRow;
        this.maxCol = maxCol;
    }
}
