/*
 * Stand-in for the spreadsheet component's ReadParams: the open password a workbook file is read
 * with.
 */
package com.f1j.spreadsheet;

public class ReadParams {
    private final String openPassword;

    public ReadParams() { this(null); }

    public ReadParams(String openPassword) { this.openPassword = openPassword; }

    public String getOpenPassword() { return openPassword; }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer

    /** The code page a text file is read in (0: the platform's; 1200/1201 UTF-16, 65001 UTF-8). */
    private int codePage;

    public ReadParams setCodePage(int codePage) {
        this.codePage = codePage;
        return this;
    }
}
