// Stand-in for the component's StringParser: a cursor over a run of characters (chars[pos..end))
// with the parse weight of each character (weights, from the Group's weight table, so that case
// and width variants compare equal). Past the end the weights read 0. A Group pools its parsers,
// chained through next; a parser that was given a String owns its character array.
package com.f1j.util;

public class StringParser extends Obj implements ParseConstants
{
    public Group group;
    public WeightTable locale;
    /** The same table, by the name the formula parser reads it under. */
    public WeightTable weightTable;

    public char[] chars;
    public short[] weights;
    public int pos;
    public int end;

    public StringParser next;
    public boolean ownsChars;

    /** Results of parseDouble. */
    public double number;
    public boolean hasDecimal;
    public boolean hasExponent;
    public boolean hasThousands;
    /** Result of parseInt. */
    public int intValue;
    /** Result of parseNumber. */
    public double value;

    public StringParser(Group group)
    {
        this.group = group;
        locale = weightTable = group.getWeightTable();
    }

    /**
     * Parses what is left of source, sharing its characters.
     */
    public void reset(StringParser source)
    {
        init(source);
    }

    /**
     * Parses the text of the buffer, sharing its characters.
     */
    public void init(TextBuffer tb)
    {
        init(tb.chars, 0, tb.length);
    }

    /**
     * Parses what is left of another parser, sharing its characters.
     */
    public void init(StringParser sp)
    {
        init(sp.chars, sp.pos, sp.end - sp.pos);
    }

    /**
     * Parses length characters of another parser's text from offset on, sharing its characters.
     */
    public void init(StringParser sp, int offset, int length)
    {
        init(sp.chars, offset, length);
    }

    /**
     * Parses length characters of text from offset on, sharing the array.
     */
    public void init(char[] text, int offset, int length)
    {
        chars = text;
        ownsChars = false;
        setRange(offset, offset + length);
    }

    /**
     * Parses a copy of the string, in an array the parser owns.
     */
    public void setText(String s)
    {
        int n = s == null ? 0 : s.length();

        ownChars(n);
        if (n != 0)
            s.getChars(0, n, chars, 0);
        setRange(0, n);
    }

    /**
     * Parses a copy of length characters of text from offset on, in an array the parser owns.
     */
    public void setText(char[] text, int offset, int length)
    {
        ownChars(length);
        arraycopy(text, offset, chars, 0, length);
        setRange(0, length);
    }

    private void ownChars(int n)
    {
        if (!ownsChars || chars == null || chars.length < n)
            chars = new char[n];
        ownsChars = true;
    }

    private void setRange(int start, int stop)
    {
        pos = start;
        end = stop;
        if (weights == null || weights.length < stop + 2)
            weights = new short[stop + 2];
        for (int i = start; i < stop; i++)
            weights[i] = locale.getParseWeight(chars[i]);
        weights[stop] = 0;
        weights[stop + 1] = 0;
    }

    /**
     * Moves past spaces (also the ideographic space).
     */
    public void skipSpaces()
    {
        while (pos < end && (chars[pos] == ' ' || chars[pos] == '\u3000'))
            pos++;
    }

    /**
     * True, moving past it, when text is found at pos + delta (compared by parse weight);
     * otherwise pos stays as it is.
     */
    public boolean matchText(char[] text, int delta)
    {
        int start = pos + delta;

        if (!matchesAt(text, start))
            return false;
        pos = start + text.length;

        return true;
    }

    /**
     * True, moving past it, when text comes next.
     */
    public boolean consumeText(char[] text)
    {
        return matchText(text, 0);
    }

    /**
     * True, moving past it, when the text of s comes next.
     */
    public boolean matchText(String s)
    {
        return s != null && matchText(s.toCharArray(), 0);
    }

    /**
     * The index of the first character from pos on whose parse weight is weight; -1 when none.
     */
    public int indexOf(short weight)
    {
        for (int i = pos; i < end; i++)
        {
            if (weights[i] == weight)
                return i;
        }

        return -1;
    }

    /**
     * True when the character at pos + delta is a blank: space, tab, line end or ideographic space.
     */
    public boolean isBlankAt(int delta)
    {
        int i = pos + delta;
        char c = i >= 0 && i < end ? chars[i] : 0;

        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\u3000';
    }

