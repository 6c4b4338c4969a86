/*
 * Stand-in for the spreadsheet component's FindDlg: a modal dialog that finds text in the cells
 * of a JBook's active sheet. Find Next selects the next cell, in row order after the active
 * cell and wrapping round to the top, whose shown text holds (or, whole cell, is) the text.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.FindReplaceInfo;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindDlg extends JDialog {
    private final JBook book;
    private final JTextField what = new JTextField(25);
    private final JCheckBox matchCase = new JCheckBox("Match case");
    private final JCheckBox wholeCell = new JCheckBox("Find entire cells only");

    public FindDlg(JBook book) {
        super(SwingUtilities.getWindowAncestor(book), "Find", ModalityType.APPLICATION_MODAL);
        this.book = book;
        JPanel fields = new JPanel(new BorderLayout(6, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Find what:"), BorderLayout.WEST);
        fields.add(what, BorderLayout.CENTER);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(matchCase);
        options.add(wholeCell);
        fields.add(options, BorderLayout.SOUTH);

        JButton next = new JButton("Find Next");
        JButton close = new JButton("Close");
        next.addActionListener(e -> findNext());
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(next);
        buttons.add(close);
        getRootPane().setDefaultButton(next);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Searches the rest of the active row, the rows below, then from the top down to the active
     * cell itself, and makes the first match the active, selected cell.
     */
    private void findNext() {
        String text = what.getText();
        if (text.isEmpty()) return;
        int flags = (matchCase.isSelected() ? 1 : 0) | (wholeCell.isSelected() ? 2 : 0);
        int s = book.getSheet(), row = book.getActiveRow(), col = book.getActiveCol();
        int max = Book.MAX_ROW, maxCol = Book.MAX_COL;
        int[][] parts = {{row, col + 1, row, maxCol}, {row + 1, 0, max, maxCol}, {0, 0, row - 1, maxCol}, {row, 0, row, col}};
        try {
            for (int[] p : parts) {
                if (p[0] > p[2] || p[1] > p[3]) continue;
                FindReplaceInfo found = book.findFirst(s, p[0], p[1], s, p[2], p[3], text, flags);
                if (found != null) {
                    book.setSelection(found.getRow(), found.getCol(), found.getRow(), found.getCol());
                    book.showActiveCell();
                    return;
                }
            }
            book.messageBox("Cannot find \"" + text + "\".", "Find", (short) 1);
        } catch (F1Exception e) {
            book.messageBox(e.getMessage(), "Find", (short) 1);
        }
    }
}
