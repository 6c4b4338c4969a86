// Stand-in for the component's SheetObject: a drawing object that is a sheet's own object rather
// than a form control (a picture); what DrawObject has.
package com.f1j.spreadsheet;

public abstract class SheetObject extends DrawObject
{
    protected SheetObject(SheetImpl sheet)
    {
        super(sheet);
    }
}
