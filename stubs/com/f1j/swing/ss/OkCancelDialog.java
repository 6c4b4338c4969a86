/*
 * Part of the stand-in for the spreadsheet component's dialogs: what its modal OK/Cancel dialogs
 * share (the button row, Enter and Escape, and pages of labelled controls).
 */
package com.f1j.swing.ss;

import com.f1j.swing.JBook;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

abstract class OkCancelDialog extends JDialog {
    final JBook book;

    OkCancelDialog(JBook book, String title) {
        super(SwingUtilities.getWindowAncestor(book), title, ModalityType.APPLICATION_MODAL);
        this.book = book;
    }

    /** Applies what the user chose; it closes the dialog when that could be done. */
    abstract void apply();

    /** Lays the content out above OK and Cancel; Enter presses OK, Escape cancels. */
    void finish(Component content) {
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** A page of labels and controls, one pair a row. */
    static JPanel form(Object... labelsAndControls) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < labelsAndControls.length; i += 2) {
            c.gridy = i / 2;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            p.add(new JLabel((String) labelsAndControls[i]), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            p.add((Component) labelsAndControls[i + 1], c);
        }
        c.gridy++;
        c.weighty = 1;
        p.add(new JLabel(), c);
        return p;
    }
}
