/*
 * Holds a single spreadsheet-style value as a type code plus a double and an optional text buffer,
 * and converts it between forms. Number, logical and error values keep their payload in number,
 * and text keeps it in text. Conversions such as coerceToNumber and toNumber run text through
 * parseText, which borrows a StringParser from the Group and calls parseNumber. parseNumber tries,
 * in order, a plain or formatted number, the group's true/false strings, localized error strings,
 * a mixed fraction and finally a date/time. Group supplies the locale data and shared scratch
 * objects (tmpValue, tmpDateTime) that several methods reuse, so those calls must not overlap on
 * one group. Comparisons order values first within a type and then by the type code.
 */
package com.f1j.util;

import com.f1j.math.DoubleCodec;
import com.f1j.util.pvt.Resources;

import java.io.Serializable;

public class CellValue extends Obj implements ParseConstants, Serializable {
    /**
     * The static block turns this into a number zero (type 1), so isEmpty() returns false for it.
     */
    public static final CellValue EMPTY = new CellValue();

    static {
        EMPTY.setZero();
    }

    /**
     * Text payload, read only when type is 2. Setters and copyFrom reuse an existing buffer in
     * place, and setEmpty leaves it in place when the type changes; only clear() drops it.
     */
    public TextBuffer text;

    // 0 empty, 1 number, 2 text, 3 logical, 4 error
    public byte type;

    /**
     * Payload for number, logical (non-zero is true) and error (the error code) values; for empty
     * values the setters leave it at 0.
     */
    public double number;

    public CellValue() {
    }

    /**
     * Appends the value to outBuffer without clearing it first. Empty values append nothing, and
     * numbers are formatted by the group with the locale's decimal separator.
     */
    public void writeTo(TextBuffer outBuffer, Group group,
        BasicLocaleInfo basicLocaleInfo) {
        switch (type) {
            case 0:
                break;

            case 2:

                // Copies the raw chars straight into the buffer's backing array after growing it,
                // then advances its length by the number of chars copied.
                TextBuffer ts = text;
                char[] chArray = ts.chars;
                int tslen = ts.length;

                outBuffer.grow(tslen);
                arraycopy(chArray, 0, outBuffer.chars, outBuffer.length, tslen);
                outBuffer.length += tslen;
                break;

            case 3:
                // isFlagged returns false here, so logicals print the group's true/false strings;
                // an overriding subclass that returns true gets "1"/"0" instead.
                boolean b = number != 0;
                if (!isFlagged()) {
                    outBuffer.appendArray(b ? group.m_stTrue : group.m_stFalse);
                }
                else {
                    String s = b ? "1" : "0";
                    outBuffer.appendString(s);
                }
                break;

            case 4:
                // Error values print the localized string for the error code held in number, in
                // the locale's UI language.
                outBuffer.appendArray(CellValue.getLocalizedString((short)number,
                    group, basicLocaleInfo.m_lcidUI));
                break;

            case 1:
                group.append(number, outBuffer, basicLocaleInfo.m_ctDecimalSeparator);
                break;
        }
    }

    /**
     * Converts in place and reports success. Number values pass unchanged. Logical and empty
     * values just relabel as number, keeping 1/0 or 0. Text is parsed into this value. Any other
     * failure becomes error code 3, while an existing error stays as it is and returns false.
     */
    public boolean coerceToNumber(Group group) {
        if ((type == 1)) {
            return true;

        }
        else if ((type == 3) || (type == 0)) {
            type = 1;
            return true;

        }
        else if ((type == 2) && parseText(group, text, null)) {
            return true;

        }
        else if ((type != 4)) {
            setShortValue((short)3);
        }
        return false;
    }

    /**
     * Resets to empty and also drops the text buffer, unlike setEmpty, which keeps it.
     */
    public void clear() {
        text = null;
        type = 0;
        number = 0.0;
    }

    public int compareValue(Group group, CellValue other) {
        return compareValueWith(group, other, false, true);
    }

