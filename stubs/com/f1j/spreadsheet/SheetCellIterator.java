// Stand-in for the component's SheetCellIterator: walks the cells of a range of a sheet that hold
// a value or formula, row by row.
package com.f1j.spreadsheet;

class SheetCellIterator
{
    private final SheetImpl sheet;
    private final CellRange range;
    private int row, col;
    Cell cell;

    SheetCellIterator(SheetImpl sheet, CellRange range)
    {
        this.sheet = sheet;
        this.range = range;
    }

    boolean first()
    {
        row = range.row1;
        col = range.col1 - 1;
        return next();
    }

    boolean next()
    {
        int lastRow = Math.min(range.row2, sheet.poi.getLastRowNum());
        while (row <= lastRow)
        {
            while (++col <= range.col2)
            {
                cell = sheet.getCell(row, col);
                if (cell != null && cell.type != 0)
                    return true;
            }
            row++;
            col = range.col1 - 1;
        }
        cell = null;
        return false;
    }
}
