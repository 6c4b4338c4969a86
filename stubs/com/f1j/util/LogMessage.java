// Stand-in for the component's LogMessage: a message of a book's message log as the designer's
// message window shows it: its type (0 error, 1 warning, 2 information) and text.
package com.f1j.util;

public class LogMessage
{
    /** The resource ids of the names of the types, by type. */
    public static final int[] typeStringIds = {752, 753, 754};

    private final int type;
    private final String text;

    public LogMessage(int type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public int getType() { return type; }
    public String getText() { return text; }
}
