// Stand-in for the component's ErrorMessage: a Message that reports an error to an ErrorListener.
package com.f1j.util;

public class ErrorMessage extends Message
{
    public ErrorMessage(short type, String text)
    {
        super(type, text);
    }
}
