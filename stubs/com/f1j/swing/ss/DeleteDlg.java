/*
 * Stand-in for the spreadsheet component's DeleteDlg: a modal dialog that deletes the cells of a
 * JBook's selection, moving the cells beside them left or up, or deletes entire rows or columns.
 */
package com.f1j.swing.ss;

import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

public class DeleteDlg extends ShiftDlg {
    public DeleteDlg(JBook book) {
        super(book, "Delete", "Shift cells left", "Shift cells up");
    }

    void shift(short shift) throws F1Exception {
        book.editDelete(shift);
    }
}
