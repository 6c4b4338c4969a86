// Stand-in for the component's ValidationError: an entry a dialog cannot take (see InvalidEntryException).
package com.f1j.swing.tools;

import javax.swing.JComponent;

public class ValidationError extends InvalidEntryException
{
    public ValidationError(JComponent field, int messageId)
    {
        super(field, messageId);
    }
}
