package com.f1j.util;

/**
 * Single-byte converter: m_toUnicode maps each byte to a char, and m_fromUnicode is its reverse,
 * split into 64 chunks of 1024 chars so that only chunks in use are allocated.
 */
public abstract class SbcsTextConverter extends TextConverter
{
    // one table per Unicode chunk, created on demand by initTables()
    private byte[][] m_fromUnicode = new byte[kLeftIndexCount][];
    protected char[] m_toUnicode;

    /**
    * Converts usedUpLength characters of aWCString from startIndex to SBCS bytes
    * in aSBCSString. Characters without a mapping become aFallbackChar.
    * Returns usedUpLength, or -1 if aSBCSString is too short.
    */
    public int continueFromUnicode(byte[] aSBCSString, TextBuffer aWCString,
        int startIndex, int usedUpLength, byte aFallbackChar)
    {
        if (aSBCSString == null)
            return usedUpLength;

        if (aSBCSString.length < usedUpLength)
            return -1;

        char ch;
        int indexH;
        byte b = 0;

        for (int i = 0; i < usedUpLength; i++)
        {
            // Positions past the buffer length are read as NUL and so convert to byte 0.
            ch = ( startIndex + i < aWCString.length ? aWCString.chars[ startIndex + i ] : 0 );
            indexH = ch >> kLeftIndexShift;

            // look the character up in its Unicode chunk, if that chunk exists;
            // return NUL if that is what is expected
            if ((m_fromUnicode[indexH] != null
                && (b = m_fromUnicode[indexH][ ch & kRightIndexMask ]) != 0)
                || ch == '\0')
                aSBCSString[i] = b;

            /* there is no mapping for the current character */
            else
                aSBCSString[i] = aFallbackChar;
        }

        return usedUpLength;
    }

    /**
    * Converts aSBCSLength bytes of aSBCSString from startIndex to Unicode,
    * reusing aWCString if given. Bytes other than 0 that map to NUL become
    * aFallbackChar.
    */
    public TextBuffer continueToUnicode(TextBuffer aWCString,
        byte[] aSBCSString, int startIndex, int aSBCSLength, char aFallbackChar)
    {
        if (aWCString == null)
            aWCString = new TextBuffer(aSBCSLength);    // make buffer at least as big as source string

        // A reused buffer has its length reset and its array grown only when it is too small, so
        // old contents beyond aSBCSLength may remain.
        aWCString.length = aSBCSLength;

        if (aSBCSLength > aWCString.chars.length)
            aWCString.chars = new char[aSBCSLength];

        for (int i = 0; i < aSBCSLength; ++i)
        {
            // Masking with 0xFF turns signed bytes into table indexes 0 to 255.
            int index = aSBCSString[ startIndex + i ] & 0xFF;
            char ch;
            //--- For every one character in the m_toUnicode table that maps
            //    to NUL, the fall-back character will be returned.
            if ( ( ( ch = m_toUnicode[ index ] ) == 0 )
                &&  index != 0)
                aWCString.chars[i] = aFallbackChar;
            else
                aWCString.chars[i] = ch;
        }

        return aWCString;
    }

    /**
    * This initTables() method builds the reverse table from m_toUnicode
    */
    protected void initTables()
    {
        // m_toUnicode must hold 256 entries before this runs. If two bytes map to the same char,
        // the higher byte wins in the reverse table.
        for (int i = 0; i < 256; ++i)
        {
            // eliminate illegal character
            if (m_toUnicode[i] != 0)
            {
                int chunk = m_toUnicode[i] >> kLeftIndexShift;
                int offset = m_toUnicode[i] & kRightIndexMask;

                /* if there is no such chunk in the conversion table,
                create it as a new one */
                if (m_fromUnicode[chunk] == null)
                    m_fromUnicode[chunk] = new byte[kRightIndexCount];

                m_fromUnicode[chunk][offset] = (byte)i;
            }
        }
    }

    /**Shift giving the chunk index of a character*/
    private static final int kLeftIndexShift = 10;

    /**Number of characters per chunk, 2 ^ 10 = 1024*/
    private static final int kRightIndexCount = 1024;

    /**Count of chunks = 65536 / 1024 = 64*/
    private static final int kLeftIndexCount = 64;

    /**Mask = 0x03FF*/
    private static final int kRightIndexMask = ((1 << kLeftIndexShift) - 1);
}
