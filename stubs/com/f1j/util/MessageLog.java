// Stand-in for the component's MessageLog: the messages of a book's loads and refreshes, in the
// order they came.
package com.f1j.util;

import java.util.Vector;

public class MessageLog
{
    private final Vector messages = new Vector();

    public synchronized void add(Message message)
    {
        messages.addElement(message);
    }
}
