// Stand-in for the component's ReportParamsDlg: defines a report parameter of a book: a defined
// name (marked a parameter, shown in dialogs) and the formula it stands for.
package com.f1j.swing.spreadsheet;

import com.f1j.swing.JBook;

import javax.swing.JTextField;

public class ReportParamsDlg extends ConfigDialog
{
    private JTextField nameField;
    private JTextField formulaField;

    public ReportParamsDlg(JBook book)
    {
        super(book, true, 717);
    }

    protected void initControls()
    {
        super.initControls();
        nameField = createTextField(804);
        formulaField = createTextField(436);
    }

    protected void saveSettings() throws Throwable
    {
        book.setDefinedName(nameField.getText().trim(), formulaField.getText().trim());
        book.setParameter(nameField.getText().trim(), true);
    }
}
