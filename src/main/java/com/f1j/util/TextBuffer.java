package com.f1j.util;

import com.f1j.paint.RunList;

import java.io.Serializable;

/**
 * A mutable dynamic-length text buffer backed by an internal char[].
 *
 * <p>The internal array may be larger than {@link #length}; only the first
 * {@code length} characters are significant.
 *
 * <p>All methods that modify content operate in-place. Methods prefixed
 * with {@code append*} add to the end; {@code insert*} and {@code prepend*}
 * write at a given offset; {@code delete*} removes.
 */
public class TextBuffer extends Obj implements ParseConstants, Serializable {
    /** The backing character array. Contains at least {@link #length} valid chars. */
    public char[] chars;

    /** The number of valid characters in {@link #chars}. */
    public int length;

    /**
     * Nibble lookup table used by {@link #hashCode}.
     */
    protected static int[] hashTable = new int[]{
        0,
        52225, 55297, 5120,
        61441, 15360, 10240,
        58369, 40961, 27648,
        30720, 46081, 20480,
        39937, 34817, 17408
    };

    public TextBuffer() {
        this(0);
    }

    /** Creates a single-character buffer containing {@code c}. */
    public TextBuffer(char c) {
        this(1);
        chars[0] = c;
        length = 1;
    }

    /** Creates a buffer with a pre-allocated but empty char array of size {@code capacity}. */
    public TextBuffer(int capacity) {
        chars = new char[capacity];
    }

    /** Creates a copy of {@code other}. */
    public TextBuffer(TextBuffer other) {
        this(other.length);
        assign(other);
    }

    /** Creates a buffer from {@code s}, or an empty buffer if {@code s} is null. */
    public TextBuffer(String s) {
        this(s != null ? s.length() : 0);
        setText(s);
    }

    /** Creates a buffer holding a copy of {@code len} characters of {@code buffer} starting at {@code offset}. */
    public TextBuffer(char[] buffer, int offset, int len) {
        this(len);
        length = len;
        if (len > chars.length) {
            chars = new char[len];
        }
        if (len != 0) {
            arraycopy(buffer, offset, chars, 0, len);
        }
    }

    /**
     * Clears the buffer and zeroes the 16-bit words needed to hold
     * {@code numInts} bits.
     *
     * @param numInts number of bits to provide storage for
     */
    public void resetZeroed(int numInts) {
        int n = (numInts + 15) / 16;
        length = 0;
        grow(n);
        for (int i = 0; i < n; i++) {
            chars[i] = '\u0000';
        }
    }

    /**
     * Appends the decimal representation of {@code value} formatted to
     * {@code numDecimals} places, using {@code group} for the locale's
     * decimal and thousands separators.
     *
     * @param value       the value to format and append
     * @param mustHaveNeg if {@code true}, the integer digits are grouped
     *                    with the thousands separator
     * @param numDecimals number of decimal places to display
     * @param group       formatting group supplying locale info
     */
    public final void appendNumber(double value, boolean mustHaveNeg, int numDecimals, Group group) {
        if (value < 0.0) {
            grow(1);
            chars[length++] = '-';
            value = -value;
        }

        DoubleFormatter formatter = group.formatD2D;
        formatter.setValue(value, numDecimals, -1, false, 0);

        BasicLocaleInfo locInfo = group.getBasicLocaleInfo();
        if (formatter.intDigits.length == 0) {
            grow(1);
            chars[length++] = '0';
        } else {
            if (mustHaveNeg) {
                int i = formatter.intDigits.length;
                for (; i > 3; i -= 3) { }

                char[] digits = formatter.intDigits.chars;
                grow(i);
                arraycopy(digits, 0, chars, length, i);
                length += i;

                while (i < formatter.intDigits.length) {
                    CharTableEntry thousandsSep = locInfo.m_ctThousandsSeparator;
                    grow(1);
                    chars[length++] = thousandsSep.character;

                    digits = formatter.intDigits.chars;
                    grow(3);
                    arraycopy(digits, i, chars, length, 3);
                    length += 3;
                    i += 3;
                }
            } else {
                char[] digits = formatter.intDigits.chars;
                int l = formatter.intDigits.length;
                grow(l);
                arraycopy(digits, 0, chars, length, l);
                length += l;
            }
        }

        if (numDecimals != 0) {
            CharTableEntry decimalSep = locInfo.m_ctDecimalSeparator;
            grow(1);
            chars[length++] = decimalSep.character;

            char[] fracDigits = formatter.fracDigits.chars;
            int frontendSignificantDigitsUsed = formatter.fracDigits.length;
            grow(frontendSignificantDigitsUsed);
            arraycopy(fracDigits, 0, chars, length, frontendSignificantDigitsUsed);
            length += frontendSignificantDigitsUsed;

            int trailingZeros = formatter.fracDigits.length;
            while (trailingZeros < numDecimals) {
                grow(1);
                chars[length++] = '0';
                trailingZeros++;
            }
        }
    }

