// Stand-in for the component's PasswordPrompt: asks for the password of a book being opened. The
// short form asks for the open password (null: cancelled). The long form asks for the password
// to modify a book for a user; besides OK and cancel it has a read-only button, which returns
// CANCELLED (the book opens without the password, read-only); null: the open is cancelled.
package com.f1j.swing.tools;

import com.f1j.util.Group;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPrompt
{
    /** The answer of the read-only button (compared by reference). */
    public static final String CANCELLED = new String("");

    public static String prompt(Component parent, Group group, String title, String text, String access)
    {
        return InputPrompt.prompt(parent, group, title, text, access);
    }

    public static String prompt(Component parent, Group group, String title, String text, String user, String cancelText,
                                String okText, String accessText, char accessMnemonic)
    {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(text));
        if (user != null)
            panel.add(new JLabel(user));
        JPasswordField field = new JPasswordField(15);
        panel.add(field);
        Object[] options = {okText, accessText, cancelText};
        int r = JOptionPane.showOptionDialog(parent, panel, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, okText);
        if (r == 0)
            return new String(field.getPassword());
        return r == 1 ? CANCELLED : null;
    }
}