    /**
     * True when the rest of the text is text (compared by parse weight).
     */
    public boolean equalsText(char[] text)
    {
        return end - pos == text.length && matchesAt(text, pos);
    }

    private boolean matchesAt(char[] text, int start)
    {
        if (text == null || text.length == 0 || start < 0 || start + text.length > end)
            return false;
        for (int i = 0; i < text.length; i++)
        {
            if (weights[start + i] != locale.getParseWeight(text[i]))
                return false;
        }

        return true;
    }

    private boolean isDigitAt(int i)
    {
        return i < end && weights[i] >= '0' && weights[i] <= '9';
    }

    /**
     * Reads an unsigned decimal number at pos into number and moves past it: digits, grouped by
     * the thousands separator (each separator followed by exactly three digits), a decimal
     * separator with more digits and, with allowExponent, an exponent such as E+05. Sets
     * hasThousands, hasDecimal and hasExponent. False, with pos unchanged, when no digit comes.
     */
    public boolean parseDouble(short thousandsSep, short decimalSep, boolean allowExponent)
    {
        StringBuffer digits = new StringBuffer();
        int p = pos;

        hasThousands = hasDecimal = hasExponent = false;
        for (;;)
        {
            if (isDigitAt(p))
                digits.append((char) weights[p++]);
            else if (weights[p] == thousandsSep && digits.length() > 0 && isDigitAt(p + 1) && isDigitAt(p + 2)
                && isDigitAt(p + 3) && !isDigitAt(p + 4))
            {
                hasThousands = true;
                p++;
            }
            else
                break;
        }
        if (weights[p] == decimalSep && (digits.length() > 0 || isDigitAt(p + 1)))
        {
            hasDecimal = true;
            digits.append('.');
            p++;
            while (isDigitAt(p))
                digits.append((char) weights[p++]);
        }
        if (digits.length() == 0 || digits.toString().equals("."))
            return false;
        if (allowExponent && (weights[p] == 'E' || weights[p] == 'e'))
        {
            int q = p + 1;
            StringBuffer exp = new StringBuffer("E");
            if (weights[q] == '+' || weights[q] == '-')
                exp.append((char) weights[q++]);
            if (isDigitAt(q))
            {
                while (isDigitAt(q))
                    exp.append((char) weights[q++]);
                digits.append(exp);
                hasExponent = true;
                p = q;
            }
        }
        number = Double.parseDouble(digits.toString());
        pos = p;

        return true;
    }

    /**
     * Reads an unsigned number at pos into value and moves past it, as parseDouble does, an
     * exponent included; with thousands false no thousands separator is taken. False, with pos
     * unchanged, when no number comes.
     */
    public boolean parseNumber(short thousandsSep, short decimalSep, boolean thousands)
    {
        if (!parseDouble(thousands ? thousandsSep : 0, decimalSep, true))
            return false;
        value = number;

        return true;
    }

    /**
     * Reads a whole number with an optional sign at pos into intValue and moves past it. False,
     * with pos unchanged, when no digit comes or the number does not fit an int.
     */
    public boolean parseInt()
    {
        int p = pos;
        boolean negative = false;
        long n = 0;

        if (p < end && (weights[p] == '+' || weights[p] == '-'))
            negative = weights[p++] == '-';
        if (!isDigitAt(p))
            return false;
        while (isDigitAt(p))
        {
            n = n * 10 + weights[p++] - '0';
            if (n > Integer.MAX_VALUE + 1L)
                return false;
        }
        n = negative ? -n : n;
        if (n > Integer.MAX_VALUE)
            return false;
        intValue = (int) n;
        pos = p;

        return true;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** Whether the text at pos is s (letters of either case alike); if so pos moves past it. */
    public boolean consume(String s)
    {
        int n = s.length();
        if (pos + n > end)
            return false;
        for (int i = 0; i < n; i++)
            if (Character.toUpperCase(chars[pos + i]) != Character.toUpperCase(s.charAt(i)))
                return false;
        pos += n;
        return true;
    }
}
