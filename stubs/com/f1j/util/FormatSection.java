// Stand-in for the component's FormatSection: one section of a number format (the parts of a
// format string between the section separators), with its condition, its colour and the elements
// that show a value: digit placeholders (0 # ?), decimal point, thousands grouping and scaling,
// percent, exponent, fractions, text (@), General, date and time codes, literals, spaces (_x) and
// fill (*x). CellFormatter holds four and picks the one that matches a value.
//
// type: 0 General, 1 a number, date or literal section, 8 a text section, 9 no section (empty).
// operator: 0 =, 1 >=, 2 <=, 3 <, 4 <>, 5 >, 6 any value, 7 not set yet; operand is the value
// compared with. styleKind 8 is a colour, styleValue its palette number (1 to 56).
package com.f1j.util;

import com.f1j.math.DoubleCodec;

public class FormatSection implements ParseConstants
{
    public short type;
    public short operator;
    public double operand;
    public boolean hasCondition;
    public short styleKind;
    public int styleValue;
    public boolean decimalPoint;
    public boolean hasDate;
    public boolean hasTime;

    static final byte LITERAL = 1, SPACE = 2, FILL = 3, TEXT = 4, GENERAL = 5, DIGIT = 6, DECIMAL = 7,
        COMMA = 8, GROUP = 9, SCALE = 10, EXPONENT = 11, PERCENT = 12, SLASH = 13, FIXED_DENOMINATOR = 14,
        DATE = 15, ELAPSED = 16, AMPM = 17, SUBSECOND = 18, CURRENCY = 19;

    /** The digit parts, also the slot of grp.formatDigits used for each (the denominator takes
     *  the fraction's slot, since a fraction format has no decimal fraction). */
    static final int INT = 0, FRAC = 1, EXP = 2, NUM = 3, DEN = 4;

    private static final String[] COLOR_NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow", "Magenta", "Cyan"};

    /** One element of the section; elements are never changed once made. */
    static final class Element
    {
        final byte kind;
        final char ch;      // placeholder, space or fill char, date code, exponent letter
        final int n;        // digit part, date code length, exponent sign, denominator...
        final int index;    // placeholder number within its digit part
        final String text;  // literal text, currency symbol, AM/PM as written

        Element(byte kind, char ch, int n, int index, String text)
        {
            this.kind = kind;
            this.ch = ch;
            this.n = n;
            this.index = index;
            this.text = text;
        }

        boolean sameAs(Element e)
        {
            return kind == e.kind && ch == e.ch && n == e.n && index == e.index
                && (text == null ? e.text == null : text.equals(e.text));
        }
    }

    private Element[] elements = new Element[0];
    private int count;

    // layout worked out after parsing
    private int[] placeholders = new int[5];
    private int percents;
    private int scales;
    private boolean grouping;
    private boolean fraction;
    private boolean exponent;
    private boolean ampm;
    private int subsecondDigits;

    public FormatSection()
    {
        clear();
    }

    public void clear()
    {
        type = 9;
        operator = 7;
        operand = 0.0;
        hasCondition = false;
        styleKind = 0;
        styleValue = 0;
        decimalPoint = false;
        hasDate = false;
        hasTime = false;
        clearElements();
    }

    private void clearElements()
    {
        elements = new Element[0];
        count = 0;
        placeholders = new int[5];
        percents = scales = subsecondDigits = 0;
        grouping = fraction = exponent = ampm = false;
    }

    public void copyFrom(FormatSection src)
    {
        type = src.type;
        operator = src.operator;
        operand = src.operand;
        hasCondition = src.hasCondition;
        styleKind = src.styleKind;
        styleValue = src.styleValue;
        decimalPoint = src.decimalPoint;
        hasDate = src.hasDate;
        hasTime = src.hasTime;
        elements = new Element[src.count];
        System.arraycopy(src.elements, 0, elements, 0, src.count);
        count = src.count;
        placeholders = (int[]) src.placeholders.clone();
        percents = src.percents;
        scales = src.scales;
        grouping = src.grouping;
        fraction = src.fraction;
        exponent = src.exponent;
        ampm = src.ampm;
        subsecondDigits = src.subsecondDigits;
    }

    public boolean sameAs(FormatSection o)
    {
        if (type != o.type || operator != o.operator || operand != o.operand || hasCondition != o.hasCondition
            || styleKind != o.styleKind || styleValue != o.styleValue || count != o.count)
            return false;
        for (int i = 0; i < count; i++)
            if (!elements[i].sameAs(o.elements[i]))
                return false;

        return true;
    }

