// Stand-in for the formula engine's ParseRule: the operators of the formula language, with their
// token codes in the file format, kept in a list (first, next) that FormulaParser tries in order.
// precedence runs from 1 (binds tightest: the range operator) to 9 (comparisons); a rule whose
// text begins with another's comes before it.
package com.f1j.calc;

public class ParseRule
{
    public static ParseRule first;

    public ParseRule next;
    public final char[] text;
    public final short code;
    public final int precedence;
    public final boolean prefix;
    public final boolean postfix;
    /** The operator gives a reference (range, intersection), not a value. */
    public final boolean isReference;

    static
    {
        add(":", 17, 1, false, false, true);
        add(" ", 15, 2, false, false, true);
        add("-", 19, 3, true, false, false);
        add("+", 18, 3, true, false, false);
        add("%", 20, 4, false, true, false);
        add("^", 7, 5, false, false, false);
        add("*", 5, 6, false, false, false);
        add("/", 6, 6, false, false, false);
        add("+", 3, 7, false, false, false);
        add("-", 4, 7, false, false, false);
        add("&", 8, 8, false, false, false);
        add("<>", 14, 9, false, false, false);
        add("<=", 10, 9, false, false, false);
        add(">=", 12, 9, false, false, false);
        add("<", 9, 9, false, false, false);
        add(">", 13, 9, false, false, false);
        add("=", 11, 9, false, false, false);
    }

    private ParseRule(String text, int code, int precedence, boolean prefix, boolean postfix, boolean isReference)
    {
        this.text = text.toCharArray();
        this.code = (short) code;
        this.precedence = precedence;
        this.prefix = prefix;
        this.postfix = postfix;
        this.isReference = isReference;
    }

    private static void add(String text, int code, int precedence, boolean prefix, boolean postfix, boolean isReference)
    {
        ParseRule r = new ParseRule(text, code, precedence, prefix, postfix, isReference);
        if (first == null)
        {
            first = r;
            return;
        }
        ParseRule last = first;
        while (last.next != null)
            last = last.next;
        last.next = r;
    }

    /** The rule with the token code; null when there is none. */
    public static ParseRule forCode(short code)
    {
        for (ParseRule r = first; r != null; r = r.next)
        {
            if (r.code == code)
                return r;
        }

        return null;
    }
}
