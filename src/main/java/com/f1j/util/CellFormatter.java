/*
 * Holds four FormatSection objects that together describe one number format, and drives them.
 * parseWith fills the sections from a parser one after another, separated by the locale's section
 * separator, then settles any first two operators still at 7 and may parse the locale's default
 * format into the next section. format and formatInto pick one section for a value and delegate to
 * it, either by position for values whose type is not 1 or by that section's matches test;
 * renderInto writes the sections back out as text. A non-null text overrides all of this: format
 * writes "#FMT!", getType answers 0 and renderInto copies text as it is.
 */
package com.f1j.util;

import java.io.Serializable;

public class CellFormatter extends ListEntry implements ParseConstants, Serializable
{
    /**
     * Copied by copy but not looked at by compare, so two formatters at different indices can
     * still compare equal.
     */
    public int index;

    public boolean textOnly;
    public boolean literalOnly;

    public TextBuffer text;

    /**
     * The constructors create exactly four entries; clear, copy and parseWith reuse them in place
     * rather than replacing them.
     */
    public FormatSection[] sections;

    public CellFormatter(int index, boolean literalOnly)
    {
        // this() runs first so that sections exists before the fields are set.
        this();

        this.index = index;
        this.literalOnly = literalOnly;
    }

    public CellFormatter()
    {
        sections = new FormatSection[4];

        for (int i = 0; i < 4; i++)
        {
            sections[i] = new FormatSection();
        }
    }

    public void clear()
    {
        for (int i = 0; i < 4; i++)
        {
            sections[i].clear();
        }
        text = null;
    }

    public Obj clone(CopyInfo dh)
    {
        CellFormatter copyOb = new CellFormatter();
        copyOb.copy(this, dh);
        return copyOb;
    }

    /**
     * Returns 0 only when literalOnly, text and all four sections agree, and 1 for any other
     * difference; when both sides have text the result of text.compareWith is returned and the
     * sections are not checked. textOnly and index take no part.
     */
    public int compare(Obj b, CopyInfo dh)
    {
        CellFormatter dest = (CellFormatter) b;

        if (literalOnly != dest.literalOnly)
        {
            return 1;
        }

        if (text != null)
        {
            if (dest.text == null)
            {
                return 1;
            }

            return (text.compareWith(dest.text));
        }
        else if (dest.text != null)
        {
            return 1;
        }

        for (int i = 0; i < 4; i++)
        {
            if (sections[i].sameAs(dest.sections[i]) == false)
            {
                return 1;
            }
        }
        return 0;
    }

    public void copy(Obj a, CopyInfo dh)
    {

        CellFormatter src = (CellFormatter) a;

        literalOnly = src.literalOnly;
        index = src.index;
        textOnly = src.textOnly;
        // The text is copied into a new buffer so the two formatters do not share it.
        text = (src.text == null) ? null : new TextBuffer(src.text);

        for (int i = 0; i < 4; i++)
        {
            sections[i].copyFrom(src.sections[i]);
        }
    }

    /**
     * Format a value using this format.
     * 
     * @param pvh value holder.
     */
    public boolean format(Group grp, CellValue pvh, FormatBuffer pfso)
    {
        if (text != null)
        {
            pfso.appendString("#FMT!");
            return true;
        }
        pfso.resetFormat();

        // Values whose type is not 1, or any value when section 0 has type 8, are formatted by
        // section position rather than by condition.
        if (pvh.type != 1 || sections[0].type == 8)
        {
            for (int i = 0; i < 4; i++)
            {
                // Takes the first section of type 8, or the first of type 0 that is last or
                // followed by a type 9 section; testing i == 3 first keeps sections[4] from being
                // read. For example, types 1, 1, 0, 9 choose section 2.
                if ((sections[i].type == 8) || (((i == 3) || (sections[(i + 1)].type == 9)) && (sections[i].type == 0)))
                {
                    return sections[i].format(grp, pvh, this, pfso);
                }
            }
        }
        else
        {
            // Otherwise the first section whose matches accepts the value is used, searching only
            // up to the first type 8 section.
            for (int i = 0; i < 4 && sections[i].type != 8; i++)
            {
                if (sections[i].matches(pvh))
                {
                    return sections[i].format(grp, pvh, this, pfso);
                }
            }
        }
        // No section took the value, so it is written in its own default form and the call still
        // reports true.
        pvh.writeTo(pfso, grp);
        return true;
    }