    /** Appends the decimal string of a 32-bit integer. */
    public final void appendInt(int val) {
        int d = 0;
        grow(11);
        if (val < 0) {
            val = -val;
            grow(1);
            chars[length++] = '-';
        }

        d = length;
        appendDigits(val, 1);
        reverseRange(d, length - d);
    }

    // Writes the digits least significant first, padded with zeros to at least d digits.
    private final void appendDigits(int val, int d) {
        while (val != 0) {
            chars[length++] = (char)('0' + val % 10);
            val /= 10;
            --d;
        }

        while (d > 0) {
            chars[length++] = '0';
            --d;
        }
    }

    public final void appendLong(long val) {
        if ((int)val == val) {
            appendInt((int)val);
        } else {
            int d = 0;
            grow(20);
            if (val < 0L) {
                val = -val;
                grow(1);
                chars[length++] = '-';
            }

            d = length;
            appendDigits((int)(val % 1000000000L), 9);
            appendDigits((int)(val / 1000000000L), 0);
            reverseRange(d, length - d);
        }
    }

    /**
     * Copies {@code numChars} characters from {@code data} starting at its
     * current position into this buffer and advances that position past
     * the copied characters.
     *
     * @param data     source parser whose position to advance
     * @param numChars number of characters to append
     */
    public final void appendFromSource(StringParser data, int numChars) {
        grow(numChars);
        arraycopy(data.chars, data.pos, chars, length, numChars);
        data.pos += numChars;
        length += numChars;
    }

    /** Appends all characters from a {@link LocalizedString} (which wraps a char[]). */
    public final void appendArray(LocalizedString other) {
        int l = other.chars.length;
        grow(l);
        System.arraycopy(other.chars, 0, chars, length, l);
        length += l;
    }

    /**
     * Appends a sub-range of a {@link LocalizedString}.
     *
     * @param other  source
     * @param start  start offset in {@code other.chars}
     * @param len    number of characters to append
     */
    public final void appendArrayRange(LocalizedString other, int start, int len) {
        grow(len);
        System.arraycopy(other.chars, start, chars, length, len);
        length += len;
    }

    /** Appends the characters of a {@link String}. */
    public final void appendString(String s) {
        int l = s.length();
        grow(l);
        s.getChars(0, l, chars, length);
        length += l;
    }

    /** Appends {@code len} bytes from {@code data} at {@code start}, zero-extending each to a char. */
    public final void appendBytes(byte[] data, int start, int len) {
        grow(len);

        for (int j = 0; j < len; j++) {
            chars[length++] = (char)(data[start++] & 255);
        }

    }

    /** Appends all characters from a char[]. */
    public final void appendChars(char[] other) {
        int l = other.length;
        grow(l);
        arraycopy(other, 0, chars, length, l);
        length += l;
    }

    /**
     * Appends a copy of {@code len} characters from within this buffer starting at {@code start}.
     */
    public final void appendCopyOfSelf(int start, int len) {
        grow(len);
        arraycopy(chars, start, chars, length, len);
        length += len;
    }

    /** Appends {@code n} as a hexadecimal string using uppercase letters (A–F). */
    public final void appendHex(int n) {
        grow(1);
        int i = length;
        chars[length++] = toHexDigit(n);

        while ((n >>>= 4) != 0) {
            insertChar(toHexDigit(n), i);
        }

    }

