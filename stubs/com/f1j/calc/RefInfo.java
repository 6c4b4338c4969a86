// Stand-in for the formula engine's RefInfo: where a reference that names a book or sheets
// points, the book's entry in the external-book list and the sheet numbers (-2 for none: a
// book-level reference).
package com.f1j.calc;

public class RefInfo
{
    public ExternalName target;
    public int firstSheet;
    public int lastSheet;

    RefInfo(ExternalName target, int firstSheet, int lastSheet)
    {
        this.target = target;
        this.firstSheet = firstSheet;
        this.lastSheet = lastSheet;
    }
}