    private void add(byte kind, char ch, int n, String text)
    {
        if (count == elements.length)
        {
            Element[] grown = new Element[count * 2 + 8];
            System.arraycopy(elements, 0, grown, 0, count);
            elements = grown;
        }
        elements[count++] = new Element(kind, ch, n, 0, text);
    }

    private void set(int i, byte kind, int n, int index)
    {
        Element e = elements[i];
        elements[i] = new Element(kind, e.ch, n, index, e.text);
    }

    // ---------------------------------------------------------------- matching

    /**
     * True when the value is a number that meets the section's condition.
     */
    public boolean matches(CellValue v)
    {
        if (v.type != 1)
            return false;
        double d = v.number;

        switch (operator)
        {
        case 0: return d == operand;
        case 1: return d >= operand;
        case 2: return d <= operand;
        case 3: return d < operand;
        case 4: return d != operand;
        case 5: return d > operand;
        }

        return true;
    }

    // ---------------------------------------------------------------- parsing

    private static boolean startsWith(StringParser sp, int p, String word)
    {
        if (p + word.length() > sp.end)
            return false;
        for (int i = 0; i < word.length(); i++)
            if (Character.toUpperCase(sp.chars[p + i]) != Character.toUpperCase(word.charAt(i)))
                return false;

        return true;
    }

    /**
     * Reads one section from the parser's position up to the section separator, which is left
     * for the caller to skip. False when the section is not a valid format.
     */
    public boolean parse(Group grp, StringParser sp, BasicLocaleInfo bli)
    {
        short sep = FormatSymbols.forLocale(grp, bli).sectionSeparator.code;
        short dec = bli.m_ctDecimalSeparator.code;
        short thou = bli.m_ctThousandsSeparator.code;
        char esc = bli.m_ctUserEscape.parseChar;
        boolean any = false;
        boolean fill = false;
        int p = sp.pos;

        clearElements();
        decimalPoint = hasDate = hasTime = false;
        while (p < sp.end && sp.weights[p] != sep)
        {
            char c = sp.chars[p];
            short w = sp.weights[p];
            any = true;

            if (c == '"')
            {
                int q = p + 1;
                while (q < sp.end && sp.chars[q] != '"')
                    q++;
                if (q >= sp.end)
                    return fail(sp, q);
                if (q > p + 1)
                    add(LITERAL, '\0', 0, new String(sp.chars, p + 1, q - p - 1));
                p = q + 1;
            }
            else if (c == '\\' || c == esc || c == '_' || c == '*')
            {
                if (p + 1 >= sp.end)
                    return fail(sp, p + 1);
                char next = sp.chars[p + 1];
                if (c == '_')
                    add(SPACE, next, 0, null);
                else if (c == '*')
                {
                    if (fill)
                        return fail(sp, p + 1);
                    fill = true;
                    add(FILL, next, 0, null);
                }
                else
                    add(LITERAL, '\0', 0, String.valueOf(next));
                p += 2;
            }
            else if (c == '[')
            {
                int q = p + 1;
                while (q < sp.end && sp.chars[q] != ']')
                    q++;
                if (q >= sp.end || !parseBracket(new String(sp.chars, p + 1, q - p - 1), bli))
                    return fail(sp, q + 1);
                p = q + 1;
            }
            else if (c == '@')
            {
                add(TEXT, c, 0, null);
                p++;
            }
            else if (c == '0' || c == '#' || c == '?')
            {
                add(DIGIT, c, INT, null);
                p++;
            }
            else if (w == dec)
            {
                add(DECIMAL, c, 0, null);
                p++;
            }
            else if (w == thou)
            {
                add(COMMA, c, 0, null);
                p++;
            }
            else if (c == '%')
            {
                add(PERCENT, c, 0, null);
                p++;
            }
            else if ((c == 'E' || c == 'e') && p + 1 < sp.end && (sp.chars[p + 1] == '+' || sp.chars[p + 1] == '-'))
            {
                add(EXPONENT, c, sp.chars[p + 1], null);
                p += 2;
            }
            else if (startsWith(sp, p, "General"))
            {
                add(GENERAL, c, 0, null);
                p += 7;
            }
            else if (startsWith(sp, p, "AM/PM"))
            {
                add(AMPM, c, 0, new String(sp.chars, p, 5));
                p += 5;
            }
            else if (startsWith(sp, p, "A/P"))
            {
                add(AMPM, c, 1, new String(sp.chars, p, 3));
                p += 3;
            }
            else if ("yYmMdDhHsS".indexOf(c) >= 0)
            {
                char code = Character.toLowerCase(c);
                int q = p;
                while (q < sp.end && Character.toLowerCase(sp.chars[q]) == code)
                    q++;
                add(DATE, code, q - p, null);
                p = q;
            }
            else if (c == '/')
            {
                add(SLASH, c, 0, null);
                p++;
            }
            else if (Character.isLetter(c))
                return fail(sp, p);
            else
            {
                add(LITERAL, '\0', 0, String.valueOf(c));
                p++;
            }
        }
        sp.pos = p;

        if (!layOut())
            return false;
        if (count == 1 && elements[0].kind == GENERAL)
            type = 0;
        else if (has(TEXT))
            type = 8;
        else
            type = (short) (any ? 1 : 9);

        return true;
    }

