// Stand-in for the component's HyperlinkMouser: follows hyperlinks: the pointer is over a cell
// that has one.
package com.f1j.spreadsheet;

class HyperlinkMouser extends SheetMouser
{
    HyperlinkMouser(Controller c) { super(c); }

    public boolean hitTest()
    {
        if (!inCells())
            return false;
        Painter p = painter();
        org.apache.poi.hssf.usermodel.HSSFRow row = sheetController().getSheet().poi.getRow(p.rowAxis.indexAt(y()));
        return row != null && row.getCell(p.colAxis.indexAt(x())) != null && row.getCell(p.colAxis.indexAt(x())).getHyperlink() != null;
    }
}
