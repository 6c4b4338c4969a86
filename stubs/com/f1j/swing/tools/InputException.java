// Stand-in for the component's InputException: an entry a dialog cannot take (see InvalidEntryException).
package com.f1j.swing.tools;

import javax.swing.JComponent;

public class InputException extends InvalidEntryException
{
    public InputException(JComponent field, int messageId)
    {
        super(field, messageId);
    }
}
