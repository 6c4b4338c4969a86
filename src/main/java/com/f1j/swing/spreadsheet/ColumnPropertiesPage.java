/*
 * Lets the user name each column of a text data source and choose its data format while watching a
 * preview book. bindModel prepares the preview book and labels every column from the Text
 * handler's names or a generated heading. It then starts listening to preview selection changes
 * and to edits of the name field. Clicking a column makes it the current column and loads its name
 * and format into the controls. Typing writes the name to both the handler and the preview
 * heading, and format buttons apply a format code to every selected column. commitPage and
 * rollbackPage both detach the selection listener added in bindModel.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.handler.DelimitedText;
import com.f1j.data.handler.Text;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.swing.DialogUtil;
import com.f1j.swing.JBook;
import com.f1j.swing.SelectionChangedEvent;
import com.f1j.swing.SelectionChangedListener;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.F1Exception;
import com.f1j.util.ResourceRef;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ColumnPropertiesPage extends DataPanelBase
  implements SelectionChangedListener, DocumentListener
{

    public ColumnPropertiesPage(DialogContext dialogcontext)
    {
        super(dialogcontext, 601);
    }

    /**
     * Dispatches by event source. A radio button acts only when it has just become selected. Any
     * exception from the handler or the preview is dropped, so the controls keep their state.
     * Other sources go to the base class.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if (obj == nameField)
        {
            try
            {
                ((Text)context.getHandlerSource().getDataHandler()).setColumnName(columnIndex, nameField.getText());
                context.getPreviewBook().setColText(columnIndex, nameField.getText());
            }
            catch(Exception ex) { }
            return;
        }
        if (obj == textFormatButton && textFormatButton.isSelected())
        {
            try
            {
                // Format code 0 pairs with the text button, as in selectFormatButton; the codes 1,
                // 2 and 9 below pair with number, date and special the same way.
                applyFormat(0);
            }
            catch(Exception exception) { }
            return;
        }
        if (obj == numberFormatButton && numberFormatButton.isSelected())
        {
            try
            {
                applyFormat(1);
            }
            catch(Exception exception1) { }
            return;
        }
        if (obj == dateFormatButton && dateFormatButton.isSelected())
        {
            try
            {
                applyFormat(2);
            }
            catch(Exception exception2) { }
            return;
        }
        if (obj == specialFormatButton && specialFormatButton.isSelected())
        {
            try
            {
                applyFormat(9);
            }
            catch(Exception exception3) { }
            return;
        } else
        {
            super.actionPerformed(actionevent);
        }
    }

    /**
     * Refuses to leave the page while a non-empty name matches another column's heading, showing a
     * message instead; an empty name is never checked. On success the preview stops sending
     * selection changes to this page.
     */
    protected boolean commitPage()
        throws Throwable
    {
        if (nameField.getText().length() > 0 && isDuplicateName(columnIndex, nameField.getText()))
        {
            DialogUtil.showConfirmDialog(this, getString(602), wizard.getHost().getApplicationName(), -1, 0);
            return false;
        } else
        {
            context.getPreviewBook().removeSelectionChangedListener(this);
            return true;
        }
    }

    public JComponent createComponent(ResourceRef resourceref)
    {
        switch (resourceref.id)
        {
        default:
            return super.createComponent(resourceref);

        // The preview book is created here and stored in the wizard model, the same object
        // bindModel later casts to context and reads back through getPreviewBook.
        case 388:
            JBook jbook = wizard.createBook();
            ((DataSourceContext)wizard.getModel()).setPreviewBook(jbook);
            return jbook;
        }
    }

    protected void initComponents()
    {
        super.initComponents();
        nameField = getTextField(613);
        textFormatButton = getRadioButton(615);
        dateFormatButton = getRadioButton(616);
        numberFormatButton = getRadioButton(64);
        specialFormatButton = getRadioButton(617);
    }

    protected void bindModel(WizardModel resourcewrapper)
        throws Throwable
    {
        context = (DataSourceContext)resourcewrapper;
        JBook jbook = context.getPreviewBook();
        jbook.setShowColHeading(true);
        jbook.setShowSelections((short)1);
        jbook.setShowVScrollBar((short)1);
        jbook.setShowHScrollBar((short)1);
        // When not verifying, the data is refreshed first so getLastCol counts the loaded columns.
        // setMaxCol then trims the sheet to them, clamped so it is never below 0.
        if (!context.isVerifying())
        {
            jbook.getDataSourceCollection().refresh();
            jbook.setMaxCol(Math.max(jbook.getLastCol(), 0));
        }
        try
        {
            Text text = (Text)context.getHandlerSource().getDataHandler();
            selectFormatButton(text.getColumnDataFormat(columnIndex));
            // A column with no stored name gets the resource string followed by its index, so an
            // unnamed column 3 reads as that string with 3 appended.
            for (int i = 0; i <= jbook.getLastCol(); i++)
                if (text.getColumnName(i).length() > 0)
                    jbook.setColText(i, text.getColumnName(i));
                else
                    jbook.setColText(i, (new StringBuffer(String.valueOf(getString(603)))).append(i).toString());

        }
        catch(F1Exception _ex) { }
        jbook.setColWidthAuto(0, 0, 0x3fffffff, jbook.getLastCol(), false);
        // The selection listener is removed again in commitPage and rollbackPage.
        jbook.addSelectionChangedListener(this);
        nameField.getDocument().addDocumentListener(this);
        nameField.requestFocus();
    }

    /**
     * Each insertion writes the whole field text, not just the inserted part, as the current
     * column's name in the handler and the preview heading. It then refits column widths to the
     * new heading.
     */
    public void insertUpdate(DocumentEvent documentevent)
    {
        try
        {
            ((Text)context.getHandlerSource().getDataHandler()).setColumnName(columnIndex, nameField.getText());
            context.getPreviewBook().setColText(columnIndex, nameField.getText());
            context.getPreviewBook().setColWidthAuto(0, 0, 0x3fffffff, context.getPreviewBook().getLastCol(), false);
        }
        catch(Exception _ex) { }
    }

    /**
     * Compares s with every preview heading except column i. A heading that cannot be read is
     * skipped rather than ending the search. With a single column there is nothing to compare, so
     * the result is false.
     */
    private boolean isDuplicateName(int i, String s)
    {
        JBook jbook = context.getPreviewBook();
        for (int j = 0; j <= jbook.getLastCol(); j++)
            try
            {
                if (j != i && jbook.getColText(j).equals(s))
                    return true;
            }
            catch(Exception _ex) { }

        return false;
    }

    /**
     * Leaves through rollbackPage, which only detaches the selection listener, so names and
     * formats already written to the handler stay. A DelimitedText handler goes on to page 2, and
     * any other Text handler goes to page 3.
     */
    public boolean moveNext()
        throws Throwable
    {
        if (!rollbackPage())
            return false;
        context.setNavigation(true, true, true, true);
        if ((Text)context.getHandlerSource().getDataHandler() instanceof DelimitedText)
            context.showPage(2);
        else
            context.showPage(3);
        return true;
    }

    /**
     * Navigation opens and page 8 is shown only after commitPage accepts the current name.
     */
    public boolean finish()
        throws Throwable
    {
        if (!commitPage())
        {
            return false;
        } else
        {
            context.setNavigation(true, true, true, true);
            context.showPage(8);
            return true;
        }
    }

    /**
     * Deletions update the name only while some text remains. Clearing the field keeps the last
     * non-empty name in both the handler and the heading.
     */
    public void removeUpdate(DocumentEvent documentevent)
    {
        String s = nameField.getText();
        if (s == null || s.equals(""))
            return;
        try
        {
            ((Text)context.getHandlerSource().getDataHandler()).setColumnName(columnIndex, s);
            context.getPreviewBook().setColText(columnIndex, s);
        }
        catch(Exception _ex) { }
    }

    protected boolean rollbackPage()
        throws Throwable
    {
        context.getPreviewBook().removeSelectionChangedListener(this);
        return true;
    }

    /**
     * Moves the cursor to the active column with row -1. Reselecting the current column changes
     * nothing else. Switching columns first warns, without blocking, if the outgoing name
     * duplicates another heading. It then loads the new column's name and format into the
     * controls.
     */
    public void selectionChanged(SelectionChangedEvent selectionchangedevent)
    {
        JBook jbook = context.getPreviewBook();
        int i = jbook.getActiveCol();
        try
        {
            jbook.setCol(i);
            jbook.setRow(-1);
            if (i == columnIndex)
                return;
            if (nameField.getText().length() > 0 && isDuplicateName(columnIndex, nameField.getText()))
                DialogUtil.showConfirmDialog(this, getString(602), wizard.getHost().getApplicationName(), -1, 0);
            columnIndex = i;
            nameField.setText(((Text)context.getHandlerSource().getDataHandler()).getColumnName(columnIndex));
            nameField.requestFocus();
            selectFormatButton(((Text)context.getHandlerSource().getDataHandler()).getColumnDataFormat(columnIndex));
        }
        catch(F1Exception _ex) { }
    }

    /**
     * Applies format code i to each column touched by any selected range, not only columnIndex. A
     * selection spanning columns 1 to 3 sets all three, and overlapping ranges simply set a column
     * again.
     */
    protected void applyFormat(int i)
        throws Exception
    {
        int j = context.getPreviewBook().getSelectionCount();
        for (int k = 0; k < j; k++)
        {
            RangeRef rangeref = context.getPreviewBook().getSelection(k);
            for (int l = rangeref.getCol1(); l <= rangeref.getCol2(); l++)
                ((Text)context.getHandlerSource().getDataHandler()).setColumnDataFormat(l, i);

        }

    }

    /**
     * Codes other than 0, 1, 2 and 9 leave the radio buttons as they are.
     */
    private void selectFormatButton(int i)
    {
        switch (i)
        {
        case 0: // '\0'
            textFormatButton.setSelected(true);
            return;

        case 1: // '\001'
            numberFormatButton.setSelected(true);
            return;

        case 2: // '\002'
            dateFormatButton.setSelected(true);
            return;

        case 9: // '\t'
            specialFormatButton.setSelected(true);
            return;
        }
    }

    private JTextField nameField;
    private JRadioButton textFormatButton;
    private JRadioButton dateFormatButton;
    private JRadioButton numberFormatButton;
    private JRadioButton specialFormatButton;
    /**
     * Column whose name and format the controls show; it starts at 0 and changes only in
     * selectionChanged.
     */
    private int columnIndex;
}
