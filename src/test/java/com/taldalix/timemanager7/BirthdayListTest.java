/*
 * Seeds the shipped tm.vts with four birthday/event rows set at chosen distances from today. It
 * then starts the organiser on that file while a background thread records and dismisses each
 * reminder dialog, and opens the Birthday/Event List view once for every test. All tests share
 * that one frame and book, so rows added by one test remain for the others. Rows are therefore
 * found by name through rowOf and names, which scan rows 4 to 39 of the list sheet's column 1,
 * rather than by fixed position.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View > Birthday/Event List: the start-up scan, insert, sort and delete, on the shipped tm.vts
 * holding four dates a user entered before this start.
 */
public class BirthdayListTest {
    private static final int LIST = TimeManagerFrame.BIRTHDAY_LIST;
    /**
     * Written by the dismissing thread during start-up and read by a test on the main thread, so
     * it is a copy-on-write list that both threads can use without extra locking.
     */
    private static final List<String> reminders = new CopyOnWriteArrayList<>();
    private static TimeManagerFrame frame;
    private static MasterBook book;

    /** m/d/1980 of the day n days from today. */
    private static String inDays(int n) {
        // Only month and day follow the calendar, with plusDays rolling over months and years. The
        // year is always 1980, so the entry reads as a date whose anniversary falls n days ahead.
        LocalDate d = LocalDate.now().plusDays(n);
        return d.getMonthValue() + "/" + d.getDayOfMonth() + "/1980";
    }

    /**
     * Fresh shipped workbooks; four rows from Birthday_Template put in the list the way its insert
     * button does, filled in; then the main window opened as the local start opens it, while a
     * user reads and closes the reminders.
     */
    @BeforeClass
    public static void openWithFourDates() throws Exception {
        Organiser.freshData();
        FileManagement files = new FileManagement();
        MasterBook seed = new MasterBook();
        seed.read("tm.vts", files.readParams);
        seed.setSheet(LIST);
        // Rows 4 to 7, columns 0 to 5, are selected so that the insert opens four rows there, and
        // copyRange then fills them from the one-row range at row 1.
        seed.setSelection(4, 0, 7, 5);
        seed.editInsert((short) 3);
        seed.copyRange(4, 0, 7, 5, seed, 1, 0, 1, 5);
        // Each row covers one start-up case checked by the first test: Zoe is within two weeks and
        // not acknowledged, Party is an event within two weeks with an empty flag, Max is two
        // months off, and Ann is within two weeks but already acknowledged.
        String[][] rows = {
            {"B", "Zoe", inDays(5), "N"}, {"E", "Party", inDays(3), ""}, {"B", "Max", inDays(60), "Y"},
            {"B", "Ann", inDays(2), "Y"}};
        // Column 0 takes the type, 1 the name, 2 the date and 5 the acknowledged flag; column 4
        // keeps whatever the template copy put there.
        for (int i = 0; i < rows.length; i++) {
            seed.setEntry(4 + i, 0, rows[i][0]);
            seed.setEntry(4 + i, 1, rows[i][1]);
            seed.setEntry(4 + i, 2, rows[i][2]);
            seed.setEntry(4 + i, 5, rows[i][3]);
        }
        // Written back to tm.vts, the file Organiser.start reads, so that the start-up scan sees
        // these four rows.
        seed.write("tm.vts", files.writeParams.setFileType((short) 13));

        // Acts as the user during start-up: it waits for each reminder dialog, records its message
        // and presses OK, looping so that every reminder shown is answered.
        Thread user = new Thread(() -> {
            while (true) {
                try {
                    Window w = Ui.window("Birthday/Event Reminder!");
                    reminders.add(String.valueOf(Ui.find((JDialog) w, JOptionPane.class, null).getMessage()));
                    Ui.press("Birthday/Event Reminder!", "OK");
                } catch (Throwable e) {
                    // Any other throwable, such as no reminder window being found yet, is ignored
                    // and the loop tries again; only an InterruptedException ends the thread.
                    if (e instanceof InterruptedException) return;
                }
            }
        });
        // Made a daemon so that the endless loop cannot keep the JVM alive.
        user.setDaemon(true);
        user.start();
        frame = Organiser.start();
        // Start-up is over once start returns, so the watcher is told to stop before later tests
        // open dialogs of their own.
        user.interrupt();
        book = frame.jBook1;
        // The tests call getText and getEntry without a sheet index, so they rely on this list
        // sheet staying the current one.
        Organiser.edt(() -> frame.jMenuViewBirthdayList_actionPerformed(null));
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private static int rowOf(String name) throws Exception {
        for (int r = 4; r < 40; r++) {
            if (book.getText(LIST, r, 1).equals(name)) return r;
        }
        // A missing name fails the calling test, instead of returning a row that later assertions
        // would misread.
        throw new AssertionError(name + " is not in the list");
    }

    /** The names in the list from its top, empty rows left out. */
    private static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (int r = 4; r < 40; r++) {
            if (!book.getText(LIST, r, 1).isEmpty()) names.add(book.getText(LIST, r, 1));
        }
        return names;
    }

