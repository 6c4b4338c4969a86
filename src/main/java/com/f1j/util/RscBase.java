package com.f1j.util;

/**
* Class RscBase -- Base class for the resource database for a group of classes.
*
 */

public abstract class RscBase extends LocaleObj implements ResourceSource
{
    /** Construct with source locale.
    *   @param sourceLocale the source locale id
    */
    protected RscBase(int sourceLocale) { super(sourceLocale, 0, 0); }

    /** Replaces %1 with arg1; %% gives a single %
    *   @param id the resource id
    *   @param arg1 the string to substitute
    *   @return the formatted string
    */
    public String format(int id, String arg1) { return format(id, arg1, null, null); }

    /** Replaces %1 and %2 with arg1 and arg2; %% gives a single %
    *   @param id the resource id
    *   @param arg1 the first string to substitute
    *   @param arg2 the second string to substitute
    *   @return the formatted string
    */
    public String format(int id, String arg1, String arg2)
    { return format(id, arg1, arg2, null); }

    /** Replaces %1, %2 and %3 with arg1, arg2 and arg3; %% gives a single %
    *   @param id the resource id
    *   @param arg1 the first string to substitute
    *   @param arg2 the second string to substitute
    *   @param arg3 the third string to substitute
    *   @return the formatted string
    */
    public String format(int id, String arg1, String arg2, String arg3)
    { return substitute(getText(id), arg1, arg2, arg3); }

    /** Replaces %1, %2 and %3 with arg1, arg2 and arg3; %% gives a single %.
    *   Any other character following a % is dropped together with the %.
    *   @param source the string containing the substitutions
    *   @param arg1 the first string to substitute
    *   @param arg2 the second string to substitute
    *   @param arg3 the third string to substitute
    *   @return the formatted string
    */
    public static String substitute(String source, String arg1, String arg2, 
        String arg3)
    {
        // The for loop advances ii once more, so a recognised pair consumes both characters; a
        // lone % at the very end is copied literally because ii < nn - 1 fails there.
        TextBuffer xb = new TextBuffer();
        int ii;
        int nn = source.length();

        for (ii = 0; ii < nn; ++ii)
        {
            char cc = source.charAt(ii);
            if (cc == '%' && ii < nn - 1)
            {
                cc = source.charAt(ii + 1);
                ++ii;

                // Unknown escapes fall to default and emit nothing, so "%x" disappears entirely; a
                // null argument is passed straight to TextBuffer.append.
                switch (cc)
                {
                    case '1': xb.appendString(arg1); break;
                    case '2': xb.appendString(arg2); break;
                    case '3': xb.appendString(arg3); break;

                    case '%': xb.insertChar('%', xb.length); break;
                    default:  break;
                }
            }
            else
                xb.insertChar(cc, xb.length);
        }

        return xb.toString();
    }

    /** Get a resource that returns byte data
    *   @param ii the resource id
    *   @return the resource; null if not present
    */
    public byte[] getBytes(int ii)
    {
        // Field type 10 holds byte data packed two bytes per char; an empty field is reported as
        // absent, not as a zero-length array.
        String value = getField((short) 10, ii);
        if (value == null || value.length() < 1)
            return null;

        return toBytes(value);
    }

    /** Convert a Unicode string to an array of bytes, low byte first.
    */
    public static byte[] toBytes(String aValue)
    {
        byte[] bytes = new byte[aValue.length() * 2];

        for (int jj = 0, nn = bytes.length; jj < nn; jj += 2)
        {
            char ch = aValue.charAt(jj/2);
            bytes[jj] = (byte)(ch & 0xff);
            bytes[jj + 1] = (byte)((ch & 0xFF00) >> 8);
        }

        return bytes;
    }

    /** Get a resource that returns a single char
    *   @param ii the resource id
    *   @return the resource; 0 if not present
    */
    public char getChar(int ii) { return getChar(getResourceData(ii)); }

    /** Get a resource that returns a char from data
    *   @param value the resource data
    *   @return the resource; 0 if not present
    */
    public char getChar(String value)
    {
        // Only the first char of field type 2 is used; an empty or absent field yields 0.
        value = getField((short) 2, value);
        return value == null || value.length() < 1 ? 0 : value.charAt(0);
    }

