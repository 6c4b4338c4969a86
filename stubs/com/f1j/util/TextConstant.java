// Stand-in for the component's TextConstant: a fixed piece of text kept as a char array.
package com.f1j.util;

public class TextConstant
{
    public final char[] chars;

    public TextConstant(String s)
    {
        chars = s.toCharArray();
    }

    public String toString()
    {
        return new String(chars);
    }
}
