/*
 * Opens the organiser once on fresh data and drives View > Passwords through its dialogs. The
 * stored password is read from row 0, column 6 of the passwords sheet, so each test passes
 * whatever value is current. Opening the sheet starts a thread running PasswordTimeoutRunnable,
 * and after every test timeOut finds such threads by their stack frames, interrupts them and
 * waits, which the tests take as the timeout running out. Buttons are pressed with invokeLater so
 * that a handler opening a modal dialog does not block the test thread. The tests check the
 * sheet's hidden state, protection and hidden columns, its rows after insert, delete and sort, the
 * reset and erase paths, and hiding on save.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.f1j.spreadsheet.Sheet;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** View > Passwords: the password dialogs, the sheet's timeout, its rows, and its hiding on save. */
public class PasswordsTest {
    private static final int PASSWORDS = TimeManagerFrame.PASSWORDS;
    private static TimeManagerFrame frame;
    private static MasterBook book;

    @BeforeClass
    public static void open() throws Exception {
        frame = Organiser.open();
        book = frame.jBook1;
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Lets the sheet's timeout run out, as when the user has left it on view for 180 s. */
    @After
    public void timeOut() throws Exception {
        // Each thread is interrupted and then waited for, up to 10 s, before the queue is flushed,
        // so that whatever the thread queued on ending has run.
        for (Thread t : timeouts()) {
            t.interrupt();
            t.join(10000);
        }
        Organiser.flush();
    }

    /** The threads running a PasswordTimeoutRunnable. */
    private static List<Thread> timeouts() {
        List<Thread> found = new ArrayList<>();
        // A thread counts when any frame of its current stack belongs to PasswordTimeoutRunnable.
        Thread.getAllStackTraces().forEach((t, stack) -> {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(PasswordTimeoutRunnable.class.getName())) found.add(t);
            }
        });
        return found;
    }

    private static <T extends Window> T showing(Class<T> type) throws Exception {
        // Polls up to 400 times at 50 ms, about 20 s, for a showing window of the given class.
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed up");
    }

    /** Presses a button that may open a dialog of its own; returns once it is handled or shown. */
    private static void click(Window w, String button) throws Exception {
        // doClick is queued rather than awaited, because a modal dialog it opens would block
        // invokeAndWait.
        SwingUtilities.invokeLater(Ui.find(w, AbstractButton.class, button)::doClick);
        Organiser.flush();
    }

    /** View > Passwords, the entry typed, and the button pressed. */
    private static ViewPasswords viewPasswords(String entry, String button) throws Exception {
        Organiser.edt(() -> frame.jMenuViewPasswords_actionPerformed(null));
        ViewPasswords dlg = showing(ViewPasswords.class);
        JPasswordField field = Ui.find(dlg, JPasswordField.class, null);
        SwingUtilities.invokeAndWait(() -> field.setText(entry));
        click(dlg, button);
        return dlg;
    }

    private static Sheet sheet() {
        return book.getBook().getSheet(PASSWORDS);
    }

    private static boolean entriesHidden() throws Exception {
        // Both entry columns, 1 and 3, must be hidden.
        return book.getBook().isColHidden(PASSWORDS, 1) && book.getBook().isColHidden(PASSWORDS, 3);
    }

    @Test
    public void theStoredPasswordShowsTheSheetUntilItsTimeoutHidesIt() throws Exception {
        // The correct password, taken from the sheet itself, must make the sheet current and
        // visible with its columns shown.
        viewPasswords(book.getEntry(PASSWORDS, 0, 6), "OK");
        assertEquals(PASSWORDS, book.getSheet());
        assertEquals(0, sheet().getHiddenState());
        assertFalse(entriesHidden());
        List<Thread> timeouts = timeouts();
        assertEquals(1, timeouts.size());
        // A single timeout thread must be waiting on its timer.
        assertEquals(Thread.State.TIMED_WAITING, timeouts.get(0).getState());
        timeOut();
        // When the timeout ends, the view moves to the year sheet, the sheet goes back to hidden
        // state 2 and its columns are hidden.
        assertEquals(TimeManagerFrame.YEAR_VIEW, book.getSheet());
        assertEquals(2, sheet().getHiddenState());
        assertTrue(entriesHidden());
        // The sheet's name is also changed away from Passwords.
        assertNotEquals("Passwords", sheet().getName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Organiser.edt(() -> book.setSheet(TimeManagerFrame.DAILY_VIEW));
        viewPasswords("zebra", "OK");
        Ui.press("PASSWORD FAILED!!!", "OK");
        Organiser.flush();
        // A refused password leaves the current sheet unchanged, keeps the passwords sheet hidden
        // and starts no timeout thread.
        assertEquals(TimeManagerFrame.DAILY_VIEW, book.getSheet());
        assertEquals(2, sheet().getHiddenState());
        assertTrue(timeouts().isEmpty());
    }

    @Test
    public void resetChangesThePasswordAfterCheckingTheOldOne() throws Exception {
        String old = book.getEntry(PASSWORDS, 0, 6);
        viewPasswords("", "Reset");
        ResetPassword reset = showing(ResetPassword.class);
        // the fields top to bottom: old, new, verify
        List<JPasswordField> fields = new ArrayList<>();
        for (Component c : reset.getContentPane().getComponents()) {
            if (c instanceof JPasswordField) fields.add((JPasswordField) c);
        }
        // The fields are ordered by vertical position, not by their order in the container.
        fields.sort(Comparator.comparingInt(Component::getY));
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(old + "x");
            fields.get(1).setText("Lion");
            fields.get(2).setText("Lion");
        });
        click(reset, "OK");
        // A wrong old password is refused and the stored password stays as it was.
        Ui.press("PASSWORD FAILED!!!", "OK");
        assertEquals(old, book.getEntry(PASSWORDS, 0, 6));
        SwingUtilities.invokeAndWait(() -> fields.get(0).setText(old));
        click(reset, "OK");
        // Once the old password is right, the new one is stored and the sheet is shown.
        assertEquals("Lion", book.getEntry(PASSWORDS, 0, 6));
        assertEquals(PASSWORDS, book.getSheet());
        assertEquals(0, sheet().getHiddenState());
        // Leaving for the annual view hides the sheet again without any timeout.
        Organiser.edt(() -> frame.jMenuViewAnnual_actionPerformed(null));
        assertEquals(2, sheet().getHiddenState());
    }

    @Test
    public void theEraseEntryClearsTheSheetAndResetsThePassword() throws Exception {
        Organiser.edt(() -> {
            // The password and some entries are set first, so that the erase has something to
            // clear, including row 40.
            book.setEntry(PASSWORDS, 0, 6, "Tiger");
            book.setEntry(PASSWORDS, 2, 1, "Bank");
            book.setEntry(PASSWORDS, 2, 3, "s3cret");
            book.setEntry(PASSWORDS, 40, 2, "ann");
        });
        viewPasswords("ERASE PASSWORDS SCREEN", "OK");
        assertEquals(PASSWORDS, book.getSheet());
        // The special entry resets the password to Zebra and writes a note in the first entry row.
        assertEquals("Zebra", book.getEntry(PASSWORDS, 0, 6));
        assertEquals("Password is reset to 'Zebra'", book.getText(2, 1));
        assertEquals("", book.getText(2, 3));
        assertEquals("", book.getText(40, 2));
        // The header row keeps its Service heading.
        assertEquals("Service", book.getText(0, 1));
    }

    /** The sheet on view, with these services entered from row 3 on, each on a row of its own. */
    private static void entries(String... services) throws Exception {
        // Every call opens the sheet with its current password, so it also works after the reset
        // test has changed it.
        viewPasswords(book.getEntry(PASSWORDS, 0, 6), "OK");
        // Clears rows 2 to 100 of columns 1 to 3 before the rows are built.
        Organiser.edt(() -> book.clearRange(2, 1, 100, 3, (short) 2));
        // Rows are built from the bottom up: the last service is entered at row 2, and each
        // earlier one gets a new row inserted above it. For example, Airline, Bank, Zoo ends with
        // Airline at row 2, Bank at 3 and Zoo at 4.
        for (int i = services.length - 1; i >= 0; i--) {
            if (i < services.length - 1) {
                Organiser.edt(() -> book.setSelection(2, 1, 2, 1));
                Organiser.edt(() -> frame.insertButton_actionPerformed(null));
            }
            // Copied to a local so the lambda captures this round's value rather than the loop
            // variable.
            String service = services[i];
            Organiser.edt(() -> book.setEntry(2, 1, service));
        }
    }

    @Test
    public void insertAddsAnEntryRowAboveTheSelectedOne() throws Exception {
        entries("Bank");
        Organiser.edt(() -> book.setSelection(2, 1, 2, 1));
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        assertEquals("", book.getText(2, 1));
        assertEquals("Bank", book.getText(3, 1));
        // The new entry row is unlocked, with the same bottom border value as the other entry
        // rows.
        assertFalse(book.getCellFormat(2, 1, 2, 3).isLocked());
        assertEquals(1, book.getCellFormat(2, 1, 2, 3).getBottomBorder());
        assertTrue(book.getRowHeight(2) > 0);
        // The cursor stays on the new row.
        assertEquals(2, book.getActiveRow());
        // Protection must be back on after the insert has edited the sheet.
        assertTrue(sheet().isEnableProtection());
    }

    @Test
    public void deleteRemovesTheSelectedEntry() throws Exception {
        entries("Airline", "Bank", "Zoo");
        // Bank, the middle entry, is selected for deletion.
        Organiser.edt(() -> book.setSelection(3, 1, 3, 1));
        Organiser.edt(() -> frame.deleteItemButton_actionPerformed(null));
        Ui.press("CAUTION!", "Yes");
        Organiser.flush();
        assertEquals("Airline", book.getText(2, 1));
        assertEquals("Zoo", book.getText(3, 1));
        assertTrue(sheet().isEnableProtection());
    }

    @Test
    public void sortOrdersTheEntriesByService() throws Exception {
        entries("Zoo", "Airline", "Bank");
        // Entered on Zoo's row, so the sort must carry column 3 along with the service.
        Organiser.edt(() -> book.setEntry(2, 3, "zz"));
        Organiser.edt(() -> frame.sortButton_actionPerformed(null));
        assertEquals("Airline", book.getText(2, 1));
        assertEquals("Bank", book.getText(3, 1));
        assertEquals("Zoo", book.getText(4, 1));
        assertEquals("zz", book.getText(4, 3));
    }

    @Test
    public void saveHidesTheSheetFirst() throws Exception {
        viewPasswords(book.getEntry(PASSWORDS, 0, 6), "OK");
        Organiser.edt(() -> frame.saveButton_actionPerformed(null));
        // Saving on this data shows a Trial Mode notice, which must be closed before the save goes
        // on.
        Ui.press("Trial Mode", "OK");
        Organiser.flush();
        // After saving, the sheet is hidden and its entry columns are hidden again.
        assertEquals(2, sheet().getHiddenState());
        assertTrue(entriesHidden());
    }
}