    /**
     * Returns -1, 0 or 1. Two numbers compare with a tolerance, text against text uses the group's
     * collation, and logicals and errors compare their numbers within the same type. Empty values
     * count as 0 or "" unless useTypeDifference is set, and then they sort after everything else.
     * Any other mix of types falls through to comparing the type codes.
     */
    public int compareValueWith(Group group, CellValue other,
        boolean useTypeDifference, boolean caseInsensitive) {
        int thisType = type;
        int otherType = other.type;
        if ((thisType == 1)) {
            if ((otherType == 1)) {
                double d1 = number;
                double d2 = other.number;
                if (d1 < d2) {
                    // Tolerance is |d1| times 2.5E-16, capped at 0.0999999999999999 once |d1|
                    // passes 3.9999999999999956E14. Example: d1 = 1000 gives 2.5E-13, so 1000 and
                    // 1000 + 1E-14 compare equal, but 1000 and 1001 return -1.
                    double d3 = d1 >= -3.9999999999999956E14 ? d1 <= 3.9999999999999956E14 ? d1 * 2.5E-16 :
                        0.0999999999999999 :
                        -0.0999999999999999;
                    if ((d2 - d1 > (d3 >= 0.0 ? d3 : -d3))) {
                        return -1;
                    }
                    return 0;
                }
                if ((d1 > d2)) {
                    double d3 = d1 >= -3.9999999999999956E14 ? d1 <= 3.9999999999999956E14 ? d1 * 2.5E-16 :
                        0.0999999999999999 :
                        -0.0999999999999999;
                    if ((d1 - d2 > (d3 >= 0.0 ? d3 : -d3))) {
                        return 1;
                    }
                    return 0;
                }
                return 0;

            }
            else if ((otherType == 0)) {
                if (useTypeDifference) {
                    return -1;
                }
                // Without type difference an empty value acts as 0 here, with the same tolerance
                // taken from this number.
                double d1 = number;
                double d2 = 0.0;
                if ((d1 < d2)) {
                    double d3 = d1 >= -3.9999999999999956E14 ? d1 <= 3.9999999999999956E14 ? d1 * 2.5E-16 :
                        0.0999999999999999 :
                        -0.0999999999999999;
                    if ((d2 - d1 > (d3 >= 0.0 ? d3 : -d3))) {
                        return -1;
                    }
                    return 0;
                }
                if ((d1 > d2)) {
                    double d3 = d1 >= -3.9999999999999956E14 ? d1 <= 3.9999999999999956E14 ? d1 * 2.5E-16 :
                        0.0999999999999999 :
                        -0.0999999999999999;
                    if ((d1 - d2 > (d3 >= 0.0 ? d3 : -d3))) {
                        return 1;
                    }
                    return 0;
                }
                return 0;
            }

        }
        else if ((otherType == 1)) {
            if ((thisType == 0)) {
                if (useTypeDifference) {
                    return 1;
                }
                // The number sits on the other side, so the signs are reversed, and the threshold
                // is d2 itself (0), so any non-zero number decides the result: empty against -3
                // gives 1, and against 3 gives -1.
                double d1 = other.number;
                double d2 = 0.0;
                if ((d1 < d2)) {
                    if ((d2 - d1 > d2)) {
                        return 1;
                    }
                    return 0;
                }
                if ((d1 > d2)) {
                    if ((d1 - d2 > d2)) {
                        return -1;
                    }
                    return 0;
                }
                return 0;
            }
        }
        else if ((thisType == 2)) {
            if ((otherType == 2)) {
                TextBuffer textString1;
                TextBuffer textString2;
                int result;
                textString1 = text;
                textString2 = other.text;
                // Text order and case folding come from the group's collation; compare and
                // compareTo pass a null group here.
                result = textString1.compareWithGroupCase(group, textString2, caseInsensitive);
                return result;

            }
            else if ((otherType == 0)) {
                if (useTypeDifference) {
                    return -1;
                }
                // An empty value equals zero-length text and sorts before any non-empty text.
                if ((((TextBuffer)text).length > 0)) {
                    return 1;
                }
                return 0;
            }
        }
        else if ((otherType == 2)) {
            if ((thisType == 0)) {
                if (useTypeDifference) {
                    return 1;
                }
                if ((((TextBuffer)other.text).length > 0)) {
                    return -1;
                }
                return 0;
            }
        }
        else if ((thisType == 3)
                && (otherType == 3)
                || (thisType == 4)
                && (otherType == 4)) {
            // Reached only when both sides are logical or both are errors: false sorts before
            // true, and errors order by code.
            if ((number < other.number)) {
                return -1;
            }
            if ((number > other.number)) {
                return 1;
            }
            return 0;
        }
        else if (useTypeDifference) {
            // Empty sorts last: it is greater than any non-empty type, and two empties are equal.
            if ((thisType == 0)) {
                if ((otherType == 0)) {
                    return 0;
                }
                return 1;
            }

            if ((otherType == 0)) {
                return -1;
            }

        }
        // Ordering by type code, for example number (1) before text (2), and logical (3) before
        // error (4).
        if ((thisType < otherType)) {
            return -1;
        }
        if ((thisType > otherType)) {
            return 1;
        }
        return 0;
    }

