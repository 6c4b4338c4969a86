/*
 * Provides a modal dialog with one text field whose text is stored as the help file path.
 * isAccepted reports whether applyChanges got through. If storing fails, the error is rethrown as
 * a ValidationError on the field and accepted stays false.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ValidationError;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ValueEntryDialog extends DesignerDialog
{
    private JTextField  valueField;

    private boolean     accepted = false;

    public ValueEntryDialog(Designer designer)
    {
        super(designer, true, 795);

    }

    protected JComponent getInitialFocus()
    {
        return valueField;
    }

    protected void initComponents()
    {
        super.initComponents();

        valueField = getTextField(812);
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
            valid.setField(valueField, 797);
            Designer.getSettings().setHelpFilePath(valueField.getText());
        }
        catch (Throwable e)
        {
            throw valid;
        }
        // The flag is reached only when setHelpFilePath returns without throwing.
        accepted = true;
    }

}
