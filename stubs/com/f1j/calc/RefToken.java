// Stand-in for the formula engine's RefToken: a token that refers to a defined name of the book.
package com.f1j.calc;

import com.f1j.spreadsheet.DefinedName;

public class RefToken
{
    public final DefinedName name;
    public final short token;
    public final int baseClass;

    RefToken(DefinedName name, short token, int baseClass)
    {
        this.name = name;
        this.token = token;
        this.baseClass = baseClass;
    }

    public String toString()
    {
        return "name " + (name == null ? "?" : name.name);
    }
}
