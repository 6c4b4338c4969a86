// Stand-in for the formula engine's CalcEngine as FormulaParser sees it: the sink the parser writes
// a formula's tokens into, operands before their operator (postfix). It records them, one text a
// token, in the ParsedFormula that getFormula hands back; it evaluates nothing. It also keeps the
// books formulas may name ([Book]Sheet!A1) and each book's list of the books it refers to.
package com.f1j.calc;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.util.CellGrid;
import com.f1j.util.CellValue;
import com.f1j.util.Group;
import com.f1j.util.StringParser;
import com.f1j.util.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class CalcEngine
{
    public final Group context;
    public final Books books;
    private final List<ExternalName> externalNames = new ArrayList<ExternalName>();
    private ParsedFormula formula;

    public CalcEngine(Group context, BookImpl[] books)
    {
        this.context = context;
        this.books = new Books(books);
    }

    /** The books the engine calculates, found by the name formulas write them under. */
    public static class Books
    {
        private final BookImpl[] books;

        Books(BookImpl[] books)
        {
            this.books = books;
        }

        /**
         * The book whose name (its file name without the folder) is the rest of the parser's
         * text; null when none is.
         */
        public BookImpl findBook(StringParser name)
        {
            for (int i = 0; i < books.length; i++)
            {
                if (name.equalsText(nameOf(books[i]).toCharArray()))
                    return books[i];
            }

            return null;
        }
    }

    static String nameOf(BookImpl book)
    {
        String file = book == null ? null : book.getFileName();
        if (file == null)
            return "";

        return new java.io.File(file).getName();
    }

    /**
     * The entry of book (or, with a null book, of the name) in the external-book list of current,
     * added when create is set; null when it is not listed and create is not set.
     */
    public ExternalName findExternalBook(BookImpl book, boolean create, String name, BookImpl current)
    {
        String key = book != null ? nameOf(book) : name;
        for (ExternalName e : externalNames)
        {
            if (e.book == book && e.name.equals(key))
                return e;
        }
        if (!create)
            return null;
        ExternalName e = new ExternalName(book, key);
        externalNames.add(e);

        return e;
    }

    /** Where a reference to sheets first..last of book, written in a formula of current, points. */
    public RefInfo getRefInfo(BookImpl book, int firstSheet, int lastSheet, BookImpl current)
    {
        return getRefInfoFor(findExternalBook(book, true, null, current), firstSheet, lastSheet);
    }

    public RefInfo getRefInfoFor(ExternalName target, int firstSheet, int lastSheet)
    {
        return new RefInfo(target, firstSheet, lastSheet);
    }

    public void beginFormula(boolean array)
    {
        formula = new ParsedFormula();
        formula.array = array;
    }

    public void finishFormula()
    {
        formula.finished = true;
    }

    public ParsedFormula getFormula()
    {
        return formula;
    }

    private void add(String token)
    {
        formula.tokens.add(token);
    }

    /** A constant: a number, text (in quotes), a logical or an error code. */
    public void addConstant(ValueHolder value, int baseClass)
    {
        add("constant " + describe(value));
    }

    private static String describe(CellValue v)
    {
        switch (v.type)
        {
        case 1:
            return String.valueOf(v.number);
        case 2:
            return "\"" + v.text + "\"";
        case 3:
            return v.number != 0 ? "TRUE" : "FALSE";
        default:
            return "#" + (int) v.number;
        }
    }

    public void addCellRef(int row, int col, boolean rowRelative, boolean colRelative, short token, int baseClass)
    {
        add("cell " + cell(row, col, rowRelative, colRelative));
    }

    public void addAreaRef(int row1, int col1, int row2, int col2, boolean row1Relative, boolean col1Relative,
                           boolean row2Relative, boolean col2Relative, short token, int baseClass)
    {
        add("area " + cell(row1, col1, row1Relative, col1Relative) + ":" + cell(row2, col2, row2Relative, col2Relative));
    }

    public void addExternalCellRef(RefInfo ref, int row, int col, boolean rowRelative, boolean colRelative,
                                   short token, int baseClass)
    {
        add("cell " + sheets(ref) + cell(row, col, rowRelative, colRelative));
    }

    public void addExternalAreaRef(RefInfo ref, int row1, int col1, int row2, int col2, boolean row1Relative,
                                   boolean col1Relative, boolean row2Relative, boolean col2Relative, short token,
                                   int baseClass)
    {
        add("area " + sheets(ref) + cell(row1, col1, row1Relative, col1Relative) + ":"
            + cell(row2, col2, row2Relative, col2Relative));
    }

    /** "[book]sheet!" or "[book]first:last!", by sheet name; "[book]!" for none. */
    private static String sheets(RefInfo ref)
    {
        BookImpl book = ref.target.book;
        String s = "[" + ref.target.name + "]";
        if (book != null && ref.firstSheet >= 0)
        {
            s += book.getSheet(ref.firstSheet).getName();
            if (ref.lastSheet != ref.firstSheet)
                s += ":" + book.getSheet(ref.lastSheet).getName();
        }

        return s + "!";
    }

    /**
     * A1 text of a cell; a relative part is an offset the parser stored wrapped (30 bits for
     * rows, 15 for columns) and is written as such, in brackets.
     */
    private static String cell(int row, int col, boolean rowRelative, boolean colRelative)
    {
        String c = colRelative ? "C[" + (col << 17 >> 17) + "]" : "$" + column(col);
        String r = rowRelative ? "R[" + (row << 2 >> 2) + "]" : "$" + (row + 1);

        return c + r;
    }

    private static String column(int col)
    {
        String s = "";
        for (col++; col > 0; col = (col - 1) / 26)
            s = (char) ('A' + (col - 1) % 26) + s;

        return s;
    }

    public void addParen()
    {
        add("paren");
    }

    public void addArray(CellGrid grid, boolean constant, short token, int baseClass)
    {
        StringBuffer b = new StringBuffer("array {");
        for (int r = 0; r < grid.getRowCount(); r++)
        {
            for (int c = 0; c < grid.getColumnCount(); c++)
            {
                b.append(c > 0 ? "," : r > 0 ? ";" : "").append(describe(grid.getCell(r, c)));
            }
        }
        add(b.append('}').toString());
    }

    /** A token without operands, such as 22 for a missing argument. */
    public void addToken(short code, int baseClass, int count)
    {
        add("token " + code);
    }

    public void addIfCondition()
    {
        add("if");
    }

    public void addChooseIndex()
    {
        add("choose");
    }

    public void addArgEnd()
    {
        add("argEnd");
    }

    public void addFunction(int index, short token, int baseClass)
    {
        add("function " + FunctionInfo.byIndex[index].name);
    }

    public void addVarFunction(short index, int argCount, short token, int baseClass)
    {
        add("function " + FunctionInfo.byIndex[index].name + " " + argCount);
    }

    public void addOperator(ParseRule rule, int baseClass)
    {
        add("operator " + (rule.prefix ? "prefix " : "") + new String(rule.text));
    }

    public void addNameToken(RefToken token, int count)
    {
        add(token.toString());
    }
}
