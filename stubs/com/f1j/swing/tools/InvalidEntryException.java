// Stand-in for the component's InvalidEntryException: an entry a dialog cannot take: the control
// it was typed in and the resource id of the message that says what is wrong. The dialog that
// catches it shows the message, brings the control's page to the front and puts the focus on it;
// the dialog stays open. InputError, InputException, ValidationError and ValidationException are
// the same error as the pages name it: a page prepares one, names the field before reading it
// (setField, setSource) and throws it if reading fails.
package com.f1j.swing.tools;

import javax.swing.JComponent;

public class InvalidEntryException extends Exception
{
    private JComponent field;
    private int messageId;

    public InvalidEntryException(JComponent field, int messageId)
    {
        this.field = field;
        this.messageId = messageId;
    }

    public void setField(JComponent field, int messageId)
    {
        this.field = field;
        this.messageId = messageId;
    }

    public void setSource(JComponent field, int messageId)
    {
        setField(field, messageId);
    }

    public JComponent getField() { return field; }
    public int getMessageId() { return messageId; }
}