    /** Get a resource that returns a single char with a weight table
    *   @param group the group which contains the weight table
    *   @param ii the resource id
    *   @return the resource; null if not present
    */
    public CharTableEntry getCharTableEntry(Group group, int ii)
    {
        return getCharTableEntry(
            WeightTable.getForLocale(
                group, group == null ? 0 : group.getUILocale()),
                    getResourceData(ii));
    }

    /** Get a resource that returns a single char with a weight table
    *   @param weightTable the weight table
    *   @param ii the resource id
    *   @return the resource; null if not present
    */
    public CharTableEntry getCharTableEntry(WeightTable weightTable, int ii)
    { return getCharTableEntry(weightTable, getResourceData(ii)); }

    /** Get a resource that returns a char with a weight table from data
    *   @param weightTable the weight table
    *   @param value the resource data
    *   @return the resource; null if not present
    */
    public CharTableEntry getCharTableEntry(WeightTable weightTable,
        String value)
    {
        value = getField((short) 2, value);
        return value == null || value.length() < 1 ? null :
            new CharTableEntry(weightTable, value.charAt(0));
    }

    /** Get a (rich) RichString resource
    *   @param base the resource id
    *   @param range the resource id
    *   @return RichString the rich string
    */
    public RichString getRichString(int base, int range)
    { return getRichString(getResourceData(base), getResourceData(range)); }

    /** Get a (rich) RichString resource
    *   @param baseData the resources data
    *   @param rangeData the range resources data
    *   @return RichString the rich string
    */
    public RichString getRichString(String baseData, String rangeData)
    {
        String baseFormat = null;
        String rangeFormat = null;

        if (rangeData != null)
        {
            short tag;
            int  length;
            int  size;
            int  ii = 0;
            // Each record is a 3-char header (tag, low 16 bits of length, high 16 bits of length)
            // followed by length chars of data; the loop stops once the second tag-4 record has
            // been found.
            for (int nn = rangeData.length(); ii + 2 < nn && rangeFormat ==
                null; ii += size)
            {
                tag = (short)rangeData.charAt(ii++);
                length = rangeData.charAt(ii++) & 0xFFFF;
                length |= rangeData.charAt(ii++) << 16;

                // The first tag-4 record is the base format and the second the range format; later
                // ones are never read.
                if (tag == 4)
                {
                    if (baseFormat == null)
                        baseFormat = rangeData.substring(ii, ii + length);
                    else
                        rangeFormat = rangeData.substring(ii, ii + length);
                }

                // the 3 header chars have already been consumed
                size = length;
            }
        }
            
        // The text itself comes from the base data's type-3 field, independent of the range data
        // scan.
        return new RichString(this, getField((short) 3, baseData),
            baseFormat, rangeFormat);
    }

    /** Get a resource that returns byte data that is used as an alternative
    *   @param ii the resource id
    *   @return byte[] the resource; null if not present
    */
    public byte[] getAltBytes(int ii)
    { 
        // Same encoding as getBytes but from field type 5.
        String value = getField((short) 5, ii);
        if (value == null || value.length() < 1)
            return null;

        return toBytes(value);
    }

    /** Get the first line of a resource (everything up to the first
    *      \n) 
    *   @param ii the resource id
    *   @return String the resource; null if not present 
    */
    public String firstLine(int ii) { return firstLine(getResourceData(ii)); }

    /** Get the first line of a resource (everything up to the first
    *      \n) 
    *   @param value the resource data
    *   @return String the resource; null if not present 
    */
    public String firstLine(String value)
    {
        // Without a newline the whole text is the first line; null text stays null.
        String result = getText(value);

        if (result != null)
        {
            int nn = result.indexOf('\n');
            if (nn >= 0)
                return result.substring(0, nn);
        }

        return result;
    }

    /** Get an (F1) ListResource resource
    *   @param entry the resource id
    *   @param maxNest the resource id of the format data
    *   @return the resource
    */
    public ListResource getListResource(int entry, int maxNest)
    { return getListResource(getResourceData(entry), getResourceData(maxNest)); }

