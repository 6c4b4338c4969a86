// Stand-in for the component's CharTableEntry: a locale character (a separator, an escape...)
// together with its parse weight in the locale's weight table, which is what parsers compare
// against StringParser.weights.
package com.f1j.util;

public class CharTableEntry
{
    /** The character, as written and as shown. */
    public char ch;
    public char character;
    public char displayChar;
    /** The character a parser accepts for it. */
    public char parseChar;
    /** Its parse weight. */
    public short code;
    public short weight;

    public CharTableEntry(WeightTable weightTable, char c)
    {
        ch = character = displayChar = parseChar = c;
        code = weight = weightTable.getParseWeight(c);
    }

    /**
     * The entry for c in the weight table of the locale, as the group keeps it.
     */
    public CharTableEntry(Group group, int lcid, char c)
    {
        this(WeightTable.getForLocale(group, lcid), c);
    }
}
