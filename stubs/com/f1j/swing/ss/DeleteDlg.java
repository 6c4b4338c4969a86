/*
 * Stand-in for the spreadsheet component's DeleteDlg: a modal dialog that deletes the cells of a
 * JBook's selection, moving the cells beside them left or up, or deletes entire rows or columns.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DeleteDlg extends JDialog {
    private final JBook book;
    /** The choices, by shift: 1 cells left, 2 cells up, 3 entire rows, 4 entire columns. */
    private final JRadioButton[] shifts = {new JRadioButton("Shift cells left"), new JRadioButton("Shift cells up"),
        new JRadioButton("Entire row"), new JRadioButton("Entire column")};

    public DeleteDlg(JBook book) {
        super(SwingUtilities.getWindowAncestor(book), "Delete", ModalityType.APPLICATION_MODAL);
        this.book = book;
        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10),
            BorderFactory.createTitledBorder("Delete")));
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton b : shifts) {
            group.add(b);
            choices.add(b);
        }
        shifts[defaultShift() - 1].setSelected(true);

        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().add(choices, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Entire rows or columns where the selection spans them, else cells shifted up. */
    private short defaultShift() {
        try {
            RangeRef r = book.getSelection(0);
            if (r.getCol1() == 0 && r.getCol2() >= Book.MAX_COL) return Book.eShiftRows;
            if (r.getRow1() == 0 && r.getRow2() >= Book.MAX_ROW) return Book.eShiftColumns;
        } catch (F1Exception e) {
            // no selection: the plain choice
        }
        return Book.eShiftVertical;
    }

    private void apply() {
        short shift = 1;
        while (!shifts[shift - 1].isSelected()) shift++;
        try {
            book.editDelete(shift);
        } catch (F1Exception e) {
            book.messageBox(e.getMessage(), "Delete", (short) 1);
            return;
        }
        dispose();
    }
}