    /**
     * Both pass a null group and compare text case-insensitively without type difference.
     */
    public int compare(Obj obj) {
        return compareValue(null, (CellValue)obj);
    }

    public int compareTo(CellValue other) {
        return compareValueWith(null, other, false, true);
    }

    public void copy(Obj src, CopyInfo ci) throws F1Exception {
        copyFrom((CellValue)src);
    }

    /**
     * Copies only the payload that matches the type. For text, number keeps its old value and the
     * text buffer is reused when present. For other types, an existing text buffer is left in
     * place.
     */
    public final void copyFrom(CellValue source) {
        type = source.type;
        if (type != 2) {
            number = source.number;
            return;
        }
        if (text != null) {
            text.assign(source.text);
        }
        else {
            text = new TextBuffer(source.text);
        }
    }

    /**
     * Maps a fixed set of indexes to the codes 1 to 6: 0→1, 7→2, 15→3, 23→4, 29→5, 36→6, and every
     * other index goes to 7.
     */
    public static short toFormatCode(int xlsIndex) {
        short format;

        switch (xlsIndex) {
            case 0:
                format = 1;
                break;

            case 7:
                format = 2;
                break;

            case 15:
                format = 3;
                break;

            case 23:
                format = 4;
                break;

            case 29:
                format = 5;
                break;

            case 36:
                format = 6;
                break;

            default:
                format = 7;
                break;
        }
        return format;
    }

    /**
     * Inverse of toFormatCode for the codes 1 to 6. Any other code, 7 included, gives 42, and
     * toFormatCode(42) gives 7 again.
     */
    public static short fromFormatCode(short xlsIndex) {
        short format;

        switch (xlsIndex) {
            case 1:
                format = 0;
                break;

            case 2:
                format = 7;
                break;

            case 3:
                format = 15;
                break;

            case 4:
                format = 23;
                break;

            case 5:
                format = 29;
                break;

            case 6:
                format = 36;
                break;

            default:
                format = 42;
                break;
        }
        return format;
    }

    public double toNumber(Group group) {
        // Converts a copy held in the group's shared scratch value, so this value is left
        // unchanged. Anything that cannot be converted yields 0.0.
        CellValue convVal = group.tmpValue;
        convVal.copyFrom(this);
        if (convVal.coerceToNumber(group)) {
            return convVal.number;
        }
        return 0.0;
    }

    /**
     * Exact match of type and payload: text by content, everything else by its number, with no
     * tolerance, unlike compareValueWith.
     */
    public boolean isSameAs(CellValue other) {
        if ((type != other.type)) {
            return false;
        }

        if ((type == 2)) {
            return text.contentEquals(other.text);
        }

        if ((number != other.number)) {
            return false;
        }

        return true;
    }