    @Test
    public void theStartAnnouncesDatesWithinTwoWeeksNotYetAcknowledged() throws Exception {
        // Only Zoe's reminder is expected. Party's empty flag is expected to end up as N after the
        // scan, Ann keeps Y and gets no message, and column 4 reads Y only for rows within two
        // weeks.
        assertEquals(List.of("Zoe Birthday is coming up!"), reminders);
        assertEquals("Y", book.getText(LIST, rowOf("Zoe"), 4));
        assertEquals("N", book.getText(LIST, rowOf("Zoe"), 5));
        assertEquals("Y", book.getText(LIST, rowOf("Party"), 4));
        assertEquals("N", book.getText(LIST, rowOf("Party"), 5));
        assertEquals("N", book.getText(LIST, rowOf("Max"), 4));
        assertEquals("N", book.getText(LIST, rowOf("Max"), 5));
        assertEquals("Y", book.getText(LIST, rowOf("Ann"), 5));
    }

    @Test
    public void insertPutsABlankTemplateRowAboveTheSelectedOne() throws Exception {
        int zoe = rowOf("Zoe");
        Organiser.edt(() -> book.setSelection(zoe, 1, zoe, 1));
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        // The inserted row takes Zoe's old index, pushing Zoe down by one.
        assertEquals(zoe + 1, rowOf("Zoe"));
        assertEquals("", book.getText(zoe, 1));
        assertEquals("N", book.getText(zoe, 5));
        // Rows are 0-based but A1 references are 1-based, so the new row at index zoe points at
        // D(zoe+1). For example, index 4 gives D5, and the formula yields Y when D5 is within 14
        // days of today.
        assertEquals("=IF(D" + (zoe + 1) + "=\"\",\"N\",IF(D" + (zoe + 1) + "-Today<=14,\"Y\",\"N\"))",
            book.getEntry(zoe, 4));
        // The inserted row must be shown, not left at zero height.
        assertTrue(book.getRowHeight(zoe) > 0);
        Organiser.edt(() -> book.setEntry(zoe, 1, "Kim"));
        Organiser.edt(() -> book.setEntry(zoe, 2, inDays(1)));
        // A date one day ahead makes the template formula read Y.
        assertEquals("Y", book.getText(zoe, 4));
    }

    @Test
    public void sortOrdersTheListByNameOrByDate() throws Exception {
        // edt returns while the sort dialog is up, so the choice can be pressed from this thread.
        Organiser.edt(() -> frame.sortButton_actionPerformed(null));
        Ui.press("Sort Birthday/Event List", "Date");
        Organiser.flush();
        List<String> byDate = names();
        // Only the relative order of the four seeded rows is checked, Ann (2 days), Party (3), Zoe
        // (5), Max (60), because rows added by other tests may sit among them.
        assertTrue(byDate.toString(), byDate.indexOf("Ann") < byDate.indexOf("Party")
            && byDate.indexOf("Party") < byDate.indexOf("Zoe") && byDate.indexOf("Zoe") < byDate.indexOf("Max"));
        Organiser.edt(() -> frame.sortButton_actionPerformed(null));
        Ui.press("Sort Birthday/Event List", "Name/Event");
        Organiser.flush();
        List<String> byName = names();
        List<String> sorted = new ArrayList<>(byName);
        // A null comparator sorts by natural String order, so the list must already be in that
        // order.
        sorted.sort(null);
        assertEquals(sorted, byName);
        // Row 3, just above the first entry row, is expected to read -1 after both sorts.
        assertEquals("-1", book.getText(LIST, 3, 1));
        int max = rowOf("Max");
        // After moving, Max's formula must point at its own new row's date, not at the row it came
        // from.
        assertEquals("=IF(D" + (max + 1) + "=\"\",\"N\",IF(D" + (max + 1) + "-Today<=14,\"Y\",\"N\"))",
            book.getEntry(max, 4));
    }

    @Test
    public void deleteRemovesTheSelectedRow() throws Exception {
        int zoe = rowOf("Zoe");
        Organiser.edt(() -> book.setSelection(zoe, 1, zoe, 1));
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        Organiser.edt(() -> book.setEntry(zoe, 1, "Temp"));
        // A blank row named Temp is added above Zoe so that the deletion removes a row made only
        // for this test.
        int before = names().size();
        Organiser.edt(() -> frame.deleteItemButton_actionPerformed(null));
        Window w = Ui.window("CAUTION!");
        // The confirmation names the row by its column 1 text.
        assertEquals("Are you sure you want to delete Temp?", Ui.find((JDialog) w, JOptionPane.class, null).getMessage());
        Ui.press("CAUTION!", "Yes");
        Organiser.flush();
        assertEquals(before - 1, names().size());
        // Zoe returns to the index it had before the insert, which shows that exactly the Temp row
        // was removed.
        assertEquals(zoe, rowOf("Zoe"));
    }
}
