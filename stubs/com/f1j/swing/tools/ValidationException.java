// Stand-in for the component's ValidationException: an entry a dialog cannot take (see InvalidEntryException).
package com.f1j.swing.tools;

import javax.swing.JComponent;

public class ValidationException extends InvalidEntryException
{
    public ValidationException(JComponent field, int messageId)
    {
        super(field, messageId);
    }
}