    public void writeDoubleBytes(byte[] buffer, int offset) {
        DoubleCodec.encode(number, buffer, offset);
    }

    /**
     * Tries the localized strings for error codes 1 to 8 against the parser's text (with a null
     * group), and on the first match stores that code as an error value.
     */
    public boolean parseIndex(StringParser parser) {
        for (short i = 1; i < 9; i++) {
            if (parser.equalsText(getLocalizedString(i, null, parser.locale.m_lcidUI).chars)) {
                setShortValue(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Text values return their own buffer. Other types are written into the existing text buffer,
     * which overwrites it, or into a new buffer that is not stored back into text.
     */
    public TextBuffer asText(Group group) {
        TextBuffer r = text;

        if ((r == null)) {
            r = new TextBuffer();
        }
        if ((type != 2)) {
            writeTo(r, group);
        }
        return r;
    }

    public short toShort() {
        return (short)number;
    }

    /**
     * Reads number as a code and maps it through fromFormatCode; see setFormatCode for the
     * reverse.
     */
    public short getFormatCode() {
        return fromFormatCode((short)number);
    }

    /**
     * getFormatter returns null here, so the base class always writes plain text; the cast needs
     * output to be a TextBuffer.
     */
    public boolean formatTo(FormatBuffer output, Group group) {
        CellFormatter format = getFormatter();
        if ((format != null)) {
            return format.format(group, this, output);
        }
        writeTo((TextBuffer)output, group);
        return true;
    }

    /**
     * Text and other types go through toNumber, so an error or unparseable text counts as false,
     * and text such as "2" counts as true.
     */
    public boolean isTruthy(Group group) {
        if ((type == 3) || (type == 1)) {
            return number != (double)0;
        }
        return toNumber(group) != (double)0;
    }

    public final double getNumber() {
        return number;
    }

    public double getNumberValue(Group group) {
        if ((type == 1)) {
            return number;
        }
        return toNumber(group);
    }

    // Packs the number into one int if it fits either compact encoding
    public boolean toIntBits(int[] intPt) {
        // The first form applies when the low 34 bits of the double are zero, and stores its high
        // 32 bits; its two lowest bits are then always 00. The second form stores a shifted
        // integer tagged with 2 in the low two bits, so a reader can tell the two apart.
        if ((type == 1)) {
            long doubleBits = Double.doubleToLongBits(number);
            if ((doubleBits & 0x3FFFFFFFFL) == 0) {
                intPt[0] = (int)(doubleBits >>> 32);
                return true;
            }
            int intEquiv = (int)number;
            // Keeps the sign bit, shifts the value left two places and tags it with 2. Example:
            // 123456789 becomes 493827158, and shifting right by 2 restores 123456789.
            intEquiv = intEquiv & 0x80000000 | intEquiv << 2 | 2;
            // Rejects fractions and values whose left shift overflows: 1073741825 (2^30+1) loses
            // its high bits, so it no longer round-trips and the method returns false.
            if ((intEquiv >> 2 == number)) {
                intPt[0] = intEquiv;
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the buffer first, unlike the three-argument form, and uses the group's own locale.
     */
    public void writeTo(TextBuffer buf, Group group) {
        buf.clear();
        writeTo(buf, group, group.getBasicLocaleInfo());
    }

    /**
     * Error codes 1 to 7 map to resource ids 40 to 46 and code 8 maps to 164. Every other code, 0
     * and negatives included, maps to 165.
     */
    public static LocalizedString getLocalizedString(short errorCode, Group group,
        int lcidUI) {
        LocalizedString error;

        WeightTable table;

        table = WeightTable.getForLocale(group, lcidUI);

        switch (errorCode) {
            case 1:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 40);
                break;

            case 2:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 41);
                break;

            case 3:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 42);
                break;

            case 4:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 43);
                break;

            case 5:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 44);
                break;

            case 6:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 45);
                break;

            case 7:
                error = com.f1j.util.pvt.Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 46);
                break;

            case 8:
                error = Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 164);
                break;

            default:
                error = Resources.getResources(group, lcidUI)
                    .getLocalizedString(table, 165);
                break;
        }
        return error;
    }

    /**
     * Base class has no formatter; formatTo falls back to plain text when this returns null.
     */
    public CellFormatter getFormatter() {
        return null;
    }

    public final boolean isEmpty() {
        return type == 0;
    }

    public final boolean isLogical() {
        return type == 3;
    }

    public boolean isFlagged() {
        return false;
    }

    public final boolean isNumber() {
        return type == 1;
    }

    public final boolean isText() {
        return type == 2;
    }

    /**
     * Numbers and logicals are true when non-zero. Text is true only when it matches the group's
     * true string, compared with case folding on. Empty and error values are false.
     */
    public final boolean toBoolean(Group group,
        boolean validateNumberStrings) {

        if ((type == 3) || (type == 1)) {
            return number != (double)0;

        }
        else if ((type == 2)) {
            if (text.compareWithByteArray(group, group.m_stTrue, true) == 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Switches to text and returns an empty buffer for the caller to fill. The capacity is only
     * used when a new buffer has to be made.
     */
    public TextBuffer setTextWithCapacity(int capacity) {
        TextBuffer r = text;

        if ((r == null)) {
            text = new TextBuffer(capacity);
        }
        else {
            text.clear();
        }
        type = 2;
        return text;
    }

    /**
     * Two text values compare by mode. For any other type pair only mode 0 compares; other modes
     * return 0.
     */
    public int compareWithMode(int mode, Group group, CellValue other,
        boolean useTypeDifference, boolean caseInsensitive) {
        int result = 0;

        if ((type == 2) && (other.type == 2)) {
            result = text.compareFrom(mode, group, other.text, caseInsensitive);

        }
        else if ((mode == 0)) {
            result = compareValueWith(group, other, useTypeDifference,
                caseInsensitive);
        }
        return result;
    }

    /**
     * Parses the parser's text into this value, trying in order a formatted number, true/false, an
     * error literal, a mixed fraction and a date/time. When resultCodePt is non-null, slot 0 may
     * receive a code for the format that was recognized. Returns false, with pos back at its
     * start, when nothing matches.
     */
    private boolean parseNumber(Group group, StringParser parser,
        short[] resultCodePt) {
        CharTableEntry ctDecimalSeparator;
        CharTableEntry ctThousandsSeparator;
        BasicLocaleInfo basicLocaleInfo;

        basicLocaleInfo = group.getBasicLocaleInfo();

        LocaleObj locale = parser.locale;

        ctDecimalSeparator = basicLocaleInfo.m_ctDecimalSeparator;
        ctThousandsSeparator = basicLocaleInfo.m_ctThousandsSeparator;
        short decimalSep;
        short thousandsSep;
        short char3;
        int resultType;
        int startIndex;
        int originalStartIndex;

        decimalSep = ctDecimalSeparator.code;
        thousandsSep = ctThousandsSeparator.code;
        resultType = 0;
        char3 = 0;
        startIndex = parser.pos;

        parser.skipSpaces();
        originalStartIndex = parser.pos;
        // A leading weight of 43, 45 or 40 is remembered in char3: 45 and 40 later negate the
        // number, and 40 also needs a closing 41.
        short sign = parser.weights[parser.pos++];
        if ((sign == 43 || sign == 45 || sign == 40)) {
            char3 = sign;
            parser.skipSpaces();
            originalStartIndex = parser.pos;
            sign = parser.weights[parser.pos++];
        }
        // A currency symbol before the digits sets result code 6, and a sign may still follow it
        // when none came before.
        if ((sign > 57 || sign < 48)
                && (parser.matchText(basicLocaleInfo.m_stCurrencySymbol.chars, -1))) {
            resultType = 6;
            parser.skipSpaces();
            short secondChar = parser.weights[parser.pos++];
            if ((char3 == 0 && (secondChar == 43 || secondChar == 45 || secondChar == 40))) {
                char3 = secondChar;
                parser.skipSpaces();
                short afterSign = parser.weights[parser.pos++];
            }
        }
        // Steps back over the last weight read ahead, so parseDouble starts on the first weight it
        // has not examined.
        parser.pos--;

        if ((parser.parseDouble(thousandsSep, decimalSep, true))) {
            if ((char3 == 45 || char3 == 40)) {
                parser.number = -parser.number;
            }

            // Exponent notation gives code 11, which also blocks a later percent or currency
            // suffix.
            if ((parser.hasExponent)) {
                resultType = 11;
            }

            parser.skipSpaces();
            short nextSign = parser.weights[parser.pos++];

            if ((nextSign != 0)) {
                if (char3 == 40 && nextSign == 41) {
                    parser.skipSpaces();
                    nextSign = parser.weights[parser.pos++];
                    char3 = 0;
                }
                // A trailing 37 divides by 100 and gives code 9, or 10 with a decimal part: "50%"
                // becomes 0.5 with code 9. It fails when a currency or exponent code is already
                // set.
                if ((nextSign == 37)) {
                    if ((resultType != 0)) {
                        return false;
                    }
                    resultType = parser.hasDecimal ? 10 : 9;
                    parser.skipSpaces();
                    nextSign = parser.weights[parser.pos++];
                    parser.number /= 100.0;
                }
                else if (parser.matchText(basicLocaleInfo.m_stCurrencySymbol.chars, -1)) {
                    if ((resultType != 0)) {
                        return false;
                    }
                    resultType = 6;
                    parser.skipSpaces();
                    nextSign = parser.weights[parser.pos++];
                }
                // An opening 40 that was not closed by now, for example after a suffix, must be
                // followed by 41 or the parse fails.
                if ((char3 == 40)) {
                    if ((nextSign != 41)) {
                        return false;
                    }
                    nextSign = parser.weights[parser.pos++];
                }
                parser.pos--;
                parser.skipSpaces();
            }

            // Accepted only when the text ends here (weight 0). Currency with decimals becomes 8,
            // and thousands grouping alone becomes 3, or 4 with decimals. Example: "(1,234.50)"
            // with those locale separators gives -1234.5 and code 4.
            if (nextSign == 0 || parser.weights[parser.pos++] == 0) {
                if ((parser.hasDecimal && resultType == 6)) {
                    resultType = 8;
                }
                if ((parser.hasThousands && resultType == 0)) {
                    resultType = parser.hasDecimal ? 4 : 3;
                }
                // Plain numbers (code 0) leave the caller's slot untouched.
                if ((resultType != 0 && resultCodePt != null)) {
                    resultCodePt[0] = (short)resultType;
                }
                double d = parser.number;
                this.type = 1;
                this.number = d;
                return true;
            }
        }
        // The number form failed, so matching restarts at the original position for the logical
        // strings.
        parser.pos = startIndex;
        if ((parser.consumeText(group.m_stTrue.chars))) {
            this.type = 3;
            this.number = 1.0;
            return true;

        }
        else if ((parser.consumeText(group.m_stFalse.chars))) {
            this.type = 3;
            this.number = 0.0;
            return true;

        }
        else if ((parser.weights[parser.pos] == 35)) {
            // Error literals start with weight 35. Codes 1 to 7 are tried here, while parseIndex
            // also accepts code 8.
            for (int i = 1; i < 9; i++) {
                if ((i != 8)) {
                    if ((parser.consumeText(getLocalizedString((short)i, group,
                            locale.m_lcidUI).chars))) {
                        setShortValue(((short)i));
                        return true;
                    }
                }
            }
        }
        // Mixed fraction such as "1 1/2"
        parser.pos = originalStartIndex;
        // Digits, a space or ideographic space, digits, weight 47, digits, then the end. A text
        // that opened with 40 is never read as a fraction.
        if ((char3 != 40)) {
            WeightTableBase wt3;
            short curChar3;

            wt3 = parser.locale;
            curChar3 = parser.weights[parser.pos];
            if ((curChar3 <= 57 && curChar3 >= 48)) {
                do {
                    WeightTableBase wt4;
                    short curChar4;

                    wt4 = parser.locale;
                    curChar4 = parser.weights[++parser.pos];
                    if ((curChar4 <= 57 && curChar4 >= 48)) {
                        continue;
                    }
                    break;
                }
                while ((true));
                // Reads the raw char rather than its weight, so only these two space chars
                // separate the whole part from the numerator.
                char ch = parser.pos < parser.end ? parser.chars[parser.pos++] : '\0';
                if (ch == ' ' || ch == '\u3000') {
                    parser.skipSpaces();
                    int numeratorStart = parser.pos;
                    WeightTableBase wt3Inner;
                    short curChar3Inner;

                    wt3Inner = parser.locale;
                    curChar3Inner = parser.weights[parser.pos];
                    if ((curChar3Inner <= 57 && curChar3Inner >= 48)) {
                        do {
                            WeightTableBase wt4Inner;
                            short curChar4Inner;

                            wt4Inner = parser.locale;
                            curChar4Inner = parser.weights[++parser.pos];
                            if ((curChar4Inner <= 57 && curChar4Inner >= 48)) {
                                continue;
                            }
                            break;
                        }
                        while ((true));
                        parser.skipSpaces();

                        short curCharSlash = parser.weights[parser.pos++];
                        if (curCharSlash == 47) {
                            parser.skipSpaces();
                            int denominatorStart = parser.pos;
                            WeightTableBase wt4Slash = parser.locale;
                            short curCharSlash2 = parser.weights[parser.pos];
                            if ((curCharSlash2 <= 57 && curCharSlash2 >= 48)) {
                                do {
                                    WeightTableBase wt5Slash;
                                    short curCharSlash3;

                                    wt5Slash = parser.locale;
                                    curCharSlash3 = parser.weights[++parser.pos];
                                    if ((curCharSlash3 <= 57 && curCharSlash3 >= 48)) {
                                        continue;
                                    }
                                    break;
                                }
                                while ((true));
                                parser.skipSpaces();
                                short curCharNavail = parser.weights[parser.pos++];
                                // Each part is then parsed again from its saved start, passing 48
                                // as the thousands separator.
                                if (curCharNavail == 0) {
                                    parser.pos = originalStartIndex;
                                    if (parser.parseDouble((short)48, decimalSep,
                                        false)) {
                                        double totalVal = 0;
                                        // The sign was consumed before originalStartIndex, so 45
                                        // is applied here by hand, while a leading 43 leaves the
                                        // value positive.
                                        if (char3 != 45) {
                                            totalVal = parser.number;

                                        }
                                        else {
                                            totalVal = -parser.number;
                                        }

                                        parser.pos = numeratorStart;
                                        if (parser.parseDouble((short)48, decimalSep,
                                            false)) {
                                            double numVal = parser.number;
                                            parser.pos = denominatorStart;
                                            // A zero denominator fails this branch and falls
                                            // through to the date/time attempt.
                                            if (parser.parseDouble((short)48,
                                                decimalSep, false)
                                                    && parser.number != 0.0) {
                                                double denomVal = parser.number;
                                                double fracVal = numVal /
                                                    denomVal;
                                                // The fraction moves away from zero: "-1 1/2" gives
                                                // -1 - 0.5 = -1.5, and "1 3/16" gives 1.1875.
                                                if ((totalVal < 0.0)) {
                                                    fracVal = totalVal -
                                                        fracVal;
                                                }
                                                else {
                                                    fracVal = totalVal +
                                                        fracVal;
                                                }

                                                this.type = 1;
                                                this.number = fracVal;
                                                if ((resultCodePt != null)) {
                                                    // parser.number still holds the denominator: below
                                                    // 10 gives code 12, so "1 1/2" gives 12 and "1 3/16"
                                                    // gives 13.
                                                    resultCodePt[0] = (parser.number <
                                                        10.0 ? (short)12 :
                                                        (short)13);
                                                }
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        parser.pos = startIndex;
        // Last attempt uses the group's shared DateTime and stores its serial number as a plain
        // number value.
        DateTime tmpDateTime = group.tmpDateTime;
        if ((tmpDateTime.stringToDateTime(group, parser, resultCodePt))) {
            tmpDateTime.dateTimeToNumber();
            type = 1;
            number = tmpDateTime.m_nNumber;
            return true;
        }
        return false;
    }

    public final void setEmpty() {
        type = 0;
        number = 0;
    }

    /**
     * Both setters store an error value, with the argument as its code.
     */
    public void setIntValue(int error) {
        type = 4;
        number = (double)error;
    }

    public void setShortValue(short error) {
        type = 4;
        number = (double)error;
    }

    /**
     * Stores the mapped code as an error value, for example 15 becomes 3. getFormatCode maps it
     * back to 15.
     */
    public void setFormatCode(int xlsFormatCode) {
        short format = toFormatCode(xlsFormatCode);
        setShortValue(format);
    }

    public void setText(String string) {
        if ((text == null)) {
            text = new TextBuffer(string);
        }
        else {
            text.setText(string);
        }
        type = 2;
    }

    /**
     * Reuses the existing buffer and only reallocates when its backing array is empty.
     */
    public void setChar(char character) {
        if ((text == null)) {
            text = new TextBuffer(character);
        }
        else {
            TextBuffer s = text;
            int len = 1;
            s.length = len;
            if ((len > s.chars.length)) {
                s.chars = new char[len];
            }
            s.chars[0] = character;
        }
        type = 2;
    }

    public void setNumber(int number) {
        type = 1;
        this.number = (double)number;
    }

    public void setText(TextBuffer sourceTextBuffer) {
        if ((text == null)) {
            text = new TextBuffer(sourceTextBuffer);
        }
        else {
            text.assign(sourceTextBuffer);
        }
        type = 2;
    }

    /**
     * Copies the parser's remaining chars, from pos up to end, as the new text; the parser's
     * position is not moved.
     */
    public void setTextFrom(StringParser source) {
        int len;
        TextBuffer s;
        char[] src;
        int srcStart;
        int count;

        if ((text == null)) {
            text = new TextBuffer(source.chars, source.pos, source.end
                    - source.pos);
        }
        else {
            len = source.end - source.pos;
            s = text;
            src = source.chars;
            srcStart = source.pos;
            count = len;
            s.length = len;
            if ((len > s.chars.length)) {
                s.chars = new char[len];
            }
            if (count != 0) {
                arraycopy(src, srcStart, s.chars, 0, count);
            }
        }
        type = 2;
    }

    public void setTextSafe(String s) {
        // A new or longer text goes through setText inside a try. Any Throwable there, such as a
        // failed allocation, turns this value into error code 7 instead of text.
        if ((text == null || ((TextBuffer)text).length < s.length())) {
            try {
                setText(s);
                type = 2;
            }
            catch (Throwable t) {
                setShortValue((short)7);
                return;
            }
        }
        else {
            text.setText(s);
            type = 2;
        }
    }

    public void setZero() {
        this.type = 1;
        this.number = 0.0;
    }

    public boolean parseText(Group group, TextBuffer string,
        short[] resultCodePt) {
        boolean result;
        StringParser parser;

        // The parser is borrowed from the group and must be released after parsing, as both
        // overloads do.
        parser = group.getStringParser(string);
        result = parseNumber(group, parser, resultCodePt);
        group.release(parser);
        parser = null;
        return result;
    }

    public boolean parseText(Group group, StringParser source,
        short[] resultCodePt) {
        boolean result;
        StringParser parser;

        parser = group.getStringParser(source);
        result = parseNumber(group, parser, resultCodePt);
        group.release(parser);
        parser = null;
        return result;
    }

    public String toString() {
        return super.toString();
    }
}
