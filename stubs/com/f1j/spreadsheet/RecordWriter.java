// Stand-in for the component's RecordWriter: writes a record stream (see RecordCursor): a record
// is begun, its body written, and ended; strings are written as RecordReader reads them. Text to
// be stored is measured (and encoded) first and written afterwards.
package com.f1j.spreadsheet;

import com.f1j.util.TextBuffer;

import java.io.ByteArrayOutputStream;

public class RecordWriter extends RecordStream
{
    /** The largest record body allowed; recordLimit is that of the record being written. */
    public int maxRecordSize = 8224;
    public int recordLimit = 8224;
    /** The string measured by measureString, written by flushString. */
    public String pendingText;
    /** The bytes of the text last encoded by encodeText. */
    public byte[] textBytes = new byte[0];
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteArrayOutputStream body;
    private boolean lossy;

    public RecordWriter(BookImpl book, short formatVersion)
    {
        this.book = book;
        this.formatVersion = formatVersion;
    }

    public void beginRecord(short type)
    {
        endRecord();
        body = new ByteArrayOutputStream();
        recordType = type;
        position = 0;
        recordLimit = maxRecordSize;
    }

    /** Writes out the record begun (if any). */
    public void endRecord()
    {
        if (body == null)
            return;
        byte[] b = body.toByteArray();
        out.write(recordType & 0xFF);
        out.write(recordType >> 8 & 0xFF);
        out.write(b.length & 0xFF);
        out.write(b.length >> 8 & 0xFF);
        out.write(b, 0, b.length);
        body = null;
    }

    /** Ends the record and begins one whose type writeRecordType gives. */
    public void newRecord()
    {
        beginRecord((short) 0);
    }

    public void writeRecordType(short type)
    {
        recordType = type;
    }

    public void writeByte(byte b)
    {
        body.write(b);
        position++;
    }

    public void writeShort(short v)
    {
        writeByte((byte) v);
        writeByte((byte) (v >> 8));
    }

    public void writeInt(int v)
    {
        writeShort((short) v);
        writeShort((short) (v >>> 16));
    }

    public void write(byte[] b, int off, int len)
    {
        body.write(b, off, len);
        position += len;
    }

    public void writeZeros(int n)
    {
        for (int i = 0; i < n; i++)
            writeByte((byte) 0);
    }

    /** Writes a string as RecordReader.readString reads it. */
    public void writeString(String s)
    {
        boolean sixteen = s.chars().anyMatch(c -> c > 0xFF);
        writeByte((byte) (sixteen ? 1 : 0));
        for (int i = 0; i < s.length(); i++)
            if (sixteen)
                writeShort((short) s.charAt(i));
            else
                writeByte((byte) s.charAt(i));
    }

    /** Takes s as the string flushString writes; returns its length in characters. */
    public int measureString(String s)
    {
        pendingText = s;
        return s.length();
    }

    public void flushString()
    {
        writeString(pendingText);
        pendingText = null;
    }

    /**
     * Encodes text for writeEncodedText: in 8 bits through the converter of a conversion that is
     * on (returning the byte count), else as a string (returning the character count).
     */
    public int encodeText(String s)
    {
        pendingText = s;
        if (converter != null)
        {
            textBytes = new byte[s.length() * 2];
            int n = converter.fromUnicode(textBytes, new TextBuffer(s), 0, s.length());
            textBytes = java.util.Arrays.copyOf(textBytes, n);
            return n;
        }
        RecordWriter w = new RecordWriter(book, formatVersion);
        w.beginRecord((short) 0);
        w.writeString(s);
        textBytes = w.body.toByteArray();
        return s.length();
    }

    public void writeEncodedText()
    {
        write(textBytes, 0, textBytes.length);
    }

    /** Notes that something was stored with less detail than it had (an image re-encoded). */
    public void markLossy()
    {
        lossy = true;
    }

    /** The records written so far (ending the one being written). */
    public byte[] toByteArray()
    {
        endRecord();
        return out.toByteArray();
    }
}