    private boolean fail(StringParser sp, int p)
    {
        sp.pos = Math.min(p, sp.end) + 1;
        return false;
    }

    private boolean has(byte kind)
    {
        for (int i = 0; i < count; i++)
            if (elements[i].kind == kind)
                return true;

        return false;
    }

    /**
     * Reads a bracketed item: a colour, a condition, an elapsed time unit or a currency.
     */
    private boolean parseBracket(String s, BasicLocaleInfo bli)
    {
        if (s.length() == 0)
            return false;
        for (int i = 0; i < COLOR_NAMES.length; i++)
        {
            if (s.equalsIgnoreCase(COLOR_NAMES[i]))
            {
                styleKind = 8;
                styleValue = i + 1;
                return true;
            }
        }
        if (s.regionMatches(true, 0, "Color", 0, 5))
        {
            try
            {
                int n = Integer.parseInt(s.substring(5).trim());
                if (n < 1 || n > 56)
                    return false;
                styleKind = 8;
                styleValue = n;
                return true;
            }
            catch (NumberFormatException e)
            {
                return false;
            }
        }
        char c0 = s.charAt(0);
        if (c0 == '<' || c0 == '>' || c0 == '=')
        {
            int k = 1;
            if (k < s.length() && (s.charAt(k) == '=' || (c0 == '<' && s.charAt(k) == '>')))
                k++;
            String op = s.substring(0, k);
            short o = op.equals("=") ? 0 : op.equals(">=") ? 1 : op.equals("<=") ? 2 : op.equals("<") ? 3
                : op.equals("<>") ? 4 : op.equals(">") ? 5 : (short) -1;
            if (o < 0)
                return false;
            try
            {
                operand = Double.parseDouble(s.substring(k).trim().replace(bli.m_ctDecimalSeparator.displayChar, '.'));
            }
            catch (NumberFormatException e)
            {
                return false;
            }
            operator = o;
            hasCondition = true;
            return true;
        }
        if (c0 == '$')
        {
            add(CURRENCY, '\0', 0, s);
            return true;
        }
        char u = Character.toLowerCase(c0);
        if (u == 'h' || u == 'm' || u == 's')
        {
            for (int i = 1; i < s.length(); i++)
                if (Character.toLowerCase(s.charAt(i)) != u)
                    return false;
            add(ELAPSED, u == 'm' ? 'n' : u, s.length(), null);
            return true;
        }

        return false;
    }

