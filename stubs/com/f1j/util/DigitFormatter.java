// Stand-in for the component's DigitFormatter: the digits of one part of a formatted number
// (integer part, fraction, exponent, numerator or denominator) and the placeholders (0 # ?) of
// the format that show them. A Group keeps four, one for each part in use at a time.
package com.f1j.util;

public class DigitFormatter
{
    final Group group;

    private final TextBuffer digits = new TextBuffer();
    private int placeholders;
    private boolean rightAligned;
    private int significant;

    public DigitFormatter(Group group)
    {
        this.group = group;
    }

    /**
     * Takes the digits of the part and the count of its placeholders. Right-aligned parts (integer
     * part, exponent, numerator) fill the placeholders from the right and put surplus digits at
     * the first one; left-aligned parts (fraction, denominator) fill them from the left, and a
     * fraction's trailing zeros count as missing digits.
     */
    public void start(char[] src, int length, int placeholderCount, boolean alignRight, boolean trimZeros)
    {
        digits.clear();
        digits.insertChars(src, 0, 0, length);
        placeholders = placeholderCount;
        rightAligned = alignRight;
        significant = digits.length;
        if (trimZeros)
            while (significant > 0 && digits.chars[significant - 1] == '0')
                significant--;
    }

    /**
     * Writes what placeholder i (counted from the left) shows: a digit, '0' for a missing digit at
     * a 0, a space as wide as a digit at a ?, nothing at a #. With a thousands separator given,
     * the digits of a right-aligned part are grouped by three.
     */
    public void write(FormatBuffer out, int i, char placeholder, CharTableEntry thousands)
    {
        if (rightAligned)
        {
            int n = digits.length;
            int k = n - placeholders + i;
            if (i == 0 && k > 0)
            {
                for (int j = 0; j < k; j++)
                    writeDigit(out, digits.chars[j], n - 1 - j, thousands);
            }
            if (k >= 0)
                writeDigit(out, digits.chars[k], placeholders - 1 - i, thousands);
            else
                writeMissing(out, placeholder, placeholders - 1 - i, thousands);
        }
        else
        {
            if (i < significant)
                writeDigit(out, digits.chars[i], 0, null);
            else
                writeMissing(out, placeholder, 0, null);
            if (i == placeholders - 1)
                for (int j = placeholders; j < significant; j++)
                    writeDigit(out, digits.chars[j], 0, null);
        }
    }

    private void writeDigit(FormatBuffer out, char c, int fromRight, CharTableEntry thousands)
    {
        out.insertChar(c, out.length);
        if (thousands != null && fromRight > 0 && fromRight % 3 == 0)
            out.insertChar(thousands.displayChar, out.length);
    }

    private void writeMissing(FormatBuffer out, char placeholder, int fromRight, CharTableEntry thousands)
    {
        if (placeholder == '0')
            writeDigit(out, '0', fromRight, thousands);
        else if (placeholder == '?')
        {
            out.addSpaceChar('0', out.length);
            out.insertChar(' ', out.length);
        }
    }
}
