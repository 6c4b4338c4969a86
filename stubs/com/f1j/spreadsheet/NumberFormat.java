// Stand-in for the component's number format of a cell format: its category (the Format
// eValueFormatType values: 0 General, 1 Number, 2 Currency, 3 Date, 4 DateTime, 5 Percent, 6
// Fraction, 7 Scientific, 8 String).
package com.f1j.spreadsheet;

public class NumberFormat
{
    private final String format;

    NumberFormat(String format)
    {
        this.format = format;
    }

    public short getType()
    {
        return com.f1j.util.CellFormat.valueFormatType(format);
    }
}
