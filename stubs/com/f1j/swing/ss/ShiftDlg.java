/*
 * Part of the stand-in for the spreadsheet component's InsertDlg and DeleteDlg: the choice of how
 * the other cells move, applied to the JBook's selection.
 */
package com.f1j.swing.ss;

import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

abstract class ShiftDlg extends OkCancelDialog {
    /** The choices, by shift: 1 cells sideways, 2 cells up or down, 3 entire rows, 4 entire columns. */
    private final JRadioButton[] shifts = new JRadioButton[4];

    ShiftDlg(JBook book, String title, String cellsSideways, String cellsUpDown) {
        super(book, title);
        String[] names = {cellsSideways, cellsUpDown, "Entire row", "Entire column"};
        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10),
            BorderFactory.createTitledBorder(title)));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < 4; i++) {
            shifts[i] = new JRadioButton(names[i]);
            group.add(shifts[i]);
            choices.add(shifts[i]);
        }
        shifts[defaultShift() - 1].setSelected(true);
        finish(choices);
    }

    /** Inserts or deletes at the selection, moving the other cells as shift says. */
    abstract void shift(short shift) throws F1Exception;

    /** Entire rows or columns where the selection spans them, else cells moved up or down. */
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

    void apply() {
        short shift = 1;
        while (!shifts[shift - 1].isSelected()) shift++;
        try {
            shift(shift);
        } catch (F1Exception e) {
            book.messageBox(e.getMessage(), getTitle(), (short) 1);
            return;
        }
        dispose();
    }
}
