// Stand-in for the component's FormulaTokens: a parsed formula. The stand-in keeps the formula's
// text (without its '=') and the sheet its references are relative to; CalcEngine checks and
// evaluates the text through Apache POI.
package com.f1j.spreadsheet;

import com.f1j.util.CopyInfo;
import com.f1j.util.Obj;

public class FormulaTokens extends Obj
{
    final String text;
    final SheetImpl sheet;

    FormulaTokens(String text, SheetImpl sheet)
    {
        this.text = text;
        this.sheet = sheet;
    }

    /** The formula for the copy: on the copy's target sheet when it goes to another book. */
    public FormulaTokens copy(CopyInfo ci)
    {
        if (ci instanceof CellCopyInfo && ((CellCopyInfo) ci).isCrossBook() && ((CellCopyInfo) ci).sheet != null)
            return new FormulaTokens(text, ((CellCopyInfo) ci).sheet);
        return new FormulaTokens(text, sheet);
    }

    public String toString()
    {
        return text;
    }
}
