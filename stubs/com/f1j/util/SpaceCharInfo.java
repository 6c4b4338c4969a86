// Stand-in for the component's SpaceCharInfo: a character of a formatted string that stands for a
// space of its width, and its position in that string (see FormatBuffer.addSpaceChar).
package com.f1j.util;

public class SpaceCharInfo
{
    public int index;
    public char ch;
}