    /**
     * Works out what the elements mean together: minutes against months, sub-seconds, the digit
     * part of each placeholder, fractions, grouping and scaling commas.
     */
    private boolean layOut()
    {
        boolean dateTime = false;

        for (int i = 0; i < count; i++)
        {
            byte k = elements[i].kind;
            if (k == DATE || k == ELAPSED || k == AMPM)
                dateTime = true;
            if (k == AMPM)
                ampm = true;
        }

        if (dateTime)
        {
            for (int i = 0; i < count; i++)
            {
                Element e = elements[i];
                if (e.kind == DATE && e.ch == 'm' && (isAfterHours(i) || isBeforeSeconds(i)))
                    elements[i] = new Element(DATE, 'n', e.n, 0, null);
            }
            for (int i = 0; i < count; i++)
            {
                Element e = elements[i];
                if (e.kind == DATE && (e.ch == 'y' || e.ch == 'm' || e.ch == 'd'))
                    hasDate = true;
                else if (e.kind == DATE || e.kind == ELAPSED || e.kind == AMPM)
                    hasTime = true;
                else if (e.kind == DECIMAL && i > 0 && isSeconds(elements[i - 1]))
                {
                    int n = 0;
                    while (i + 1 + n < count && elements[i + 1 + n].kind == DIGIT && elements[i + 1 + n].ch == '0')
                        n++;
                    if (n == 0 || n > 3)
                        return false;
                    elements[i] = new Element(SUBSECOND, e.ch, n, 0, null);
                    System.arraycopy(elements, i + 1 + n, elements, i + 1, count - i - 1 - n);
                    count -= n;
                    subsecondDigits = n;
                }
                else if (e.kind == DIGIT || e.kind == DECIMAL || e.kind == EXPONENT || e.kind == PERCENT
                    || e.kind == GENERAL || e.kind == TEXT)
                    return false;
                else if (e.kind == SLASH || e.kind == COMMA)
                    elements[i] = new Element(LITERAL, '\0', 0, 0, String.valueOf(e.ch));
            }
            return true;
        }

        if (has(TEXT) && (has(DIGIT) || has(GENERAL)))
            return false;

        // a fraction: placeholders, a slash, then placeholders or a fixed denominator
        for (int s = 0; s < count && !fraction; s++)
        {
            if (elements[s].kind != SLASH || s == 0 || elements[s - 1].kind != DIGIT || s + 1 >= count)
                continue;
            Element after = elements[s + 1];
            if (after.kind == LITERAL && after.text.length() == 1 && after.text.charAt(0) >= '1' && after.text.charAt(0) <= '9')
            {
                int q = s + 1;
                StringBuffer den = new StringBuffer();
                for (; q < count && (elements[q].kind == LITERAL && elements[q].text.length() == 1
                    && Character.isDigit(elements[q].text.charAt(0)) || elements[q].kind == DIGIT && elements[q].ch == '0'); q++)
                    den.append(elements[q].kind == DIGIT ? '0' : elements[q].text.charAt(0));
                elements[s + 1] = new Element(FIXED_DENOMINATOR, '\0', Integer.parseInt(den.toString()), 0, den.toString());
                System.arraycopy(elements, q, elements, s + 2, count - q);
                count -= den.length() - 1;
            }
            else if (after.kind != DIGIT)
                continue;
            fraction = true;
            int numStart = s;
            while (numStart > 0 && elements[numStart - 1].kind == DIGIT)
                numStart--;
            for (int i = numStart; i < s; i++)
                set(i, DIGIT, NUM, 0);
            for (int i = s + 1; i < count && elements[i].kind == DIGIT; i++)
                set(i, DIGIT, DEN, 0);
        }
        if (fraction && has(DECIMAL))
            return false;

        // the parts of the other placeholders
        int part = INT;
        boolean seenDecimal = false;
        for (int i = 0; i < count; i++)
        {
            Element e = elements[i];
            if (e.kind == DECIMAL)
            {
                if (seenDecimal || exponent)
                    elements[i] = new Element(LITERAL, '\0', 0, 0, String.valueOf(e.ch));
                else
                {
                    seenDecimal = decimalPoint = true;
                    part = FRAC;
                }
            }
            else if (e.kind == EXPONENT)
            {
                if (exponent || fraction)
                    return false;
                exponent = true;
                part = EXP;
            }
            else if (e.kind == DIGIT && e.n == INT)
                set(i, DIGIT, part, 0);
            else if (e.kind == SLASH && !(fraction && i + 1 < count
                && (elements[i + 1].kind == FIXED_DENOMINATOR || elements[i + 1].kind == DIGIT && elements[i + 1].n == DEN)))
                elements[i] = new Element(LITERAL, '\0', 0, 0, String.valueOf(e.ch));
            else if (e.kind == PERCENT)
                percents++;
        }
        if (exponent && placeholders(EXP) == 0)
            return false;

        // commas: between integer placeholders they group, right after the last placeholder of
        // the number they scale by 1000, anywhere else they are text
        for (int i = 0; i < count; i++)
        {
            if (elements[i].kind != COMMA)
                continue;
            boolean digitBefore = false, intAfter = false, digitAfter = false;
            for (int j = i - 1; j >= 0 && !digitBefore; j--)
                digitBefore = elements[j].kind == DIGIT && (elements[j].n == INT || elements[j].n == FRAC);
            for (int j = i + 1; j < count; j++)
            {
                if (elements[j].kind == DIGIT)
                {
                    digitAfter = true;
                    intAfter |= elements[j].n == INT;
                }
            }
            if (digitBefore && intAfter)
                elements[i] = new Element(GROUP, elements[i].ch, 0, 0, null);
            else if (digitBefore && !digitAfter)
                elements[i] = new Element(SCALE, elements[i].ch, 0, 0, null);
            else
                elements[i] = new Element(LITERAL, '\0', 0, 0, String.valueOf(elements[i].ch));
            if (elements[i].kind == GROUP)
                grouping = true;
            else if (elements[i].kind == SCALE)
                scales++;
        }

        // number the placeholders of each part from the left
        int[] n = new int[5];
        for (int i = 0; i < count; i++)
            if (elements[i].kind == DIGIT)
            {
                int pt = elements[i].n;
                set(i, DIGIT, pt, n[pt]++);
            }
        placeholders = n;

        return true;
    }

