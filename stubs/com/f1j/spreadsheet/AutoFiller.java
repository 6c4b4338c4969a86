// Stand-in for the component's auto filler: finds the series that the cells before a cell make, so
// that the next cell can be offered its next value (auto fill).
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;
import com.f1j.util.FillSeries;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoFiller
{
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(.*?)(\\d+)");

    /**
     * Looks at the cell row, col and the one before it along the move (up the column when
     * downRow is not 0, else left along the row): two numbers make a series with their step, one
     * number or a text ending in a number a series going up by one. The series goes in found[0]
     * and the index of the value that follows in next[0]; false when there is no series.
     */
    public boolean findSeries(Sheet sheet, int row, int col, FillSeries[] found, int[] next, Object options, int downRow, int acrossCol)
    {
        boolean down = downRow != 0;
        try
        {
            Book b = sheet.getBook();
            int s = sheet.getIndex();
            int pr = down ? row - 1 : row, pc = down ? col : col - 1;
            if (b.getType(s, row, col) == Book.eTypeNumber)
            {
                double last = b.getNumber(s, row, col);
                boolean two = pr >= 0 && pc >= 0 && b.getType(s, pr, pc) == Book.eTypeNumber;
                found[0] = new FillSeries(null, last, two ? last - b.getNumber(s, pr, pc) : 1);
                next[0] = 1;
                return true;
            }
            if (b.getType(s, row, col) == Book.eTypeText)
            {
                Matcher m = TRAILING_NUMBER.matcher(b.getText(s, row, col));
                if (m.matches())
                {
                    found[0] = new FillSeries(m.group(1), Long.parseLong(m.group(2)), 1);
                    next[0] = 1;
                    return true;
                }
            }
        }
        catch (F1Exception | NumberFormatException e)
        {
            return false;
        }
        return false;
    }
}
