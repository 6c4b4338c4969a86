// Stand-in for the component's Message: one entry of a message log, a type code (error, fatal
// error, warning... as the reporting code numbers them) and its text.
package com.f1j.util;

public class Message
{
    private short type;
    private String text;

    public Message(short type, String text)
    {
        this.type = type;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
