/*
 * Provides a modal dialog for two password values of at most 15 characters each. In simple mode, a
 * change button hides this dialog and opens an advanced instance seeded with the stored values and
 * the current field text. After that call returns it copies the stored values and level back, then
 * disposes itself. Advanced mode adds a level list. validateInput asks the user to retype each
 * changed, non-empty field, and applyChanges stores the field text with empty text mapped to null.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.InputPrompt;
import com.f1j.swing.tools.ListBox;
import com.f1j.util.ControlInfo;
import com.f1j.util.Locale;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class PasswordDialog extends DesignerDialog
{
    /**
     * password, confirmPassword and level hold the applied values that move between the simple and
     * advanced instances. initialPassword and initialConfirm only seed the fields in advanced
     * mode.
     */
    JTextField     passwordField;
    JTextField     confirmField;
    JButton        changeButton;
    ListBox        levelSpinner;
    boolean        editMode;
    String         password;
    String         confirmPassword;
    short          level;
    String         initialPassword;
    String         initialConfirm;

    public PasswordDialog(Designer designer)
    {
        this(designer, false);
    }

    public PasswordDialog(Designer designer, boolean advanced)
    {
        // The title depends on the mode, but help always uses 216.
        super(designer, true, advanced ? 217 : 216, 216);

        editMode = advanced;
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == changeButton)
        {
            this.setVisible(false);

            PasswordDialog pwDlg = new PasswordDialog(super.designer, true);
            pwDlg.password = password;
            pwDlg.confirmPassword = confirmPassword;
            pwDlg.level = level;
            // Unapplied text typed into the fields carries over to the advanced instance.
            pwDlg.initialPassword = passwordField.getText();
            pwDlg.initialConfirm = confirmField.getText();
            pwDlg.setVisible(true);

            // The values are read back from the advanced instance once setVisible returns,
            // whatever it kept, starting from the values seeded above.
            password = pwDlg.password;
            confirmPassword = pwDlg.confirmPassword;
            level = pwDlg.level;

            this.dispose();
        }
        else
        {
            super.actionPerformed(evt);
        }
    }

    public JComponent createComponent(ControlInfo type)
    {
        // Both password controls are replaced by an 18-column JPasswordField that caps its content
        // length.
        if (type.id == 265 || type.id == 267)
        {
            return new JPasswordField(18)
            {
                // Typing and pasting go through replaceSelection, so the cap is enforced here. The
                // new length is the current length plus the inserted text minus the selection.
                // With 14 characters, 2 of them selected, pasting 4 gives 16, so the input is
                // rejected with a beep. Without a document nothing happens.
                public void replaceSelection(String content)
                {
                    Document doc = this.getDocument();
                    if (doc != null)
                    {
                        String selection = this.getSelectedText();
                        int length = (selection == null) ? 0 : selection.length();
                        length = doc.getLength() + content.length() - length;
                        if (length > 15)
                        {
                            this.getToolkit().beep();
                        }
                        else
                        {
                            super.replaceSelection(content);
                        }
                    }
                }
            };
        }
        else
        {
            return super.createComponent(type);
        }
    }

    protected JComponent getInitialFocus()
    {
        return passwordField;
    }

    protected void initComponents()
    {
        super.initComponents();

        passwordField = getTextField(265);
        confirmField = getTextField(267);

        if (editMode)
        {
            passwordField.setText(initialPassword);
            confirmField.setText(initialConfirm);

            levelSpinner = getList(271);
            controls.bind(levelSpinner, 228);
            // A level of 0 is treated as 2. The list index is level - 1, so level 0 gives index 1
            // and level 3 gives index 2.
            levelSpinner.select(((level == 0) ? 2 : level) - 1);
        }
        else
        {
            passwordField.setText(password);
            confirmField.setText(confirmPassword);

            // The change button exists only in simple mode. In advanced mode changeButton stays
            // null, so actionPerformed never matches it.
            changeButton = getButton(268);
            // the advanced button is hidden for this language
            if ((super.designer.getGroup().getFormatLocale() & 0x3ff800) == 430080 ||
                (Locale.s_localeInfoFactory.getDefault() & 0x3ff800) == 430080)
            {
                changeButton.setVisible(false);
            }
        }
    }

    protected void applyChanges() throws Throwable
    {
        // The stored value is replaced only when there is none or the text differs. An empty field
        // becomes null.
        if (password == null || !password.equals(passwordField.getText()))
        {
            password = passwordField.getText();
            if (password != null && password.length() <= 0)
            {
                password = null;
            }
        }
        if (confirmPassword == null || !confirmPassword.equals(confirmField.getText()))
        {
            confirmPassword = confirmField.getText();
            if (confirmPassword != null && confirmPassword.length() <= 0)
            {
                confirmPassword = null;
            }
        }
        if (editMode)
        {
            // The level is 1-based: list index 0 gives level 1.
            level = (short) (levelSpinner.getSelectedIndex() + 1);
        }
    }

    /**
     * A field is checked only when its text is non-empty and differs from the stored value. The
     * prompt label is the resource text followed by ":". A cancelled prompt (null) throws and ends
     * validation. A mismatch is reported against that field with message 96.
     */
    protected void validateInput() throws Throwable
    {
        String pw = passwordField.getText();
        if ( (pw != null) && !pw.equals(password) && (pw.length() > 0))
        {
            String text = getResourceString(218);
            String confirmation = InputPrompt.prompt(this, super.designer.getGroup(), text, null, new StringBuffer(String.valueOf(text)).append(":").toString());
			if(confirmation==null)
			{
				throw new Exception()
				{
				};
			}
            if (!pw.equals(confirmation))
            {
                reportInvalid(passwordField, 96);
            }
        }
        pw = confirmField.getText();
        if ( (pw != null) && !pw.equals(confirmPassword) && (pw.length() > 0))
        {
            String text = getResourceString(219);
            String confirmation = InputPrompt.prompt(this, super.designer.getGroup(), text, null, new StringBuffer(String.valueOf(text)).append(":").toString());
            if(confirmation==null)
			{
				throw new Exception()
				{
				};
			}
            if (!pw.equals(confirmation))
            {
                reportInvalid(confirmField, 96);
            }
        }
    }


}
