// Stand-in for the component's ObjectAnchor: where a drawing object sits on its sheet: the cells
// of its top left and bottom right corners and the offsets into them (in 1/1024 of the cell's
// width or height).
package com.f1j.spreadsheet;

public class ObjectAnchor
{
    public int firstRow, firstRowOffset, firstCol, firstColOffset;
    public int lastRow, lastRowOffset, lastCol, lastColOffset;

    /**
     * Anchors the object from column x1, row y1 to column x2, row y2, each a column or row number
     * with the fraction of the cell (2.5 is the middle of column 2).
     */
    public void setPosition(double x1, double y1, double x2, double y2)
    {
        firstCol = (int) x1;
        firstColOffset = (int) ((x1 - firstCol) * 1024);
        firstRow = (int) y1;
        firstRowOffset = (int) ((y1 - firstRow) * 1024);
        lastCol = (int) x2;
        lastColOffset = (int) ((x2 - lastCol) * 1024);
        lastRow = (int) y2;
        lastRowOffset = (int) ((y2 - lastRow) * 1024);
    }

    void copyAnchor(ObjectAnchor a)
    {
        firstRow = a.firstRow;
        firstRowOffset = a.firstRowOffset;
        firstCol = a.firstCol;
        firstColOffset = a.firstColOffset;
        lastRow = a.lastRow;
        lastRowOffset = a.lastRowOffset;
        lastCol = a.lastCol;
        lastColOffset = a.lastColOffset;
    }
}
