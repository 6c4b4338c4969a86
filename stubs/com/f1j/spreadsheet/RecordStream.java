// Stand-in for the component's RecordStream: a record stream of a book: the book it belongs to,
// the stream's version (4 and 11 are the binary file format's chart streams), whether it is the
// newer form of its records, whether formulas are stored as tokens, whether objects keep their
// data in separate records, whether text objects have extended records, and whether the stream
// was read without errors so far.
package com.f1j.spreadsheet;

public class RecordStream extends RecordCursor
{
    public BookImpl book;
    public short version;
    public boolean newFormat = true;
    public boolean storedFormulas;
    public boolean separateRecords;
    public boolean extended;
    public boolean valid = true;
}
