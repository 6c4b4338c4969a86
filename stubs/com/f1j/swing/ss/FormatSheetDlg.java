/*
 * Stand-in for the spreadsheet component's FormatSheetDlg: a modal dialog that edits the active
 * sheet of a JBook: its name, and whether grid lines and row and column headings are shown.
 */
package com.f1j.swing.ss;

import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FormatSheetDlg extends JDialog {
    /** Bits of pages, the tabs to show; the others stand for pages this dialog does not have. */
    static final int SHEET = 1, VIEW = 2;

    private final JBook book;
    private final String oldName;
    private final JTextField name = new JTextField(20);
    private final JCheckBox gridLines = new JCheckBox("Grid lines");
    private final JCheckBox colHeading = new JCheckBox("Column headings");
    private final JCheckBox rowHeading = new JCheckBox("Row headings");
    private boolean gridLinesTouched, colHeadingTouched, rowHeadingTouched;

    public FormatSheetDlg(JBook book, int pages) {
        super(SwingUtilities.getWindowAncestor(book), "Format Sheet", ModalityType.APPLICATION_MODAL);
        this.book = book;
        oldName = book.getBook().getSheet(book.getSheet()).getName();

        name.setText(oldName);
        JTabbedPane tabs = new JTabbedPane();
        if ((pages & SHEET) != 0) {
            tabs.addTab("Sheet", form("Name:", name));
        }
        if ((pages & VIEW) != 0) {
            gridLines.setSelected(book.isShowGridLines());
            // The component offers no reading of the heading settings; the product turns them on
            // and off together with the grid lines, so they start as the grid lines are.
            colHeading.setSelected(book.isShowColHeading());
            rowHeading.setSelected(book.isShowRowHeading());
            gridLines.addActionListener(e -> gridLinesTouched = true);
            colHeading.addActionListener(e -> colHeadingTouched = true);
            rowHeading.addActionListener(e -> rowHeadingTouched = true);
            tabs.addTab("View", form("Show:", gridLines, "", colHeading, "", rowHeading));
        }

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Applies what the user changed to the active sheet. */
    private void apply() {
        String n = name.getText().trim();
        if (!n.equals(oldName)) {
            try {
                book.setSheetName(book.getSheet(), n);
            } catch (F1Exception e) {
                book.messageBox(e.getMessage(), "Format Sheet", (short) 1);
                return;
            }
        }
        if (gridLinesTouched) book.setShowGridLines(gridLines.isSelected());
        if (colHeadingTouched) book.setShowColHeading(colHeading.isSelected());
        if (rowHeadingTouched) book.setShowRowHeading(rowHeading.isSelected());
        dispose();
    }

    /** A page of labels and controls, one pair a row. */
    private static JPanel form(Object... labelsAndControls) {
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