    /** Appends {@code n} as hex, zero-padded on the left to {@code digits} characters. */
    public final void appendHexPadded(int n, int digits) {
        grow(digits);
        int start = length;
        length += digits;

        for (int i = length; i-- > start; n >>>= 4) {
            chars[i] = toHexDigit(n);
        }

    }

    /** Appends {@code n} as decimal, left-padded with {@code '0'} to at least {@code digits} characters. */
    public final void appendDecimalPadded(int n, int digits) {
        int i = 0;
        grow(2);
        if (n < 0) {
            n = -n;
            chars[length++] = '-';
        }

        i = length;
        chars[length++] = (char)('0' + n % 10);

        for (--digits; (n /= 10) != 0; --digits) {
            insertChar((char)('0' + n % 10), i);
        }

        if (digits > 0) {
            prependRepeated('0', i, digits);
        }

    }

    /** Removes all characters that return {@code false} from {@link #isPrintable}. */
    public final void removeUnprintable() {
        int j = 0;

        for (int i = 0; i < length; i++) {
            if (isPrintable(chars[i])) {
                chars[j++] = chars[i];
            }
        }

        length = j;
    }

    /** Sets {@link #length} to zero without reallocating the underlying array. */
    public void clear() {
        length = 0;
    }

    /**
     * Compares this buffer's content to {@code other} using the default
     * locale's string comparator.
     *
     * @param other the buffer to compare against
     * @return negative, zero, or positive
     */
    public int compareWith(TextBuffer other) {
        return Locale.s_localeInfoFactory.getStringComparator(null, 0, 0)
                .compare(chars, 0, length, other.chars, 0, other.length, true);
    }

    /** Overload that accepts a {@link Group} for locale-specific collation. */
    public int compareWithGroup(Group a_group, TextBuffer other) {
        return (a_group == null ? Locale.s_localeInfoFactory.getStringComparator(null, 0, 0) : a_group.m_stringComparator)
                .compare(chars, 0, length, other.chars, 0, other.length, true);
    }

    /** Overload that accepts a {@link Group} and case-sensitivity flag. */
    public int compareWithGroupCase(Group a_group, TextBuffer other, boolean a_bCS) {
        return (a_group == null ? Locale.s_localeInfoFactory.getStringComparator(null, 0, 0) : a_group.m_stringComparator)
                .compare(chars, 0, length, other.chars, 0, other.length, a_bCS);
    }

    /** Overload that compares against the characters of a {@link LocalizedString}. */
    public int compareWithByteArray(Group g, LocalizedString s, boolean a_bCS) {
        return (g == null ? Locale.s_localeInfoFactory.getStringComparator(null, 0, 0) : g.m_stringComparator)
                .compare(chars, 0, length, s.chars, 0, s.chars.length, a_bCS);
    }

    /**
     * Appends {@code str} to this buffer, doubling every character whose
     * parse weight in {@code wtb} is the apostrophe.
     *
     * @param wtb       the weight table used to look up each character
     * @param str       the string to append
     * @param lowerCase not used
     */
    public final void appendWeighted(WeightTable wtb, String str, boolean lowerCase) {
        int strLen = str.length();

        for (int i = 0; i < strLen; i++) {
            char key = str.charAt(i);
            grow(1);
            chars[length++] = key;
            if (wtb.getParseWeight(key) == '\'') {
                grow(1);
                chars[length++] = key;
            }
        }

    }

    /** Replaces this buffer's content with an exact copy of {@code other}. */
    public void assign(TextBuffer other) {
        int newLen = other.length;
        length = newLen;
        if (newLen > chars.length) {
            chars = new char[newLen];
        }
        if (newLen != 0) {
            arraycopy(other.chars, 0, chars, 0, newLen);
        }
    }

    /**
     * Inserts {@code numChars} characters from {@code other.chars[otherStart]} at
     * {@code this.chars[myStart]}, then deletes them from {@code other}.
     *
     * @param other      source buffer
     * @param otherStart start index in {@code other.chars}
     * @param myStart    destination index in {@code this.chars}
     * @param numChars   number of characters to move
     */
    public void replaceRange(TextBuffer other, int otherStart, int myStart, int numChars) {
        insertChars(other.chars, otherStart, myStart, numChars);
        other.deleteRange(otherStart, numChars);
    }

