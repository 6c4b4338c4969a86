package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.f1j.spreadsheet.CellFormat;
import com.f1j.swing.ValidationFailedEvent;
import com.f1j.util.F1Exception;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The book as the user works it: clicking, typing, keys, and the events the frame's handlers hang on. */
public class MasterBookInputTest {
    private JFrame frame;
    private MasterBook book;
    private final List<String> events = new ArrayList<>();

    @Before
    public void showBook() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            book = new MasterBook();
            frame.getContentPane().add(book);
            frame.setSize(600, 400);
            frame.setVisible(true);
            book.addStartEditListener(e -> events.add("start " + e.getEditString()));
            book.addEndEditListener(e -> events.add("end " + e.getEditString() + " row " + e.getRow()));
            book.addCancelEditListener(e -> events.add("cancel"));
            book.addSelectionChangedListener(e -> events.add("selection " + book.getRow() + "," + book.getCol()));
        });
        flush();
        events.clear();
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void key(Component target, int code, char ch) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) {
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
        });
        flush();
    }

    private void type(String text) throws Exception {
        key(book, KeyEvent.VK_UNDEFINED, text.charAt(0));
        JTextField editor = editor();
        SwingUtilities.invokeAndWait(() -> editor.setText(text));
    }

    private JTextField editor() {
        for (Component c : book.getComponents()) {
            if (c instanceof JTextField && c.isVisible()) return (JTextField) c;
        }
        throw new AssertionError("no cell editor is open");
    }

    private boolean editorOpen() {
        for (Component c : book.getComponents()) {
            if (c instanceof JTextField && c.isVisible()) return true;
        }
        return false;
    }

    /** Clicks a cell on screen: the first point, scanning the grid, that selects it. */
    private void click(int row, int col, int clicks) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int y = 25; y < book.getHeight(); y += 4) {
                for (int x = 45; x < book.getWidth(); x += 6) {
                    book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
                    if (book.getRow() == row && book.getCol() == col) {
                        if (clicks == 2) book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 2, false));
                        return;
                    }
                }
            }
            throw new AssertionError("cell " + row + "," + col + " not on screen");
        });
        flush();
    }

    @Test
    public void aTypedEntryStartsAnEditAndLandsInTheCellOnEnter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                book.setSelection(2, 1, 2, 1);
            } catch (F1Exception e) {
                throw new IllegalStateException(e);
            }
        });
        flush();
        events.clear();
        type("7 a");
        key(editor(), KeyEvent.VK_ENTER, '\n');
        assertEquals("start 7", events.get(0));
        assertTrue(events.contains("end 7 a row 2"));
        assertEquals(7 / 24.0, book.getNumber(2, 1), 1e-9);
        assertFalse(editorOpen());
        assertEquals(3, book.getRow());
    }

    @Test
    public void aStartEditListenerThatCancelsKeepsTheCellAsItWas() throws Exception {
        book.setEntry(0, 0, "kept");
        book.addStartEditListener(e -> book.cancelEdit());
        key(book, KeyEvent.VK_UNDEFINED, 'x');
        assertFalse(editorOpen());
        assertEquals("kept", book.getEntry(0, 0));
    }

    @Test
    public void escapeCancelsTheEditAndAnEndEditListenerCanRefuseIt() throws Exception {
        book.setEntry(0, 0, "old");
        type("new");
        key(editor(), KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        assertTrue(events.contains("cancel"));
        assertEquals("old", book.getEntry(0, 0));

        book.addEndEditListener(e -> book.cancelEdit());
        type("newer");
        key(editor(), KeyEvent.VK_ENTER, '\n');
        assertEquals("old", book.getEntry(0, 0));
    }

    @Test
    public void clicksSelectCellsAndDoubleClickEditsTheEntry() throws Exception {
        book.setEntry(4, 2, "=1+2");
        click(4, 2, 1);
        assertTrue(events.contains("selection 4,2"));
        click(4, 2, 2);
        assertTrue(events.contains("start =1+2"));
        assertEquals("=1+2", editor().getText());
    }

    @Test
    public void arrowsMoveOnlyWhileAllowedAndEnterMovesDownOnlyWhenSet() throws Exception {
        book.setSelection(1, 1, 1, 1);
        key(book, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        assertEquals(2, book.getCol());
        book.setAllowArrows(false);
        key(book, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertEquals(1, book.getRow());
        book.setEnterMovesDown(false);
        type("5");
        key(editor(), KeyEvent.VK_ENTER, '\n');
        assertEquals(5, book.getNumber(1, 2), 0);
        assertEquals(1, book.getRow());
    }

    @Test
    public void lockedCellsOfAProtectedSheetRefuseEditsButUnlockedOnesTakeThem() throws Exception {
        book.setAllowLockedCellsErrMsg(false);
        CellFormat open = new CellFormat();
        open.setLocked(false);
        book.setCellFormat(open, 3, 3, 3, 3);
        book.setEnableProtection(0, true, null);
        book.setSelection(0, 0, 0, 0);
        key(book, KeyEvent.VK_UNDEFINED, 'x');
        assertFalse(editorOpen());
        try {
            book.editClear((short) 2);
            throw new AssertionError("a locked cell was cleared");
        } catch (F1Exception expected) {
            assertEquals(F1Exception.LOCKED_CELLS_CANNOT_BE_MODIFIED, expected.getError());
        }
        book.setSelection(3, 3, 3, 3);
        type("ok");
        key(editor(), KeyEvent.VK_ENTER, '\n');
        assertEquals("ok", book.getEntry(3, 3));
    }

    @Test
    public void anEntryBreakingTheValidationRuleIsRefusedUnlessTheListenerAcceptsIt() throws Exception {
        java.io.File f = java.io.File.createTempFile("rule", ".vts");
        java.nio.file.Files.write(f.toPath(), ("VTS 1\nsheet Daily\n  validate B2 decimal greaterorequal 1\n  B2 0 7\n").getBytes("UTF-8"));
        book.read(f.getPath());
        f.delete();
        final short[] action = {ValidationFailedEvent.eActionRetry};
        book.addValidationFailedListener(e -> {
            try {
                e.setAction(action[0]);
            } catch (F1Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        try {
            book.setEntry(1, 1, "0.5");
            throw new AssertionError("an invalid entry was stored");
        } catch (F1Exception expected) {
            assertEquals(F1Exception.VALIDATION_FAILED, expected.getError());
        }
        assertEquals(7, book.getNumber(1, 1), 0);
        action[0] = ValidationFailedEvent.eActionAccept;
        book.setEntry(1, 1, "0.5");
        assertEquals(0.5, book.getNumber(1, 1), 0);
    }

    @Test
    public void aMessageBoxShowsTheButtonsOfItsStyleAndGivesThePressedOne() throws Exception {
        int[] result = {-1};
        Thread t = new Thread(() -> result[0] = book.messageBox("Delete the sheet?", "Delete Sheet Verification", (short) 12));
        t.start();
        java.awt.Window w = Ui.window("Delete Sheet Verification");
        assertTrue(Ui.find(w, javax.swing.JButton.class, "OK") == null);
        Ui.press("Delete Sheet Verification", "No");
        t.join(5000);
        assertEquals(8, result[0]);
    }

    @Test
    public void theFindDialogSelectsEachMatchInTurn() throws Exception {
        book.setEntry(2, 1, "Dentist");
        book.setEntry(6, 3, "dentist again");
        book.setSelection(0, 0, 0, 0);
        SwingUtilities.invokeLater(() -> new com.f1j.swing.ss.FindDlg(book).show());
        java.awt.Window w = Ui.window("Find");
        JTextField what = Ui.find(w, JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> what.setText("dentist"));
        Ui.press("Find", "Find Next");
        assertEquals(2, book.getRow());
        assertEquals(1, book.getCol());
        Ui.press("Find", "Find Next");
        assertEquals(6, book.getRow());
        assertEquals(3, book.getCol());
        Ui.press("Find", "Close");
    }

    @Test
    public void theInsertDialogInsertsWholeRowsAtTheSelection() throws Exception {
        book.setEntry(1, 0, "first");
        book.setEntry(2, 0, "second");
        book.setSelection(2, 0, 2, 0);
        SwingUtilities.invokeLater(() -> new com.f1j.swing.ss.InsertDlg(book).show());
        Ui.press("Insert", "Entire row");
        Ui.press("Insert", "OK");
        flush();
        assertEquals("first", book.getEntry(1, 0));
        assertEquals("", book.getEntry(2, 0));
        assertEquals("second", book.getEntry(3, 0));
    }
}
