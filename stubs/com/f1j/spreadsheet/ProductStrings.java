// Stand-in for the component's ProductStrings: the texts of the product itself; the about text is
// the program's name (%1) over a line of its own.
package com.f1j.spreadsheet;

public class ProductStrings
{
    public static final String aboutText = "%1\n\n";
}