    private int placeholders(int part)
    {
        int n = 0;
        for (int i = 0; i < count; i++)
            if (elements[i].kind == DIGIT && elements[i].n == part)
                n++;

        return n;
    }

    private static boolean isSeconds(Element e)
    {
        return (e.kind == DATE || e.kind == ELAPSED) && e.ch == 's';
    }

    private boolean isAfterHours(int i)
    {
        for (int j = i - 1; j >= 0; j--)
        {
            Element e = elements[j];
            if (e.kind == DATE || e.kind == ELAPSED)
                return e.ch == 'h';
        }

        return false;
    }

    private boolean isBeforeSeconds(int i)
    {
        for (int j = i + 1; j < count; j++)
        {
            Element e = elements[j];
            if (e.kind == DATE || e.kind == ELAPSED)
                return e.ch == 's';
        }

        return false;
    }

    // ---------------------------------------------------------------- formatting

    /**
     * True when this section shows the size of negative numbers only, leaving the sign to the
     * format's text: a section after the first whose condition takes values below zero.
     */
    private boolean dropsSign(CellFormatter cf)
    {
        return cf != null && cf.sections[0] != this && (operator == 3 || operator == 2) && operand <= 0.0;
    }

    /**
     * Writes the value as this section shows it. False when the value cannot be shown, as a date
     * outside the supported years.
     */
    public boolean format(Group grp, CellValue pvh, CellFormatter cf, FormatBuffer out)
    {
        BasicLocaleInfo bli = grp.getBasicLocaleInfo();

        if (styleKind == 8)
        {
            out.m_bIsColorIndex = true;
            out.m_iColor = styleValue;
        }
        if (pvh.type != 1)
        {
            if (type != 8)
            {
                pvh.writeTo(out, grp, bli);
                return true;
            }
            writeElements(grp, pvh, 0.0, false, out, bli);
            return true;
        }

        double value = pvh.number;
        if (type == 0)
        {
            writeGeneral(grp, value, out, bli);
            return true;
        }
        if (type == 8)
            return writeElements(grp, pvh, value, false, out, bli);
        if (hasDate || hasTime)
            return writeDateTime(grp, value, out, bli);

        boolean negative = value < 0.0;
        if (negative)
        {
            value = -value;
            if (!dropsSign(cf))
                out.insertChar('-', out.length);
        }

        return writeElements(grp, pvh, value, negative, out, bli);
    }

    private void writeGeneral(Group grp, double value, FormatBuffer out, BasicLocaleInfo bli)
    {
        out.m_bIsGeneral = true;
        out.m_nGeneralStart = out.length;
        out.m_nGeneralValue = value;
        out.m_nGeneralPrecision = 15;
        grp.append(value, out, bli.m_ctDecimalSeparator);
        out.m_nGeneralEnd = out.length;
    }

