// Stand-in for the formula engine's ExternalRef: a name of another book (or an add-in function
// name) as a formula of this book refers to it, local to a sheet number or book-level (-1).
package com.f1j.calc;

public class ExternalRef
{
    public final String name;
    public final int sheet;

    ExternalRef(String name, int sheet)
    {
        this.name = name;
        this.sheet = sheet;
    }
}
