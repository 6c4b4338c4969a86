/*
 * Stand-in for the spreadsheet component's InsertDlg: a modal dialog that inserts cells at a
 * JBook's selection, moving the cells there right or down, or inserts entire rows or columns.
 */
package com.f1j.swing.ss;

import com.f1j.swing.JBook;
import com.f1j.util.F1Exception;

public class InsertDlg extends ShiftDlg {
    public InsertDlg(JBook book) {
        super(book, "Insert", "Shift cells right", "Shift cells down");
    }

    void shift(short shift) throws F1Exception {
        book.editInsert(shift);
    }
}