    /**
     * Writes a number (already made positive) or a text through the elements.
     */
    private boolean writeElements(Group grp, CellValue pvh, double value, boolean negative, FormatBuffer out,
        BasicLocaleInfo bli)
    {
        DoubleFormatter df = grp.formatD2D;
        DigitFormatter[] dig = grp.formatDigits;
        boolean expNegative = false;
        boolean zeroFraction = false;

        for (int i = 0; i < percents; i++)
            value *= 100.0;
        for (int i = 0; i < scales; i++)
            value /= 1000.0;

        if (pvh.type == 1 && fraction)
        {
            boolean whole = placeholders[INT] > 0;
            int fixed = fixedDenominator();
            df.approximate(value, whole ? 1 : 0, fixed != 0 ? 0 : Math.max(placeholders[DEN], 1), fixed);
            zeroFraction = whole && df.numerator == 0.0;
            startPart(dig[INT], longText(df.wholePart), placeholders[INT], true, false);
            if (whole && df.wholePart == 0.0 && df.numerator == 0.0 && !hasZeroPlaceholder(INT))
                dig[INT].start("0".toCharArray(), 1, placeholders[INT], true, false);
            startPart(dig[NUM], longText(df.numerator), placeholders[NUM], true, false);
            startPart(dig[FRAC], longText(df.denominator), placeholders[DEN], false, false);
        }
        else if (pvh.type == 1 && exponent)
        {
            int nInt = Math.max(placeholders[INT], 1);
            int e = 0;
            double mantissa = value;
            for (int pass = 0; pass < 2 && value > 0.0; pass++)
            {
                int e10 = DoubleCodec.decimalExponent(value) - 1 + pass;
                e = hasHashInt() && nInt > 1 ? Math.floorDiv(e10, nInt) * nInt : e10 - (nInt - 1);
                mantissa = value / DoubleCodec.pow10(e);
                df.setValue(mantissa, placeholders[FRAC], -1, false, 0);
                if (df.intDigits.length <= nInt)
                    break;
            }
            if (value == 0.0)
                df.setValue(0.0, placeholders[FRAC], -1, false, 0);
            startPart(dig[INT], df.intDigits.toString(), placeholders[INT], true, false);
            startPart(dig[FRAC], df.fracDigits.toString(), placeholders[FRAC], false, true);
            expNegative = e < 0;
            startPart(dig[EXP], String.valueOf(Math.abs(e)), placeholders[EXP], true, false);
        }
        else if (pvh.type == 1)
        {
            df.setValue(value, placeholders[FRAC], -1, false, 0);
            startPart(dig[INT], df.intDigits.toString(), placeholders[INT], true, false);
            startPart(dig[FRAC], df.fracDigits.toString(), placeholders[FRAC], false, true);
        }

        for (int i = 0; i < count; i++)
        {
            Element e = elements[i];
            switch (e.kind)
            {
            case LITERAL:
            case CURRENCY:
                out.appendString(e.kind == LITERAL ? e.text : currencySymbol(e.text));
                break;
            case SPACE:
                out.addSpaceChar(e.ch, out.length);
                out.insertChar(' ', out.length);
                break;
            case FILL:
                out.m_cFillChar = e.ch;
                out.m_nFillPos = out.length;
                break;
            case TEXT:
                if (pvh.type == 1)
                    writeGeneral(grp, negative ? -value : value, out, bli);
                else
                    pvh.writeTo(out, grp, bli);
                break;
            case GENERAL:
                writeGeneral(grp, value, out, bli);
                break;
            case DIGIT:
                if (zeroFraction && (e.n == NUM || e.n == DEN))
                    writeBlank(out, '0');
                else
                    dig[e.n == DEN ? FRAC : e.n].write(out, e.index, e.ch, e.n == INT && grouping ? bli.m_ctThousandsSeparator : null);
                break;
            case DECIMAL:
                out.insertChar(bli.m_ctDecimalSeparator.displayChar, out.length);
                break;
            case PERCENT:
                out.insertChar('%', out.length);
                break;
            case EXPONENT:
                out.insertChar(e.ch, out.length);
                if (expNegative || e.n == '+')
                    out.insertChar(expNegative ? '-' : '+', out.length);
                break;
            case SLASH:
                if (zeroFraction)
                    writeBlank(out, '/');
                else
                    out.insertChar('/', out.length);
                break;
            case FIXED_DENOMINATOR:
                if (zeroFraction)
                    for (int k = 0; k < e.text.length(); k++)
                        writeBlank(out, '0');
                else
                    out.appendString(e.text);
                break;
            }
        }

        return true;
    }

    private static void writeBlank(FormatBuffer out, char width)
    {
        out.addSpaceChar(width, out.length);
        out.insertChar(' ', out.length);
    }

    private static String longText(double d)
    {
        return String.valueOf((long) d);
    }

    private static String currencySymbol(String bracket)
    {
        int dash = bracket.indexOf('-', 1);

        return bracket.substring(1, dash > 0 ? dash : bracket.length());
    }

    private static void startPart(DigitFormatter df, String digits, int placeholders, boolean right, boolean trim)
    {
        // a zero integer part shows no digit of its own; the 0 placeholders show it
        if (right && digits.equals("0"))
            digits = "";
        df.start(digits.toCharArray(), digits.length(), placeholders, right, trim);
    }