    /** Get a (F1) ListResource resource
    *   @param value the resource data
    *   @param maxNest the format data
    *   @return the resource
    */
    public ListResource getListResource(String value, String maxNest)
    {
        String entryFormat = null;
        String nestedFormat = null;

        if (maxNest != null)
        {
            short tag;
            int  length;
            int  size;
            int  ii = 0;
            // Same record layout as getField; the first tag-7 record becomes the entry format, the
            // second the nested format.
            for (int nn = maxNest.length(); ii + 2 < nn && nestedFormat ==
                null; ii += size)
            {
                tag = (short)maxNest.charAt(ii++);
                length = maxNest.charAt(ii++) & 0xFFFF;
                length |= maxNest.charAt(ii++) << 16;

                if (tag == 7)
                {
                    if (entryFormat == null)
                        entryFormat = maxNest.substring(ii, ii + length);
                    else
                        nestedFormat = maxNest.substring(ii, ii + length);
                }

                // the 3 header chars have already been consumed
                size = length;
            }
        }
            
        return new ListResource(
            getField((short) 6, value), entryFormat, nestedFormat);
    }

    /** Get the raw resource data
    *   @param key the resource id
    *   @return String the encoded resource data
    */
    public abstract String getResourceData(int key);

    /** Get a field of data from a resource
    *   @param type the field type
    *   @param key the resource id
    *   @return String the field data
    */
    public String getField(short type, int key)
    { return getField(type, getResourceData(key)); }

    /** Get a field of data from resource data
    *   @param type the field type
    *   @param value the resource data
    *   @return String the field data
    */
    public String getField(short type, String value)
    {
        if (value != null)
        {
            short ff;
            int  length;
            int  size;
            // ii + 2 < nn requires a full 3-char header before reading; a truncated header ends
            // the scan and yields null. The first record matching type wins.
            for (int ii = 0, nn = value.length(); ii + 2 < nn;
                ii += size)
            {
                ff = (short)value.charAt(ii++);
                // Length is built from two chars as low and high halves, e.g. chars 0x0005 and
                // 0x0001 give 0x10005.
                length = value.charAt(ii++) & 0xFFFF;
                length |= value.charAt(ii++) << 16;

                // A length running past the end makes substring throw rather than returning
                // partial data.
                if (ff == type)
                    return value.substring(ii, ii + length);

                // the 3 header chars have already been consumed
                size = length;
            }
        }

        return null;
    }
    
    /** Get the second line of a resource (everything between the first
    *      two \n)
    *   @param ii the resource id
    *   @return String the resource; null if not present
    */
    public String secondLine(int ii)
    { return secondLine(getResourceData(ii)); }

    /** Get the second line of a resource (everything between the first
    *      two \n)
    *   @param value the resource data
    *   @return String the resource; null if not present
    */
    public String secondLine(String value)
    {
        String result = getText(value);
        if (result == null)
            return null;

        // With no newline, or an empty second line, the whole text is returned instead of the
        // second line.
        int nn = result.indexOf('\n');
        String substr;
        // substring never returns null, so this test only serves to assign substr.
        if (nn >= 0 && (substr = result.substring(nn + 1)) != null)
        {
            if ((nn = substr.indexOf('\n')) < 0)
                return substr;

            if (nn > 0)
                return substr.substring(0, nn);
            // .. else there was a blank second line
        }

        return result;
    }
    
    /** Get an (ordinary) text string resource
    *   @param ii the resource id
    *   @return String the resource string; null if not present
    */
    public String getText(int ii) { return getText(getResourceData(ii)); }

    /** Get an (ordinary) text string resource
    *   @param value the resource data
    *   @return String the resource string; null if not present
    */
    public String getText(String value)
    { return getField((short) 1, value); }

    /** Get a (localized) LocalizedString resource which uses the specified
    *   weight table
    *   @param group the group with the weight table
    *   @param ii the resource id
    *   @return LocalizedString the resource
    */
    public LocalizedString getLocalizedString(Group group, int ii)
    {
        return getLocalizedString(WeightTable.getForLocale(
            group, group == null ? 0 : group.getUILocale()),
                getResourceData(ii));
    }

    /** Get a (localized) LocalizedString resource
    *   @return LocalizedString the resource
    *   @param weightTable the weight table
    *   @param ii the resource id
    */
    public LocalizedString getLocalizedString(WeightTable weightTable, int ii)
    { return getLocalizedString(weightTable, getResourceData(ii)); }

    /** Get an (localized) text string resource which uses the specified
    *   weight table.
    *   @param weightTable the weight table
    *   @param value the resource data
    *   @return LocalizedString the resource string
    */
    public LocalizedString getLocalizedString(WeightTable weightTable,
        String value)
    {
        // Field type 1 is the same field getText reads; a missing field passes null into
        // LocalizedString.
        return new LocalizedString(weightTable,
            getField((short) 1, value));
    }

