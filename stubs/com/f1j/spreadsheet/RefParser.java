// Stand-in for the component's RefParser: reads a cell reference or a range of two (A1, $A$1,
// A$1:$B2) from a StringParser: the rows and columns and for each the kind of reference (0
// relative, 1 row and column absolute, 2 row absolute, 3 column absolute).
package com.f1j.spreadsheet;

import com.f1j.util.StringParser;

class RefParser
{
    final int[] rows = new int[2];
    final int[] cols = new int[2];
    final int[] refTypes = new int[2];
    boolean isRange;

    /**
     * Reads from the parser's position; true when a reference (or, with allowRange, a range) was
     * read, the position then being after it.
     */
    boolean parse(StringParser sp, boolean allowRange)
    {
        int start = sp.pos;
        isRange = false;
        if (!cell(sp, 0))
        {
            sp.pos = start;
            return false;
        }
        if (allowRange && sp.pos < sp.end && sp.chars[sp.pos] == ':')
        {
            int colon = sp.pos++;
            if (cell(sp, 1))
                isRange = true;
            else
                sp.pos = colon;
        }
        return true;
    }

    private boolean cell(StringParser sp, int i)
    {
        boolean absCol = take(sp, '$');
        int col = 0, letters = 0;
        while (sp.pos < sp.end && Character.isLetter(sp.chars[sp.pos]) && letters < 3)
        {
            col = col * 26 + Character.toUpperCase(sp.chars[sp.pos++]) - 'A' + 1;
            letters++;
        }
        boolean absRow = take(sp, '$');
        int row = 0, digits = 0;
        while (sp.pos < sp.end && Character.isDigit(sp.chars[sp.pos]))
        {
            row = row * 10 + sp.chars[sp.pos++] - '0';
            digits++;
        }
        if (letters == 0 || digits == 0 || row == 0)
            return false;
        rows[i] = row - 1;
        cols[i] = col - 1;
        refTypes[i] = absRow && absCol ? 1 : absRow ? 2 : absCol ? 3 : 0;
        return true;
    }

    private static boolean take(StringParser sp, char c)
    {
        if (sp.pos < sp.end && sp.chars[sp.pos] == c)
        {
            sp.pos++;
            return true;
        }
        return false;
    }
}