    private int fixedDenominator()
    {
        for (int i = 0; i < count; i++)
            if (elements[i].kind == FIXED_DENOMINATOR)
                return elements[i].n;

        return 0;
    }

    private boolean hasZeroPlaceholder(int part)
    {
        for (int i = 0; i < count; i++)
            if (elements[i].kind == DIGIT && elements[i].n == part && elements[i].ch == '0')
                return true;

        return false;
    }

    private boolean hasHashInt()
    {
        for (int i = 0; i < count; i++)
            if (elements[i].kind == DIGIT && elements[i].n == INT && elements[i].ch == '#')
                return true;

        return false;
    }

    /**
     * The serial number rounded to the smallest time unit shown: the sub-second digits, else
     * whole seconds.
     */
    private double roundTime(double value)
    {
        double units = 86400.0 * DoubleCodec.pow10(subsecondDigits);

        return Math.round(value * units) / units;
    }

    private boolean writeDateTime(Group grp, double value, FormatBuffer out, BasicLocaleInfo bli)
    {
        DateTime dt = grp.formatDateTime;
        ExtendedLocaleInfo eli = grp.getExtendedLocaleInfo();

        value = roundTime(value);
        if (!dt.numberToDateTime(value))
            return false;

        for (int i = 0; i < count; i++)
        {
            Element e = elements[i];
            switch (e.kind)
            {
            case LITERAL:
            case CURRENCY:
                out.appendString(e.kind == LITERAL ? e.text : currencySymbol(e.text));
                break;
            case SPACE:
                writeBlank(out, e.ch);
                break;
            case FILL:
                out.m_cFillChar = e.ch;
                out.m_nFillPos = out.length;
                break;
            case DATE:
                writeDateCode(e, dt, eli, out);
                break;
            case ELAPSED:
                double units = e.ch == 'h' ? 24.0 : e.ch == 'n' ? 1440.0 : 86400.0;
                out.appendDecimalPadded((int) Math.floor(value * units + 1e-9), e.n);
                break;
            case AMPM:
                boolean pm = dt.m_nHour >= 12;
                if (e.n == 1)
                {
                    char c = pm ? e.text.charAt(2) : e.text.charAt(0);
                    out.insertChar(c, out.length);
                }
                else
                {
                    LocalizedString s = pm ? bli.m_stPM : bli.m_stAM;
                    String t = s != null ? s.toString() : pm ? "PM" : "AM";
                    out.appendString(Character.isLowerCase(e.text.charAt(0)) ? t.toLowerCase() : t);
                }
                break;
            case SUBSECOND:
                out.insertChar(bli.m_ctDecimalSeparator.displayChar, out.length);
                String ms = String.valueOf(1000 + dt.m_nMillisecond).substring(1);
                out.appendString(ms.substring(0, e.n));
                break;
            }
        }

        return true;
    }

    private void writeDateCode(Element e, DateTime dt, ExtendedLocaleInfo eli, FormatBuffer out)
    {
        switch (e.ch)
        {
        case 'y':
            if (e.n <= 2 && !out.m_bAllYearsYYYY)
                out.appendDecimalPadded(dt.m_nYear % 100, 2);
            else
                out.appendDecimalPadded(dt.m_nYear, 4);
            break;
        case 'm':
            if (e.n <= 2)
                out.appendDecimalPadded(dt.m_nMonth, e.n);
            else if (e.n == 3)
                out.appendString(eli.m_monthAbbreviations[dt.m_nMonth - 1]);
            else if (e.n == 4)
                out.appendString(eli.m_monthNames[dt.m_nMonth - 1]);
            else
                out.insertChar(eli.m_monthNames[dt.m_nMonth - 1].charAt(0), out.length);
            break;
        case 'd':
            if (e.n <= 2)
                out.appendDecimalPadded(dt.m_nDay, e.n);
            else
                out.appendString((e.n == 3 ? eli.m_dayAbbreviations : eli.m_dayNames)[dt.m_nDayOfWeek]);
            break;
        case 'h':
            int h = dt.m_nHour;
            if (ampm)
                h = h % 12 == 0 ? 12 : h % 12;
            out.appendDecimalPadded(h, Math.min(e.n, 2));
            break;
        case 'n':
            out.appendDecimalPadded(dt.m_nMinute, Math.min(e.n, 2));
            break;
        case 's':
            out.appendDecimalPadded(dt.m_nSecond, Math.min(e.n, 2));
            break;
        }
    }

