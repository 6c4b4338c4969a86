/*
 * Provides an options tab that edits two text settings, the browser and the help file path. Stored
 * nulls are shown as empty text. applySettings writes each field in turn and rethrows any failure
 * as a ValidationError for the field being written.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ValidationError;

import javax.swing.JTextField;

class PathsOptionsPage extends OptionsPage
{
    private JTextField        pathField;
    private JTextField        backupPathField;

    PathsOptionsPage(OptionsDialogBase dialog)
    {
        super(dialog, 798);
    }

    protected void loadValues()
    {
        DesignerSettings settings = Designer.getSettings();
        String text = settings.getBrowser();
        // A null setting is shown as an empty field.
        pathField.setText((text == null) ? "" : text);
        text = settings.getHelpFilePath();
        backupPathField.setText((text == null) ? "" : text);
    }

    protected void initComponents()
    {
        super.initComponents();

        pathField = getTextField(813);
        backupPathField = getTextField(815);
    }

    protected void applySettings() throws Throwable
    {
        ValidationError valid = createValidationError();
        try
        {
            // setField runs before each write, so the error names the right field. If the second
            // write fails, the first stays applied.
            valid.setField(pathField, 796);
            Designer.getSettings().setBrowser(pathField.getText());

            valid.setField(backupPathField, 797);
            Designer.getSettings().setHelpFilePath(backupPathField.getText());
        }
        catch (Throwable e)
        {
            throw valid;
        }
    }

}
