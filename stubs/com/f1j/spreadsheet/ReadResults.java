// Stand-in for the component's ReadResults: what reading a workbook file found: its file type (11
// an Excel file, 13 the component's own), whether it is read-only (the file cannot be written) or
// protected by a password to modify it (which the files the stand-in reads never are), and
// whether reading changed it.
package com.f1j.spreadsheet;

public class ReadResults
{
    private final short fileType;
    private final boolean readOnly;

    /** The results of the file book was just read from. */
    public ReadResults(Book book)
    {
        String name = book.getFileName();
        fileType = name != null && name.toLowerCase().endsWith(".xls") ? WriteParams.eFileExcel97 : WriteParams.eFileNative;
        java.io.File f = name == null ? null : new java.io.File(name);
        readOnly = f != null && f.exists() && !f.canWrite();
    }

    public short getFileType() { return fileType; }
    public boolean isReadOnly() { return readOnly; }
    public boolean isModified() { return false; }
    public boolean isSavePasswordProtected() { return false; }
    public String getSavePasswordUser() { return null; }

    /** Whether password is the password to modify the file (a file without one takes none). */
    public boolean testSavePassword(String password)
    {
        return password == null || password.isEmpty();
    }
}