    /**
     * Removes {@code numChars} characters starting at {@code start}
     * and shifts the remainder left.
     */
    public void deleteRange(int start, int numChars) {
        if (length > start + numChars) {
            arraycopy(chars, start + numChars, chars, start, length - start - numChars);
        }

        length -= numChars;
    }

    /** Removes the last character (decrements {@link #length} by 1). */
    public void removeLast() {
        length--;
    }

    /**
     * Returns {@code true} if this buffer has the same length and identical
     * characters as {@code other} (case-sensitive exact match).
     */
    public boolean contentEquals(TextBuffer other) {
        if (length != other.length) {
            return false;
        } else {
            for (int i = 0; i < length; i++) {
                if (chars[i] != other.chars[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /** Returns {@code true} only when {@code o} carries no attribute runs and has the same content. */
    public boolean equals(Object o) {
        TextBuffer other = (TextBuffer)o;
        RunList rlist = other.getAttributes();
        if (rlist != null && rlist.getRunCount() != 0) {
            return false;
        } else {
            return this.contentEquals(other);
        }
    }

    /**
     * Returns {@code true} if this buffer equals the characters of {@code s}
     * (case-sensitive exact match).
     */
    public boolean contentEqualsString(String s) {
        if (length != s.length()) {
            return false;
        } else {
            for (int i = 0; i < length; i++) {
                if (chars[i] != s.charAt(i)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns {@code true} if this buffer has the same length as {@code other}
     * and equal characters after case-folding both to uppercase.
     */
    public boolean equalsIgnoreCase(TextBuffer other) {
        if (length != other.length) {
            return false;
        } else {
            for (int i = 0; i < length; i++) {
                if (Character.toUpperCase(chars[i]) != Character.toUpperCase(other.chars[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Grows the internal array when {@code additionalChars} more characters
     * would not fit, by at least half the current length plus 256.
     */
    public final void reserve(int additionalChars) {
        int n = additionalChars + length;
        if (n > chars.length) {
            int grown = length + length / 2 + 256;
            this.grow(n > grown ? n : grown);
        }
    }

    /**
     * Searches for the first occurrence of {@code mtchStr} within this buffer starting at {@code s}.
     *
     * @return the index of the first matching character, or -1 if not found
     */
    public int indexOfText(int s, TextBuffer mtchStr) {
        int mtchStrLen = mtchStr.length;

        while (s + mtchStrLen <= length) {
            int matchLen = 0;

            for (; matchLen != mtchStrLen && chars[s + matchLen] == mtchStr.chars[matchLen]; ++matchLen) { }

            if (matchLen == mtchStrLen) {
                return s;
            }

            ++s;
        }

        return -1;
    }

    /** Returns the index of the first {@code \n} or {@code \r} at or after {@code start}, or -1. */
    public int indexOfLineBreak(int start) {
        while (start < length) {
            char ch = chars[start];
            if (ch <= '\r' && (ch == '\r' || ch == '\n')) {
                return start;
            }

            ++start;
        }

        return -1;
    }

    /** Returns the index of {@code ch} at or after {@code start}, or -1 if not found. */
    public int indexOfChar(int start, char ch) {
        while (start < length) {
            if (chars[start] == ch) {
                return start;
            }

            ++start;
        }

        return -1;
    }

    /**
     * Matches a wildcard pattern against this buffer, comparing characters by
     * their compare weights. Characters whose parse weight is {@code '?'} match
     * any one character, {@code '*'} matches any run, and {@code '~'} takes the
     * following pattern character literally.
     *
     * @param wtb           weight table controlling special-character semantics
     * @param start         start index in this buffer
     * @param patStr        the pattern string
     * @param matchPos      start index in {@code patStr}
     * @param eqDia         if {@code true}, diacritics must match
     * @param eqCase        if {@code true}, case must match
     * @param pMatchLength  if non-null, receives the matched length in {@code pMatchLength[0]}
     * @return the index in this buffer where the match starts, or -1 if no match was found
     */
    public int matchPattern(WeightTable wtb, int start, TextBuffer patStr, int matchPos, boolean eqDia, boolean eqCase, int[] pMatchLength) {
        int compMask = WeightTableBase.getCompareMask(eqDia, eqCase);
        int sPos = start;
        int sLen = length;
        int mPos = matchPos;
        int mLen = patStr.length;
        int curChr = -1;

        while (true) {
            if (mPos >= mLen) {
                curChr = start;
                break;
            }
            if (wtb.getParseWeight(patStr.chars[mPos]) == '?') {
                if (sPos < sLen) {
                    ++sPos;
                    ++mPos;
                    continue;
                }
            } else if (wtb.getParseWeight(patStr.chars[mPos]) == '*') {
                if (mPos >= mLen - 1) {
                    curChr = start;
                } else if (this.matchPattern(wtb, sPos, patStr, mPos + 1, eqDia, eqCase, pMatchLength) >= 0) {
                    curChr = start;
                    if (pMatchLength != null) {
                        sPos += pMatchLength[0];
                    }
                } else if (sPos < sLen) {
                    ++start;
                    sPos = start;
                    mPos = matchPos;
                    continue;
                }
            } else {
                if (wtb.getParseWeight(patStr.chars[mPos]) == 126) {
                    if (mPos >= mLen - 1) {
                        break;
                    }
                    ++mPos;
                }

                if (sPos < sLen) {
                    if ((wtb.getCompareWeight(patStr.chars[mPos]) & compMask)
                            == (wtb.getCompareWeight(this.chars[sPos]) & compMask)) {
                        ++sPos;
                        ++mPos;
                        continue;
                    }
                    ++start;
                    sPos = start;
                    mPos = matchPos;
                    continue;
                }
            }
            break;
        }

        if (pMatchLength != null) {
            pMatchLength[0] = sPos - curChr;
        }
        return curChr;
    }

    /** Returns {@code true} if the bit at position {@code bitOffset} is set (16 bits per char, lowest bit first). */
    public boolean isBitSet(int bitOffset) {
        return (this.chars[bitOffset / 16] & 1 << bitOffset % 16) == 0 ? false : true;
    }

    /**
     * Returns the valid content as a new {@code char[]} array.
     */
    public char[] toCharArray() {
        char[] chars = new char[length];
        arraycopy(this.chars, 0, chars, 0, length);
        return chars;
    }

    /** Returns the last character, or {@code '\0'} (null char) if the buffer is empty. */
    public char lastChar() {
        return length > 0 ? chars[length - 1] : '\u0000';
    }

    /** Returns the attached {@link RunList}; always {@code null} in {@code TextBuffer}. */
    public RunList getAttributes() {
        return null;
    }

    /**
     * Ensures the backing array has room for at least {@code length + additionalChars} characters.
     * If reallocation occurs the existing contents are preserved.
     */
    public final void grow(int additionalChars) {
        if (additionalChars + length > chars.length) {
            char[] chars = new char[additionalChars + length];
            if (length > 0) {
                arraycopy(this.chars, 0, chars, 0, length);
            }

            this.chars = chars;
        }
    }

    public int hashCode() {
        int c = 0;

        for (int h = 0; h < length; h++) {
            char ch = chars[h];
            int j = ch >> 8 & 255;
            int k;
            int pass = 0;

            // Two passes per character: high byte first, then low byte.
            do {
                k = c >> 4 & 4095;
                k ^= hashTable[c & 15];
                k ^= hashTable[j & 15];
                c = k >> 4 & 4095;
                c ^= hashTable[k & 15];
                c ^= hashTable[j >> 4 & 15];
                j = ch & 255;
            } while (++pass < 2);

        }

        c |= length << 16;
        return c;
    }

    private static final char toHexDigit(int hex) {
        hex &= 15;
        return hex < 10 ? (char)(48 + hex) : (char)(65 + (hex - 10));
    }

    /**
     * Replaces this buffer's content with the characters of {@code s}.
     * Returns {@code this} for chaining.
     */
    public final TextBuffer setText(String s) {
        int l = s != null ? s.length() : 0;
        length = l;
        if (l > chars.length) {
            chars = new char[l];
        }
        if (l != 0) {
            s.getChars(0, l, chars, 0);
        }
        return this;
    }

    /** Inserts a single character {@code character} at offset {@code at}, shifting existing content right. */
    public final void insertChar(char character, int at) {
        grow(1);
        if (at < length) {
            arraycopy(chars, at, chars, at + 1, length - at);
        }
        chars[at] = character;
        ++length;
    }

    /** Inserts {@code count} copies of {@code character} at offset {@code at}. */
    public final void insertRepeated(char character, int at, int count) {
        grow(count);
        if (at < length) {
            arraycopy(chars, at, chars, at + count, length - at);
        }

        while (count-- > 0) {
            chars[at++] = character;
            ++length;
        }

    }

    /** Inserts {@code insStr} into this buffer at offset {@code at}. */
    public final void insertString(String insStr, int at) {
        int insStrLen = insStr.length();
        grow(insStrLen);
        if (at < length) {
            arraycopy(chars, at, chars, at + insStrLen, length - at);
        }

        insStr.getChars(0, insStrLen, chars, at);
        length += insStrLen;
    }

    /**
     * Copies {@code numChars} characters from {@code source} at {@code sourceStart}
     * into this buffer at offset {@code at}, preserving existing content at and after {@code at}.
     */
    public final void insertChars(char[] source, int sourceStart, int at, int numChars) {
        grow(numChars);
        if (at < length) {
            arraycopy(chars, at, chars, at + numChars, length - at);
        }

        arraycopy(source, sourceStart, chars, at, numChars);
        length += numChars;
    }

    /**
     * Returns {@code true} if {@code c} is a printable character
     * (TAB through CR, space through tilde, or NBSP through FFFD).
     */
    public static boolean isPrintable(char c) {
        return c >= '\t' && c <= '\r' || c >= ' ' && c <= '~' || c >= '\u00A0' && c <= '\uFFFD';
    }

    /**
     * Keeps only the {@code numChars} characters starting at {@code offset},
     * moving them to the front of the buffer.
     */
    public final void retainRange(int offset, int numChars) {
        if (offset > length) {
            offset = length;
        }
        if (offset + numChars > length) {
            numChars = length - offset;
        }
        if (numChars > 0) {
            arraycopy(chars, offset, chars, 0, numChars);
        }
        length = numChars;
    }

    /**
     * Compares {@code this} buffer against {@code reference} with the
     * comparator's multi-pass compare.
     *
     * @param startAfter pass argument handed to the comparator
     * @param a_group    formatting group for locale-specific collation
     * @param reference  the other buffer to compare against
     * @param a_bCS      case-sensitivity flag
     * @return negative if this &lt; reference, 0 if equal, positive if this &gt; reference
     */
    public int compareFrom(int startAfter, Group a_group, TextBuffer reference, boolean a_bCS) {
        return (a_group == null ? Locale.s_localeInfoFactory.getStringComparator(null, 0, 0) : a_group.m_stringComparator)
                .multiPassCompare(startAfter, this.chars, 0, length, reference.chars, 0, reference.length, a_bCS);
    }

    /**
     * Uppercases every character that follows a non-letter and lowercases
     * every character that follows a letter.
     */
    public final void capitalizeWords() {
        boolean lastWasAlpha = false;
        int i = 0;

        for (i = 0; i < length; i++) {
            if (lastWasAlpha) {
                this.chars[i] = Character.toLowerCase(this.chars[i]);
            } else {
                this.chars[i] = Character.toUpperCase(this.chars[i]);
            }

            lastWasAlpha = Character.isLetter(this.chars[i]);
        }

    }

    /**
     * Inserts {@code count} copies of {@code character} at index {@code start}.
     */
    public final void prependRepeated(char character, int start, int count) {
        grow(count);
        if (start < length) {
            arraycopy(chars, start, chars, start + count, length - start);
        }

        length += count;

        while (count-- > 0) {
            chars[start++] = character;
        }

    }

    /**
     * Replaces the characters in {@code [offset, offset+numChars)} with
     * the content of {@code repStr}.  If the two substrings differ in
     * length the remainder of this buffer is shifted accordingly.
     */
    public final void replaceSlice(int offset, int numChars, TextBuffer repStr) {
        if (offset > length) {
            offset = length;
        }
        if (offset + numChars > length) {
            numChars = length - offset;
        }
        replaceChars(repStr.chars, 0, repStr.length, offset, numChars);
    }

    /**
     * Low-level string replace: replaces {@code oldLen} characters at {@code oldOff}
     * with {@code newLen} characters from {@code newStr} at {@code newOff}.
     */
    public final void replaceChars(char[] newStr, int newOff, int newLen, int oldOff, int oldLen) {
        int diff = newLen - oldLen;
        if (diff != 0) {
            grow(diff);
            arraycopy(chars, oldOff + oldLen, chars, oldOff + newLen, length - (oldOff + oldLen));
            length += diff;
        }

        arraycopy(newStr, newOff, chars, oldOff, newLen);
    }

    /** Reverses the characters in the range {@code [start, start+len)} in place. */
    public final void reverseRange(int start, int len) {
        int end = start + len;

        while (--end > start) {
            char tmp = this.chars[start];
            this.chars[start] = this.chars[end];
            this.chars[end] = tmp;
            ++start;
        }

    }

    /**
     * Moves the last {@code len} characters to the front of the buffer
     * (dropping the rest).
     */
    public final void keepTail(int len) {
        if (len < length) {
            arraycopy(chars, length - len, chars, 0, len);
            length = len;
        }

    }

    /**
     * Sets or clears the bit at position {@code bitOffset}, stored 16 bits per char.
     */
    public void setBit(int bitOffset, boolean bitValue) {
        if (bitValue) {
            this.chars[bitOffset / 16] |= 1 << bitOffset % 16;
        } else {
            this.chars[bitOffset / 16] &= ~(1 << bitOffset % 16);
        }

    }

    /**
     * Attaches a {@link RunList} to this buffer; does nothing in {@code TextBuffer}.
     */
    public void setAttributes(RunList runs) { }

    /** Advances {@code offset} past a newline sequence ({@code \r\n} counts as one). */
    public int skipLineBreak(int offset) {
        if (this.chars[offset] == '\r' && offset + 1 < this.length && this.chars[offset + 1] == '\n') {
            ++offset;
        }

        return offset + 1;
    }

    /**
     * Performs a simple case-sensitive search-and-replace on this buffer.
     * If {@code maxConv} is zero every match of {@code search} is replaced by
     * {@code replace}; otherwise only the {@code maxConv}-th match is replaced.
     *
     * @param search  the string to search for
     * @param replace the replacement string
     * @param maxConv which match to replace (0 = all)
     * @return number of replacements made
     */
    public final int replaceAll(TextBuffer search, TextBuffer replace, int maxConv) {
        int nConv = 0;
        int p = 0;

        while (true) {
            p = this.indexOfText(p, search);
            if (p < 0) {
                return nConv;
            }

            if (maxConv > 1) {
                --maxConv;
                p += search.length;
            } else {
                this.replaceSlice(p, search.length, replace);
                ++nConv;
                if (maxConv != 0) {
                    return nConv;
                }

                p += replace.length;
            }
        }
    }

    /** Converts all characters in this buffer to lowercase in place. */
    public final void toLowerCase() {
        for (int i = 0; i < length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
    }

    /**
     * Returns the valid content as a String.
     */
    public String toString() {
        return new String(chars, 0, length);
    }

    /** Converts all characters in this buffer to uppercase in place. */
    public final void toUpperCase() {
        for (int i = 0; i < length; i++) {
            chars[i] = Character.toUpperCase(chars[i]);
        }

    }

    /**
     * Removes leading and trailing spaces (including U+3000) and collapses
     * each run of them to a single one.
     */
    public final void trimWhitespace() {
        int i = 0;
        boolean lastWasSpace = true;

        for (int j = 0; j < this.length; ++j) {
            if ((this.chars[i] = this.chars[j]) != ' ' && this.chars[i] != '\u3000') {
                ++i;
                lastWasSpace = false;
            } else if (!lastWasSpace) {
                ++i;
                lastWasSpace = true;
            }
        }

        if (lastWasSpace && i > 0) {
            --i;
        }

        this.length = i;
    }

    /** Returns {@code true} if any character in this buffer has a non-zero high byte. */
    public final boolean hasWideChar() {
        for (int i = 0; i < this.length; ++i) {
            if ((this.chars[i] & '\uFF00') != 0) {
                return true;
            }
        }

        return false;
    }
}
