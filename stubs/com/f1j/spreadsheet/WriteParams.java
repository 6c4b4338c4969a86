/*
 * Stand-in for the spreadsheet component's WriteParams: file type (11 = Excel 97 .xls, 13 = the
 * native workbook format) and open password of a file being written.
 */
package com.f1j.spreadsheet;

public class WriteParams {
    public static final short eFileExcel97 = 11;
    public static final short eFileNative = 13;

    private String openPassword;
    private short fileType = eFileNative;

    public WriteParams setOpenPassword(String openPassword) {
        this.openPassword = openPassword;
        return this;
    }

    public WriteParams setFileType(short fileType) {
        this.fileType = fileType;
        return this;
    }

    public String getOpenPassword() { return openPassword; }
    public short getFileType() { return fileType; }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer

    /** The password to modify the file, and the level of its encryption (1 to 3, 0 none). */
    private String savePassword;
    private short encryption;

    public String getSavePassword() { return savePassword; }
    public void setSavePassword(String password) { savePassword = password; }
    public short getEncryption() { return encryption; }
    public void setEncryption(short level) { encryption = level; }
}
