// Stand-in for the formula engine's RefFormulaToken: a token that refers to a name through a
// book or sheet reference (another book's name, or an add-in function name).
package com.f1j.calc;

import com.f1j.spreadsheet.DefinedName;

public class RefFormulaToken extends RefToken
{
    public final RefInfo refInfo;
    public final ExternalRef externalRef;

    RefFormulaToken(RefInfo refInfo, DefinedName name, ExternalRef externalRef, short token, int baseClass)
    {
        super(name, token, baseClass);
        this.refInfo = refInfo;
        this.externalRef = externalRef;
    }

    public String toString()
    {
        String book = refInfo == null || refInfo.target == null ? "" : "[" + refInfo.target.name + "]";

        return "name " + book + (externalRef != null ? externalRef.name : name == null ? "?" : name.name);
    }
}
