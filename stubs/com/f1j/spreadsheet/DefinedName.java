/*
 * Stand-in for the spreadsheet component's DefinedName: a name of a book and the formula it
 * stands for (null for a name defined without one).
 */
package com.f1j.spreadsheet;

public class DefinedName {
    public final String name;
    public final String definition;

    public DefinedName(String name, String definition) {
        this.name = name;
        this.definition = definition;
    }
}