    public short getType()
    {
        if (text != null)
        {
            return 0;
        }

        if (textOnly)
        {
            return 2;
        }

        return sections[0].type;
    }

    /**
     * True when section 1 has a condition and the first two sections differ in styleKind, or both
     * have styleKind 8 but different styleValue.
     */
    public boolean isConditional()
    {
        if (sections[1].hasCondition)
        {
            if (sections[0].styleKind == sections[1].styleKind)
            {
                if (sections[0].styleKind == 8)
                {
                    if (sections[0].styleValue == sections[1].styleValue)
                    {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Only section 0 is consulted, and a set text always gives false.
     */
    public boolean isDateTime()
    {
        if ((text == null) && ((sections[0].hasDate) || (sections[0].hasTime)))
        {
            return true;
        }
        return false;
    }

    public boolean isLiteralOnly()
    {
        return literalOnly;
    }

    public boolean hasDecimal()
    {
        return sections[0].decimalPoint;
    }

    public boolean isTimeFormat()
    {
        if ((text == null) && (sections[0].hasTime))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns false when a section fails to parse, setting startAhere[0] (if given) to one before
     * the parser position, or when the layout is rejected; on success text is cleared and parsed
     * sections of type 9 become type 1.
     */
    public boolean parseWith(Group grp, StringParser strParser, int[] startAhere, BasicLocaleInfo lcid)
    {
        CharTableEntry separator;
        int i;
        boolean addDefaultSection;

        FormatSymbols fflp = FormatSymbols.forLocale(grp, lcid);

        clear();

        addDefaultSection = false;

        for (i = 0;; i++)
        {
            if (i > 1)
            {
                sections[i].operator = 6;
            }

            if (sections[i].parse(grp, strParser, lcid) == false)
            {
                if (startAhere != null)
                {
                    startAhere[0] = strParser.pos - 1;
                }
                return false;
            }

            // Input ran out after section i; the branches below replace any operator still at 7
            // and decide whether a default section is needed.
            if (strParser.pos >= strParser.end)
            {
                // With a single section, operator 7 becomes 6; any other operator asks for a
                // default section after it.
                if (i == 0)
                {
                    if (sections[0].operator == 7)
                    {
                        sections[0].operator = 6;
                    }
                    else
                    {
                        addDefaultSection = true;
                    }
                    break;
                }

                // A fourth section of type 9 is turned into type 8; any type other than 8 or 0
                // rejects the whole format.
                if (i == 3)
                {
                    if (sections[3].type == 9)
                    {
                        sections[3].type = 8;
                    }
                    else if ((sections[3].type != 8) && (sections[3].type != 0))
                    {
                        return false;
                    }
                }

                // With three or more sections and a third of any type but 8, a remaining 7 becomes
                // 5 for section 0 and 3 for section 1.
                if (i >= 2 && sections[2].type != 8)
                {
                    if (sections[0].operator == 7)
                    {
                        sections[0].operator = 5;
                    }
                    if (sections[1].operator == 7)
                    {
                        sections[1].operator = 3;
                    }
                    break;
                }

                // settle the conditions of the first two sections
                if (sections[0].operator == 7)
                {
                    // Both sections at 7 become 1 and 3 respectively, and nothing more is settled.
                    if (sections[1].operator == 7)
                    {
                        sections[0].operator = 1;
                        sections[1].operator = 3;
                        break;
                    }
                    // Only section 0 was at 7, so it becomes 5.
                    sections[0].operator = 5;
                }
                if (sections[1].operator == 7)
                {
                    // Section 1 at 7 becomes 3 when section 0 is operator 1 against 0.0, and 6
                    // otherwise.
                    if ((sections[0].operator == 1) && (sections[0].operand == 0.0))
                    {
                        sections[1].operator = 3;
                    }
                    else
                    {
                        sections[1].operator = 6;
                    }
                }
                else if (sections[i].operator != 6)
                {
                    // The last parsed section ended with an operator other than 6, so a default
                    // section is added after it.
                    addDefaultSection = true;
                }
                break;
            }

            // A type 8 section followed by more input rejects the format.
            if (sections[i].type == 8)
            {
                return false; // failed to specify section fully
            }

            // Input left over after the fourth section rejects the format.
            if (i == 3)
            {
                return false;
            }

            // skip the section separator
            separator = fflp.sectionSeparator;
            // The separator is skipped only when present; otherwise the next section starts at the
            // current position.
            if (strParser.chars[strParser.pos] == separator.parseChar)
            {
                strParser.pos++;
            }
        }

        if (addDefaultSection)
        {
            TextConstant defaultText = fflp.defaultFormat;
            // The parser is re-pointed at the locale's default format and parsed into the section
            // after the last one with operator 6; that parse's result is not checked.
            strParser.setText(defaultText.chars, 0, defaultText.chars.length);

            sections[i + 1].operator = 6;

            sections[i + 1].parse(grp, strParser, lcid);
        }

        // Only sections 0 through i are checked for type 9 here.
        for (; i >= 0; i--)
        {
            if (sections[i].type == 9)
            {
                sections[i].type = 1;
            }
        }

        text = null;

        return true;
    }

    public boolean parseString(Group grp, TextBuffer theTextBuffer, int[] startAt, BasicLocaleInfo lcid)
    {

        // The parser is borrowed from grp and handed back after parsing, whatever the result.
        StringParser strParser = grp.getStringParser(theTextBuffer);

        boolean hasParsed = parseWith(grp, strParser, startAt, lcid);

        grp.release(strParser);

        return hasParsed;
    }

    /**
     * Applies the first section, before any type 8, whose matches accepts the value; does nothing
     * when text is set or no section matches.
     */
    public void formatInto(Group grp, CellValue pvh)
    {
        if (text != null)
        {
            return;
        }

        for (int i = 0; i < 4 && sections[i].type != 8; i++)
        {
            if (sections[i].matches(pvh))
            {
                sections[i].apply(grp, pvh);
                return;
            }
        }
    }

    public void renderInto(Group grp, BasicLocaleInfo lcid, TextBuffer theTextBuffer)
    {
        if (text != null)
        {
            char[] chars = text.chars;
            int length = text.length;

            // The length is set before the capacity check, and the array is replaced only when it
            // is too short.
            theTextBuffer.length = length;

            if (length > theTextBuffer.chars.length)
            {
                theTextBuffer.chars = new char[length];
            }
            if (length != 0)
            {
                Obj.arraycopy(chars, 0, theTextBuffer.chars, 0, length);
            }
            return;
        }

        FormatSymbols fft = FormatSymbols.forLocale(grp, lcid);

        theTextBuffer.clear();

        int i = 0;
        for (;;)
        {
            // Sections are rendered in order with the locale's display separator between them,
            // stopping after the fourth or before a type 9 section; types 1, 0, 9 give section 0,
            // separator, section 1.
            sections[i].render(grp, theTextBuffer, lcid);

            i++;

            if (i == 4)
            {
                break;
            }

            if (sections[i].type == 9)
            {
                break;
            }

            CharTableEntry separator = fft.sectionSeparator;

            theTextBuffer.grow(1);

            theTextBuffer.chars[theTextBuffer.length++] = separator.displayChar;
        }

        return;
    }
}
