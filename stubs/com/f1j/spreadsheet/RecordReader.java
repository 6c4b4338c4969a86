// Stand-in for the component's RecordReader: reads a record stream (see RecordCursor) from bytes,
// record by record, and the values in a record's body. Strings are stored as a flag byte (1: 16
// bits a character, else 8) and the characters; a formula as its text.
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;

public class RecordReader extends RecordStream
{
    private final byte[] stream;
    private int next;

    /** A reader of the records in stream, for book, of the stream version. */
    public RecordReader(byte[] stream, BookImpl book, short version)
    {
        this.stream = stream;
        this.book = book;
        this.version = version;
    }

    /** Goes to the next record; past the last one there is none (EOFException). */
    public void nextRecord() throws EOFException
    {
        if (next + 4 > stream.length)
            throw new EOFException("no record after offset " + next);
        recordType = (short) u16(stream, next);
        recordLength = u16(stream, next + 2);
        if (next + 4 + recordLength > stream.length)
            throw new EOFException("record " + recordType + " runs past the end");
        data = java.util.Arrays.copyOfRange(stream, next + 4, next + 4 + recordLength);
        next += 4 + recordLength;
        position = 0;
        recordEnd = recordLength;
    }

    /** Adds the body of a following continue record (type 60) to the current record's. */
    public void fillBuffer()
    {
        if (next + 4 > stream.length || u16(stream, next) != 60)
            return;
        int len = u16(stream, next + 2);
        byte[] joined = java.util.Arrays.copyOf(data, recordEnd + len);
        System.arraycopy(stream, next + 4, joined, recordEnd, len);
        data = joined;
        recordEnd += len;
        recordLength = recordEnd;
        next += 4 + len;
    }

    private static int u16(byte[] b, int i)
    {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private void need(int n) throws EOFException
    {
        if (position + n > recordEnd)
            fillBuffer();
        if (position + n > recordEnd)
            throw new EOFException("record " + recordType + " ends at " + recordEnd);
    }

    public int readByte() throws EOFException
    {
        need(1);
        return data[position++] & 0xFF;
    }

    public boolean readBoolean() throws EOFException
    {
        return readByte() != 0;
    }

    public short readShort() throws EOFException
    {
        need(2);
        int v = u16(data, position);
        position += 2;
        return (short) v;
    }

    public int readUnsignedShort() throws EOFException
    {
        return readShort() & 0xFFFF;
    }

    /** A column number (16 bits). */
    public int readColumn() throws EOFException
    {
        return readUnsignedShort();
    }

    public int readInt() throws EOFException
    {
        return readUnsignedShort() | readUnsignedShort() << 16;
    }

    public double readDouble() throws EOFException
    {
        long lo = readInt() & 0xFFFFFFFFL, hi = readInt() & 0xFFFFFFFFL;
        return Double.longBitsToDouble(hi << 32 | lo);
    }

    public void skip(int n) throws EOFException
    {
        need(n);
        position += n;
    }

    public void read(byte[] into, int n) throws EOFException
    {
        need(n);
        System.arraycopy(data, position, into, 0, n);
        position += n;
    }

    /** A string of n characters. */
    public String readString(int n) throws EOFException
    {
        boolean sixteen = (readByte() & 1) != 0;
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++)
            sb.append(sixteen ? (char) readUnsignedShort() : (char) readByte());
        return sb.toString();
    }

    /** A stored formula: its length and text. */
    public FormulaTokens readFormula(int flags) throws Exception
    {
        int n = readUnsignedShort();
        return book.environment.getCalcEngine().parse(readString(n), book, null, 0, 0, flags, null);
    }

    /**
     * The formula whose len bytes of text (8 bits a character) start at pos, parsed for sheet
     * (at row, col); the position is then after it.
     */
    public FormulaTokens parseFormula(SheetImpl sheet, int row, int col, int pos, int len, int remaining, int flags) throws Exception
    {
        if (len > remaining)
            throw new F1Exception(F1Exception.BAD_FORMULA, "formula runs past its record");
        position = pos;
        need(len);
        String text = new String(data, pos, len, StandardCharsets.ISO_8859_1);
        position += len;
        return book.environment.getCalcEngine().parse(text, book, sheet, row, col, flags, null);
    }

    /** The next picture data record (type 127: image type, then the bytes), or null. */
    public ImageRecord nextImageRecord() throws Exception
    {
        nextRecord();
        if (recordType != 127)
            return null;
        short type = readShort();
        byte[] bytes = new byte[recordEnd - position];
        read(bytes, bytes.length);
        return new ImageRecord(type, bytes);
    }
}
