// Stand-in for the component's CellValue as formulas give it: a plain value (number, text,
// logical, error or empty, as com.f1j.util.CellValue holds it), or a reference to one or more
// ranges of a sheet (type 5), or an array of constants (type 6). The values of a reference are
// read from its sheet when asked for.
package com.f1j.spreadsheet;

import com.f1j.util.CellEntry;
import com.f1j.util.F1Exception;
import com.f1j.util.TextBuffer;

import java.util.ArrayList;
import java.util.List;

public class CellValue extends com.f1j.util.CellValue
{
    static final byte REFERENCE = 5, ARRAY = 6;

    private final Book book;
    private SheetImpl sheet;
    private final List<CellRange> ranges = new ArrayList<>();
    private Object[][] array;

    CellValue(Book book)
    {
        this.book = book;
    }

    void setReference(SheetImpl sheet, List<CellRange> refs)
    {
        clear();
        this.sheet = sheet;
        ranges.addAll(refs);
        type = REFERENCE;
    }

    void setArray(Object[][] values)
    {
        clear();
        array = values;
        type = ARRAY;
    }

    void setDouble(double d)
    {
        clear();
        type = 1;
        number = d;
    }

    void setLogical(boolean b)
    {
        clear();
        type = 3;
        number = b ? 1 : 0;
    }

    public void clear()
    {
        super.clear();
        sheet = null;
        ranges.clear();
        array = null;
    }

    /** Makes this value the same as v. */
    public void set(CellValue v)
    {
        clear();
        copyFrom(v);
        sheet = v.sheet;
        ranges.addAll(v.ranges);
        array = v.array;
    }

    public SheetImpl getSheet() { return sheet; }
    public boolean isCell() { return type == REFERENCE && ranges.size() == 1 && first().row1 == first().row2 && first().col1 == first().col2; }
    public boolean isRange() { return type == REFERENCE && ranges.size() == 1 && !isCell(); }
    public boolean isUnion() { return type == REFERENCE && ranges.size() > 1; }
    public boolean isArray() { return type == ARRAY && array.length > 1 && array[0].length > 1; }
    public boolean isList() { return type == ARRAY && (array.length == 1 || array[0].length == 1); }

    private CellRange first()
    {
        return ranges.get(0);
    }

    public int getRow1() { return type == REFERENCE ? first().row1 : 0; }
    public int getCol1() { return type == REFERENCE ? first().col1 : 0; }
    public int getRowCount() { return type == REFERENCE ? first().getRowCount() : type == ARRAY ? array.length : 1; }
    public int getColCount() { return type == REFERENCE ? first().getColCount() : type == ARRAY ? array[0].length : 1; }

    /** The number of values: the cells of the (first) range, the array's, one or none. */
    public int getSize()
    {
        return type == REFERENCE || type == ARRAY ? getRowCount() * getColCount() : type == 0 ? 0 : 1;
    }

    public void getRange(CellRange out)
    {
        out.set(first().row1, first().col1, first().row2, first().col2);
    }

    public void getRanges(RangeList out)
    {
        out.sheet = sheet;
        for (CellRange r : ranges)
            out.add(new CellRange(r));
    }

    /** Value i (across the rows, then down) of range area; a plain value is its only value. */
    public CellEntry getValue(int area, int i)
    {
        CellEntry e = new CellEntry();
        if (type == REFERENCE)
        {
            CellRange r = ranges.get(Math.min(area, ranges.size() - 1));
            if (i >= r.getRowCount() * r.getColCount())
                return null;
            int row = r.row1 + i / r.getColCount(), col = r.col1 + i % r.getColCount();
            int s = sheet.getIndex();
            try
            {
                int t = Math.abs(book.getType(s, row, col));
                e.type = (byte) t;
                if (t == 2)
                    e.setText(book.getText(s, row, col));
                else if (t != 0)
                    e.number = book.getNumber(s, row, col);
            }
            catch (F1Exception x)
            {
                e.setEmpty();
            }
            return e;
        }
        if (type == ARRAY)
        {
            int cols = array[0].length;
            if (i >= array.length * cols)
                return null;
            Object o = array[i / cols][i % cols];
            if (o instanceof Double)
            {
                e.type = 1;
                e.number = (Double) o;
            }
            else if (o instanceof Boolean)
            {
                e.type = 3;
                e.number = (Boolean) o ? 1 : 0;
            }
            else if (o instanceof String)
                e.setText((String) o);
            return e;
        }
        if (i > 0)
            return null;
        e.copyFrom(this);
        return e;
    }

    /** Appends the value as text (a reference's first value, an array's first). */
    public void appendText(TextBuffer tb)
    {
        com.f1j.util.CellValue v = type == REFERENCE || type == ARRAY ? getValue(0, 0) : this;
        if (v == null)
            return;
        switch (v.type)
        {
            case 1: tb.appendString(v.number == Math.rint(v.number) && Math.abs(v.number) < 1e15 ? Long.toString((long) v.number) : Double.toString(v.number)); break;
            case 2: tb.appendString(v.text.toString()); break;
            case 3: tb.appendString(v.number != 0 ? "TRUE" : "FALSE"); break;
            case 4: tb.appendString(org.apache.poi.ss.usermodel.FormulaError.forInt((int) v.number).getString()); break;
            default: break;
        }
    }
}
