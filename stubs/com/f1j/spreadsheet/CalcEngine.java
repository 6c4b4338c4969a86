// Stand-in for the component's CalcEngine as a book calculates with it: parses formula text
// (checked with Apache POI's formula parser), evaluates a formula (a reference, or a union of
// them, becomes a reference value; anything else is worked out by POI's evaluator) and gives a
// formula's text back.
package com.f1j.spreadsheet;

import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.StringParser;
import com.f1j.util.TextBuffer;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.eval.AreaEval;
import org.apache.poi.ss.formula.eval.BoolEval;
import org.apache.poi.ss.formula.eval.ErrorEval;
import org.apache.poi.ss.formula.eval.NumberEval;
import org.apache.poi.ss.formula.eval.RefEval;
import org.apache.poi.ss.formula.eval.StringEval;
import org.apache.poi.ss.formula.eval.ValueEval;
import org.apache.poi.ss.formula.ptg.ArrayPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;

public class CalcEngine
{
    private final BookImpl book;

    CalcEngine(BookImpl book)
    {
        this.book = book;
    }

    /** Parses formula text (without '=') for a cell of sheet; a formula that does not parse throws. */
    public FormulaTokens parse(String text, BookImpl b, SheetImpl sheet, int row, int col, int flags, BasicLocaleInfo locale) throws F1Exception
    {
        try
        {
            FormulaParser.parse(text, HSSFEvaluationWorkbook.create(b.wb), FormulaType.CELL, sheet == null ? 0 : sheet.getIndex());
        }
        catch (RuntimeException e)
        {
            throw new F1Exception(F1Exception.BAD_FORMULA, "Bad formula " + text + ": " + e.getMessage());
        }
        return new FormulaTokens(text, sheet);
    }

    public FormulaTokens parse(StringParser sp, BookImpl b, SheetImpl sheet, int row, int col, int flags, BasicLocaleInfo locale) throws F1Exception
    {
        return parse(new String(sp.chars, sp.pos, sp.end - sp.pos), b, sheet, row, col, flags, locale);
    }

    /** The text of the formula (without '='). */
    public TextBuffer unparse(FormulaTokens f, BookImpl b, SheetImpl sheet, int row, int col, BasicLocaleInfo locale)
    {
        return new TextBuffer(f.text);
    }

    /** A new empty value. */
    public CellValue getValue()
    {
        return new CellValue(book);
    }

    /** The value of the formula in the cell row, col of sheet (the formula's own sheet when null). */
    public CellValue evaluate(FormulaTokens f, SheetImpl sheet, int row, int col, boolean array)
    {
        CellValue v = new CellValue(book);
        SheetImpl at = sheet != null ? sheet : f.sheet != null ? f.sheet : book.sheets[0];
        List<CellRange> ranges = new ArrayList<>();
        SheetImpl refSheet = references(f.text, at, ranges);
        if (refSheet != null)
        {
            v.setReference(refSheet, ranges);
            return v;
        }
        try
        {
            Ptg[] ptgs = FormulaParser.parse(f.text, HSSFEvaluationWorkbook.create(book.wb), FormulaType.CELL, at.getIndex());
            if (ptgs.length == 1 && ptgs[0] instanceof ArrayPtg)
            {
                v.setArray(((ArrayPtg) ptgs[0]).getTokenArrayValues());
                return v;
            }
            ValueEval e = book.evaluator._getWorkbookEvaluator().evaluate(f.text, new CellReference(at.getName(), row, col, false, false));
            set(v, e);
        }
        catch (RuntimeException e)
        {
            v.setIntValue(ErrorEval.VALUE_INVALID.getErrorCode());
        }
        return v;
    }

    private void set(CellValue v, ValueEval e)
    {
        if (e instanceof RefEval)
        {
            RefEval r = (RefEval) e;
            List<CellRange> one = new ArrayList<>();
            one.add(new CellRange(r.getRow(), r.getColumn(), r.getRow(), r.getColumn()));
            v.setReference(book.sheets[r.getFirstSheetIndex()], one);
        }
        else if (e instanceof AreaEval)
        {
            AreaEval a = (AreaEval) e;
            List<CellRange> one = new ArrayList<>();
            one.add(new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
            v.setReference(book.sheets[a.getFirstSheetIndex()], one);
        }
        else if (e instanceof NumberEval)
            v.setDouble(((NumberEval) e).getNumberValue());
        else if (e instanceof StringEval)
            v.setText(((StringEval) e).getStringValue());
        else if (e instanceof BoolEval)
            v.setLogical(((BoolEval) e).getBooleanValue());
        else if (e instanceof ErrorEval)
            v.setIntValue(((ErrorEval) e).getErrorCode());
        else
            v.setEmpty();
    }

    /**
     * When the formula is only references ("Sheet1!$A$1:$A$4", or several joined by commas,
     * perhaps in parentheses), their ranges and the sheet they are on; else null.
     */
    private SheetImpl references(String text, SheetImpl at, List<CellRange> ranges)
    {
        String t = text.trim();
        if (t.startsWith("(") && t.endsWith(")"))
            t = t.substring(1, t.length() - 1);
        SheetImpl sheet = null;
        for (String part : t.split(",", -1))
        {
            AreaReference ar;
            try
            {
                ar = new AreaReference(part.trim(), SpreadsheetVersion.EXCEL97);
            }
            catch (RuntimeException e)
            {
                return null;
            }
            CellReference a = ar.getFirstCell(), b = ar.getLastCell();
            if (a.getRow() < 0 || a.getCol() < 0)
                return null;
            int index = a.getSheetName() == null ? at.getIndex() : book.wb.getSheetIndex(a.getSheetName());
            if (index < 0 || sheet != null && sheet.getIndex() != index)
                return null;
            sheet = book.sheets[index];
            ranges.add(new CellRange(a.getRow(), a.getCol(), b.getRow(), b.getCol()));
        }
        return sheet;
    }
}
