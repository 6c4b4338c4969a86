// Stand-in for the component's RefFormatter: writes the letters of a column (A to Z, AA...).
package com.f1j.spreadsheet;

import com.f1j.util.TextBuffer;

class RefFormatter
{
    static void appendColumn(int col, TextBuffer tb)
    {
        String letters = "";
        for (int c = col + 1; c > 0; c = (c - 1) / 26)
            letters = (char) ('A' + (c - 1) % 26) + letters;
        tb.appendString(letters);
    }
}
