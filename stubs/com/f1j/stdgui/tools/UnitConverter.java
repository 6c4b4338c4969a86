// Stand-in for the component's UnitConverter: converts lengths (kept in inches) to and from the
// text of a unit of measure: 1 inches, 2 centimetres, 3 millimetres, 4 points. The unit in use is
// a setting kept in the dialogs' unit settings (user preferences, key "units"; its default is
// centimetres in metric locales, inches elsewhere).
package com.f1j.stdgui.tools;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.prefs.Preferences;

public class UnitConverter
{
    private static final double[] PER_INCH = {1, 1, 2.54, 25.4, 72};

    private final Preferences settings;
    /** The value parse read, in inches. */
    public double value;

    public UnitConverter(Preferences settings)
    {
        this.settings = settings;
    }

    private static double perInch(short units)
    {
        return PER_INCH[units >= 1 && units < PER_INCH.length ? units : 1];
    }

    public short getUnits()
    {
        String country = java.util.Locale.getDefault().getCountry();
        short metricDefault = (short) ("US".equals(country) || "LR".equals(country) || "MM".equals(country) ? 1 : 2);
        return (short) settings.getInt("units", metricDefault);
    }

    public void setUnits(short units)
    {
        settings.putInt("units", units);
    }

    /** inches in units, with decimals decimals. */
    public String format(double inches, short units, short decimals)
    {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setGroupingUsed(false);
        f.setMinimumFractionDigits(decimals);
        f.setMaximumFractionDigits(decimals);
        return f.format(inches * perInch(units));
    }

    /** Reads text in units into value (inches); false where it is not a number. */
    public boolean parse(String text, short units, short decimals)
    {
        if (text == null)
            return false;
        ParsePosition pos = new ParsePosition(0);
        Number n = NumberFormat.getNumberInstance().parse(text.trim(), pos);
        if (n == null || pos.getIndex() != text.trim().length())
            return false;
        value = n.doubleValue() / perInch(units);
        return true;
    }

    /** The text of a length in the units from, in the units to (unchanged where it is not a number). */
    public String convert(String text, short from, short to)
    {
        return parse(text, from, (short) 2) ? format(value, to, (short) 2) : text;
    }
}
