// Stand-in for the component's Axis: the rows or the columns of a sheet view's pane: where the
// cells start and end in pixels, which are scrolled into view, and the pixel size of each (from
// the book's row heights and column widths at the view's zoom; hidden ones are 0).
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;

public class Axis
{
    private final View view;
    private final boolean rows;
    public int startPixel;
    public int endPixel;
    public int maxPixel;

    Axis(View view, boolean rows)
    {
        this.view = view;
        this.rows = rows;
    }

    int max()
    {
        return rows ? view.getSheet().getMaxRow() : view.getSheet().getMaxCol();
    }

    /** The pixel size of row or column i. */
    int size(int i)
    {
        Book b = view.m_book;
        int s = view.getSheet().getIndex();
        try
        {
            int px = rows ? (b.isRowHidden(s, i) ? 0 : b.getRowHeight(s, i) / 15)
                : (b.isColHidden(s, i) ? 0 : b.getColWidth(s, i) * 7 / 256);
            return px * view.getSheetViewInfo().getZoom() / 100;
        }
        catch (F1Exception e)
        {
            return 0;
        }
    }

    int first()
    {
        return rows ? view.getSheetViewInfo().topRow : view.getSheetViewInfo().leftCol;
    }

    void setFirst(int i)
    {
        i = Math.max(0, Math.min(max(), i));
        if (rows)
            view.getSheetViewInfo().topRow = i;
        else
            view.getSheetViewInfo().leftCol = i;
    }

    /** The pixel where row or column i starts (before startPixel for one scrolled out). */
    int pixelOf(int i)
    {
        int p = startPixel, f = first();
        if (i >= f)
            for (int k = f; k < i; k++)
                p += size(k);
        else
            for (int k = i; k < f; k++)
                p -= size(k);
        return p;
    }

    /** The row or column at pixel p (the last one at or before it). */
    int indexAt(int p)
    {
        int i = first(), x = startPixel;
        while (p < x && i > 0)
            x -= size(--i);
        while (i < max() && x + size(i) <= p)
            x += size(i++);
        return i;
    }

    public int getFirstVisible()
    {
        return first();
    }

    /** The last row or column that is wholly in view. */
    public int getLastVisible()
    {
        int i = first(), x = startPixel + size(i);
        while (i < max() && x + size(i + 1) <= endPixel)
            x += size(++i);
        return i;
    }

    /** Brings i into view, scrolling as little as possible. */
    void show(int i)
    {
        if (i < first())
            setFirst(i);
        else
            while (i > getLastVisible() && first() < i)
                setFirst(first() + 1);
    }

    /**
     * Where a move from index from toward to ends: to, kept inside the sheet and stepped on past
     * hidden rows or columns in the direction of the move.
     */
    public int constrain(int from, int to)
    {
        int i = Math.max(0, Math.min(max(), to));
        int step = to < from ? -1 : 1;
        while (size(i) == 0 && i + step >= 0 && i + step <= max())
            i += step;
        return i;
    }
}