    /** Get a resource used for create a StringRef object.
    *   @param ii the resource id
    *   @return StringRef the resource reference
    */
    public StringRef getRef(int ii)
    {
        return makeRef(getField((short) 9, ii));
    }

    /** Generate a reference, given the data.
    *   This is used to override the enclosing resource if need be.
    *   @param value the reference data
    *   @return StringRef the resource reference
    */
    public StringRef makeRef(String value) { return new StringRef(value); }

    /** Marks the mnemonic character of a string.
    *   <br>
    *   If needF1 is set, every & already in the string is doubled and an &
    *   is inserted in front of the first instance of the target character
    *   (exact match first, then case insensitive).
    *   <br>
    *   If the target character is not present at all, the upper-cased target
    *   is inserted in parentheses, e.g. "(X)", before any trailing ellipsis,
    *   '>', ':' or spaces.
    *
    *   @param srcText the string to mark
    *   @param target the character to which the mnemonic should be applied;
    *     0 for none
    *   @param needF1 true to mark the mnemonic with &
    *   @return the marked string
    */
    public static final String withMnemonic(
        String srcText,
        char target,
        boolean needF1)
    {

        final char kF1 = '&';

        // must not modify original source string, this could effect others
        //  who use same resource.

        TextBuffer aS2 = new TextBuffer(srcText);

        int keyIndex;
        char currentVal;

        // double every & that is already present

        if (needF1)
        {
            // Each & found is doubled and keyIndex is moved past both copies, so the inserted one
            // is not seen again.
            keyIndex = 0;
            while (keyIndex < aS2.length)
            {
                currentVal = (keyIndex < aS2.length ? aS2.chars[keyIndex] : 0);
                if (currentVal == kF1)
                {
                    aS2.insertRepeated(kF1, keyIndex++, 1);
                }

                keyIndex++;
            } // eof while
        } // eof F1

        // An exact match is tried first so that case mapping does not pick the wrong letter in
        // other scripts; only then is a case-insensitive search done.
        if (target != 0)
        {
            keyIndex = 0;
            while (keyIndex < aS2.length)
            {
                currentVal = (keyIndex < aS2.length ? aS2.chars[keyIndex] : 0);
                if (currentVal == target) // strict - avoid upcasing for other languages
                    break;

                keyIndex++;
            }

            if (keyIndex >= aS2.length)
            {
                // if target wasn't found as specified, look for it case insensitive
                keyIndex = 0;
                while (keyIndex < aS2.length)
                {
                    currentVal = (keyIndex < aS2.length ? aS2.chars[keyIndex] : 0);
                    if (Character.toUpperCase(currentVal) == Character.toUpperCase(target))
                        break;

                    keyIndex++;
                }
            }

            // When found with needF1 false, the string is returned with no marker at all.
            if ( keyIndex < aS2.length )
            {
                if (needF1)
                    aS2.insertChar(kF1, keyIndex);
            }
            else // target character was not found
            {
                char prevVal = ' ';

                // In case the string ends in >, :, a space or an ellipsis,
                // add the mnemonic before those trailing characters.

                // bypass trailing all-dot elipsis
                while (keyIndex > 0)
                {
                    prevVal = ((keyIndex - 1) < aS2.length ? aS2.chars[keyIndex - 1] : 0);
                    if (keyIndex > 3 && prevVal == '.' &&
                        ((keyIndex - 2) < aS2.length ? aS2.chars[keyIndex - 2] : 0) == '.' &&
                            ((keyIndex - 3) < aS2.length ? aS2.chars[keyIndex - 3] : 0) == '.')
                        keyIndex -= 3;

                    else if (prevVal == '>' || prevVal == ':'
                        || prevVal == ' ' || prevVal == '\u2026') // single elipsis char too
                        keyIndex--;

                    else
                        break;
                }

                // insert ( a ) following, with the target upper-cased.
                aS2.insertChar('(', keyIndex++);

                if (needF1)
                    aS2.insertChar(kF1, keyIndex++);

                // keyIndex now points just after ')'; a space is added only when more text follows
                // and does not already start with a space.
                aS2.insertChar(Character.toUpperCase(target), keyIndex++);
                aS2.insertChar(')', keyIndex++);

                // insert a space after this if one is not already present

                if (keyIndex < aS2.length &&
                        (keyIndex < aS2.length ? aS2.chars[keyIndex] : 0) != ' ')
                    aS2.insertChar(' ', keyIndex);
            }
        }

        return aS2.toString();
    }
}
