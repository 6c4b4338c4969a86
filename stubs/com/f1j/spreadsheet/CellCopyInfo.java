// Stand-in for the component's CellCopyInfo: the context of a copy of cells or objects: the sheet
// and book copied to and the book copied from (a copy across books takes fonts and formats into
// the target book's pools).
package com.f1j.spreadsheet;

import com.f1j.util.CopyInfo;

public class CellCopyInfo extends CopyInfo
{
    public SheetImpl sheet;
    public BookImpl targetBook;
    public BookImpl sourceBook;

    CellCopyInfo(SheetImpl target, SheetImpl source)
    {
        sheet = target;
        targetBook = target == null ? null : target.book;
        sourceBook = source == null ? null : source.book;
    }

    public boolean isCrossBook()
    {
        return targetBook != sourceBook;
    }
}
