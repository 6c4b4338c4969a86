package com.f1j.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Numbers written with a locale's decimal separator. A Group (and with it CellFormatter and
 * CellValue, which format through it) cannot be built here: the weight tables it loads are empty
 * in this tree. So the formatter is driven as Group.append drives it, with the separator entry a
 * locale gives; DoubleFormatter reads only the entry's display character.
 */
public class DoubleFormatterTest {
    /**
     * The entry's WeightTable is empty because DoubleFormatter reads only the entry's display
     * character.
     */
    private static String format(double d, char decimalSeparator) {
        TextBuffer out = new TextBuffer();
        new DoubleFormatter().formatDefault(d, out, new CharTableEntry(new WeightTable(), decimalSeparator));
        return out.toString();
    }

    @Test
    public void writesTheLocaleDecimalSeparator() {
        assertEquals("1234.5678", format(1234.5678, '.'));
        assertEquals("-1234,5678", format(-1234.5678, ','));
        assertEquals("0,25", format(0.25, ','));
        // A whole number is written without a separator or fraction digits.
        assertEquals("42", format(42.0, ','));
    }

    @Test
    public void switchesToExponentsOutsideTheWidth() {
        // Past the plain width the formatter writes an exponent, and the mantissa keeps the locale
        // separator.
        assertEquals("1.5E+25", format(1.5e25, '.'));
        assertEquals("1,5E-25", format(1.5e-25, ','));
    }

    @Test
    public void roundsToTheGivenDigits() {
        TextBuffer out = new TextBuffer();
        // 2/3 is 0.66666..., which rounds up at the fifth digit to give four digits, 0,6667.
        new DoubleFormatter().formatWithDigits(2.0 / 3.0, 4, out, new CharTableEntry(new WeightTable(), ','));
        assertEquals("0,6667", out.toString());
    }
}
