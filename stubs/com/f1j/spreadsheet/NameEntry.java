// Stand-in for the component's NameEntry: a defined name of a book and the kind of value it
// refers to (the Book eType values: 1 number, 2 text, 3 logical, 4 error; DATE a number in a date
// format).
package com.f1j.spreadsheet;

public class NameEntry
{
    public static final int DATE = 4;

    private final String name;
    private final int kind;

    public NameEntry(String name, int kind)
    {
        this.name = name;
        this.kind = kind;
    }

    public int getKind() { return kind; }
}
