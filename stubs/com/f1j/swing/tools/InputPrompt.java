// Stand-in for the component's InputPrompt: asks for a text (hidden as it is typed: it confirms
// passwords) in a small modal box; the text, or null where the box is cancelled.
package com.f1j.swing.tools;

import com.f1j.util.Group;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class InputPrompt
{
    public static String prompt(Component parent, Group group, String title, String text, String label)
    {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        if (text != null)
            panel.add(new JLabel(text));
        if (label != null)
            panel.add(new JLabel(label));
        JPasswordField field = new JPasswordField(15);
        panel.add(field);
        int r = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return r == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
    }
}
