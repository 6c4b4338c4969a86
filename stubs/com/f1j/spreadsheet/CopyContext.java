// Stand-in for the component's CopyContext: the context of copying a chart (a CellCopyInfo).
package com.f1j.spreadsheet;

public class CopyContext extends CellCopyInfo
{
    CopyContext(SheetImpl target, SheetImpl source)
    {
        super(target, source);
    }
}
