/*
 * Provides a modal dialog with one text field whose text is stored as the browser setting.
 * isAccepted reports whether applyChanges got through. If storing fails, the error is rethrown as
 * a ValidationError on the field and accepted stays false.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ValidationError;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class NameEntryDialog extends DesignerDialog
{
    private JTextField  nameField;

    private boolean     accepted = false;

    public NameEntryDialog(Designer designer)
    {
        super(designer, true, 794);

    }

    protected JComponent getInitialFocus()
    {
        return nameField;
    }

    protected void initComponents()
    {
        super.initComponents();

        nameField = getTextField(810);
        // The flag is reset on every init, so a dialog that is shown again starts out unaccepted.
        accepted = false;
    }

    public boolean isAccepted()
    {
        return accepted;
    }

    protected void applyChanges() throws Throwable
    {
        ValidationError valid = createValidationError();
        try
        {
            valid.setField(nameField, 796);
            Designer.getSettings().setBrowser(nameField.getText());
        }
        catch (Throwable e)
        {
            throw valid;
        }
        // The flag is reached only when setBrowser returns without throwing.
        accepted = true;
    }

}
