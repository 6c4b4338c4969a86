// Stand-in for the component's InputError: an entry a dialog cannot take (see InvalidEntryException).
package com.f1j.swing.tools;

import javax.swing.JComponent;

public class InputError extends InvalidEntryException
{
    public InputError(JComponent field, int messageId)
    {
        super(field, messageId);
    }
}
