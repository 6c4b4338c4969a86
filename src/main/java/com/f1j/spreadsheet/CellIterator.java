/*
 * Walks every cell whose flags have bit 0x2000 set. It goes book by book through the open-book
 * cache, sheet by sheet and row by row, skipping hidden books and books the optional filter
 * rejects. reset must run before next: it positions the iterator on the first match, and each next
 * call then moves to the following one. The public fields book, sheet, row and cell describe the
 * current position. The row and column bounds inherited from CellRange are reset for each sheet
 * and row.
 */
package com.f1j.spreadsheet;

import com.f1j.util.ObjList;

public class CellIterator extends CellRange
{
    public BookFilter filter;

    public BookImpl book;
    public SheetImpl sheet;
    public CellRow row;
    public Cell cell;

    public int colIndex;
    public int rowIndex;
    public int sheetIndex;
    // Index within the list of open books.
    public int bookIndex;
    Cache cache;

    public CellIterator(Cache cache)
    {
        this.cache = cache;
    }

    public boolean reset()
    {
        bookIndex = -1;

        return nextBook();
    }

    public boolean next()
    {
        while (true) {
            Cell nextCell;

            if (colIndex >= col2) {
                // When the row is used up, this tries the next row, then the next sheet (which
                // restarts at row -1), then the next book (which restarts at sheet -1). The first
                // of these to find a match leaves the iterator on it.
                if (nextRow() || nextSheet() || nextBook()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Pre-increment moves past the cell returned last time.
                nextCell = row.cells[++colIndex];
            }

            if (nextCell == null || (nextCell.flags & 0x2000) == 0) {
                continue;
            } else {
                cell = nextCell;
                return true;
            }
        }
    }

    boolean nextBook()
    {

        for (++bookIndex ; bookIndex < ((ObjList) cache).size ; ++bookIndex) {
            book = cache.getBook(bookIndex);

            if (book.hidden || (filter != null && !filter.accept(book)))
                continue;

            sheetIndex = -1;
            if (nextSheet())
                return true;
        }
        return false;
    }

    boolean nextRow()
    {
        Cell nextCell;

        while (rowIndex < row2) {
            row = sheet.rows[++rowIndex];

            if (row != null) {

                // The columns span the whole row list, from 0 to size-1.
                col1 = 0;
                colIndex = 0;
                col2 = ((ObjList) row).size - 1;

                // First matching entry in this row?
                for (; colIndex <= col2; ++colIndex) {
                    nextCell = row.cells[colIndex];

                    if (nextCell != null && (nextCell.flags & 0x2000) != 0) {
                        // colIndex stays on this cell, so next resumes just after it.
                        cell = nextCell;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean nextSheet()
    {
        while ((++sheetIndex < book.getSheetCount())) {
            sheet = book.sheets[sheetIndex];

            // The rows cover the whole sheet list, and rowIndex -1 makes nextRow start at row 0.
            setRows(0, ((ObjList) sheet).size - 1);
            rowIndex = -1;

            if (nextRow())
                return true;
        }
        return false;
    }
}