    /**
     * Rounds a number to what the section shows of it (precision as displayed).
     */
    public void apply(Group grp, CellValue v)
    {
        if (v.type != 1 || type == 0 || type == 8 || has(GENERAL))
            return;
        double d = v.number;

        if (hasDate || hasTime)
            v.number = roundTime(d);
        else if (fraction)
        {
            DoubleFormatter df = grp.formatD2D;
            int fixed = fixedDenominator();
            boolean negative = d < 0.0;
            df.approximate(Math.abs(d), 1, fixed != 0 ? 0 : Math.max(placeholders[DEN], 1), fixed);
            double r = df.wholePart + df.numerator / df.denominator;
            v.number = negative ? -r : r;
        }
        else if (exponent)
        {
            if (d != 0.0)
            {
                int digits = Math.max(placeholders[INT], 1) + placeholders[FRAC];
                int e = DoubleCodec.decimalExponent(Math.abs(d)) - digits;
                v.number = Math.round(d / DoubleCodec.pow10(e)) * DoubleCodec.pow10(e);
            }
        }
        else
        {
            int decimals = placeholders[FRAC] + 2 * percents - 3 * scales;
            double scale = DoubleCodec.pow10(Math.abs(decimals));
            v.number = decimals >= 0 ? Math.round(d * scale) / scale : Math.round(d / scale) * scale;
        }
    }

    // ---------------------------------------------------------------- rendering

    /**
     * Appends the section's format text, with the locale's decimal and thousands characters.
     */
    public void render(Group grp, TextBuffer tb, BasicLocaleInfo bli)
    {
        if (styleKind == 8)
        {
            tb.appendString(styleValue <= COLOR_NAMES.length ? "[" + COLOR_NAMES[styleValue - 1] + "]"
                : "[Color" + styleValue + "]");
        }
        if (hasCondition)
        {
            tb.appendString(operator == 0 ? "[=" : operator == 1 ? "[>=" : operator == 2 ? "[<=" : operator == 3 ? "[<"
                : operator == 4 ? "[<>" : "[>");
            DoubleFormatter df = new DoubleFormatter();
            df.formatDefault(operand, tb, bli.m_ctDecimalSeparator);
            tb.appendString("]");
        }

        for (int i = 0; i < count; i++)
        {
            Element e = elements[i];
            switch (e.kind)
            {
            case LITERAL:
                if (e.text.length() == 1 && "$-+/():!^&'~{}<>= ".indexOf(e.text.charAt(0)) >= 0)
                    tb.appendString(e.text);
                else if (e.text.length() == 1)
                    tb.appendString("\\" + e.text);
                else
                    tb.appendString("\"" + e.text + "\"");
                break;
            case CURRENCY:
                tb.appendString("[" + e.text + "]");
                break;
            case SPACE:
                tb.appendString("_" + e.ch);
                break;
            case FILL:
                tb.appendString("*" + e.ch);
                break;
            case TEXT:
                tb.appendString("@");
                break;
            case GENERAL:
                tb.appendString("General");
                break;
            case DIGIT:
            case PERCENT:
            case SLASH:
                tb.insertChar(e.ch, tb.length);
                break;
            case DECIMAL:
                tb.insertChar(bli.m_ctDecimalSeparator.displayChar, tb.length);
                break;
            case GROUP:
            case SCALE:
                tb.insertChar(bli.m_ctThousandsSeparator.displayChar, tb.length);
                break;
            case EXPONENT:
                tb.insertChar(e.ch, tb.length);
                tb.insertChar((char) e.n, tb.length);
                break;
            case FIXED_DENOMINATOR:
                tb.appendString(e.text);
                break;
            case DATE:
                tb.insertRepeated(e.ch == 'n' ? 'm' : e.ch, tb.length, e.n);
                break;
            case ELAPSED:
                tb.insertChar('[', tb.length);
                tb.insertRepeated(e.ch == 'n' ? 'm' : e.ch, tb.length, e.n);
                tb.insertChar(']', tb.length);
                break;
            case AMPM:
                tb.appendString(e.text);
                break;
            case SUBSECOND:
                tb.insertChar(bli.m_ctDecimalSeparator.displayChar, tb.length);
                tb.insertRepeated('0', tb.length, e.n);
                break;
            }
        }
    }
}
