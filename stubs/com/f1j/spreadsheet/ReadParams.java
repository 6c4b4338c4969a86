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
}
