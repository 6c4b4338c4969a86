// Stand-in for the component's RecordCursor: the position in the record being read or written.
// A record stream is a run of records, each a 16-bit type, a 16-bit length and that many bytes
// (little-endian); data holds the body of the current record, position is the offset in it.
// formatVersion tells which layout the object records have: below EXTENDED the old one, from
// EXTENDED the one with the extended fields, NATIVE the component's own.
package com.f1j.spreadsheet;

import com.f1j.util.TextConverter;

public class RecordCursor
{
    public static final short EXTENDED = 8, NATIVE = 12;

    public byte[] data = new byte[0];
    public int position;
    public int recordEnd;
    public int recordLength;
    public short recordType;
    public short formatVersion = EXTENDED;
    /** Whether the string being written takes 16 bits a character. */
    public boolean wide;
    /** The converter of 8-bit text while a conversion is on (DrawObject.beginConversion). */
    TextConverter converter;
    private int flags;

    /** Marks the stream (2: an object fell back to defaults; 16: an object's own records follow). */
    public void setFlag(int flag)
    {
        flags |= flag;
    }
}
