/*
 * Drives the organiser's main window end to end: one frame and its book are opened for the whole
 * class, and the tests work it through its handler methods and through mouse and key events built
 * by hand. Results are read back from the Daily view and from the day's row of SCHEDULE. Helpers
 * first move to a day through the Annual view (sheet 0) and F2. They then type into cells and
 * answer the "Appointment Change" window, or fill the "Repetitive Tasks" dialog. Handlers that
 * open a modal dialog are started with later(), and Ui.press answers the dialog from the test
 * thread. Each test picks its own day through day(k), so the data one test leaves in the shared
 * book does not land on another's day.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Appointments, their reminders and repetitive tasks, worked through the main window's handlers
 * on the shipped workbooks. Daily view rows 1-34 are the half-hour slots from the day's start (B2,
 * 7:00); column K gives a row's slot, SCHEDULE holds a slot's text at slot+1, its reminder at
 * slot+50 and its duration at slot+99.
 */
public class AppointmentsTest {
    private static final int DAILY = TimeManagerFrame.DAILY_VIEW, SCHEDULE = TimeManagerFrame.SCHEDULE;
    /**
     * Shared by every test; state written by one test stays for the next, so tests keep to
     * distinct days.
     */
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

    /** Starts a handler that shows a modal dialog, without waiting for it. */
    private static void later(Organiser.Job job) {
        // invokeLater returns at once, so the test thread is free to answer the modal dialog the
        // handler blocks on; checked exceptions are wrapped because a Runnable cannot throw them.
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The Annual view's cell of the day. */
    private static int[] dayCell(double day) throws Exception {
        // Searches rows 0 to 149 and the seven columns 3 to 9 of the Annual view for the day's
        // serial number; the first match wins.
        for (int r = 0; r < 150; r++) {
            for (int c = 3; c <= 9; c++) {
                if (book.getNumber(0, r, c) == day) return new int[] {r, c};
            }
        }
        throw new AssertionError("day " + day + " is not in the Annual view");
    }

    /** The daily view of the given day, opened from its date in the Annual view. */
    private static void showDay(double day) throws Exception {
        // The Annual view is shown first because dayCell and the F2 key both work on sheet 0.
        Organiser.act(() -> frame.jMenuViewAnnual_actionPerformed(null));
        int[] cell = dayCell(day);
        Organiser.act(() -> book.setSelection(cell[0], cell[1], cell[0], cell[1]));
        key(book, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        assertEquals(DAILY, book.getSheet());
        // The daily view's C1 (row 0, column 2) holds the date it shows.
        assertEquals(day, book.getNumber(DAILY, 0, 2), 0);
    }

    private static double today() throws Exception {
        return book.rangeConvert("Today", "val");
    }

    /** A day k days from today within the year, each test its own, so that no reminder is due on it. */
    private static double day(int k) throws Exception {
        // Falls back to k days before today when today + k would pass Year_End, e.g. on the year's
        // last day day(1) is yesterday; today() is read afresh each time.
        return today() + k <= book.rangeConvert("Year_End", "val") ? today() + k : today() - k;
    }

    private static int slot(int row) throws Exception {
        // Column K (index 10) of a daily row holds that row's slot number.
        return (int) book.getNumber(DAILY, row, 10);
    }

    /** The daily view row of a slot (0 = midnight, 2 a hour). */
    private static int row(int slot) throws Exception {
        // Example: with the day starting at 7:00, slot(1) is 14, so slot 16 (8:00) is row 16 − 14
        // + 1 = 3.
        return slot - slot(1) + 1;
    }

    private static String schedule(int col) throws Exception {
        // frame.dateRow is the SCHEDULE row of the day now shown.
        return book.getText(SCHEDULE, frame.dateRow, col);
    }

    private static void click(int row, int col) throws Exception {
        Ui.click(book, row, col);
    }

    private static void key(Component target, int code, char ch) throws Exception {
        Organiser.act(() -> {
            // Unlike Ui.key this sends no release, and it targets the given component rather than
            // the focus owner.
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) {
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
        });
    }

    /** Types an entry into a daily view cell key by key, answering the appointment window after the first key. */
    private static void enter(int row, int col, String text, String answer) throws Exception {
        click(row, col);
        // Only the first key goes in before the appointment window is answered; the rest follow,
        // and the closing Enter commits the entry.
        Ui.type(text.substring(0, 1));
        if (answer != null) answer(answer);
        Ui.type(text.substring(1) + "\n");
    }

    /** Answers the appointment window; the edit that Replace or No leave open has the keyboard focus again. */
    private static void answer(String button) throws Exception {
        Ui.press("Appointment Change", button);
        // Only Replace and No leave the edit open; for them it waits up to 400 × 50 ms = 20 s for
        // a text field to own the focus, and other answers return at once.
        for (int i = 0; (button.equals("Replace") || button.equals("No")) && !(Ui.focusOwner() instanceof JTextField); i++) {
            assertTrue("the edit did not get the keyboard focus back", i < 400);
            Thread.sleep(50);
        }
    }

    /** Selects the Annual view's cells of the days first..last, side by side in one week row. */
    private static void selectDays(double first, double last) throws Exception {
        Organiser.act(() -> frame.jMenuViewAnnual_actionPerformed(null));
        int[] cell = dayCell(first);
        // The selection runs (last − first) columns right of the first day's cell; the assert
        // checks that the days do sit in one week row.
        Organiser.act(() -> book.setSelection(cell[0], cell[1], cell[0], cell[1] + (int) (last - first)));
        assertEquals(last, book.getNumber(0, cell[0], cell[1] + (int) (last - first)), 0);
    }

    private static short pattern(int col) throws Exception {
        // The cell format pattern of one SCHEDULE cell on the shown day's row; the tests expect 13
        // on slots an appointment covers and 0 once cleared.
        return book.getCellFormat(SCHEDULE, frame.dateRow, col, SCHEDULE, frame.dateRow, col).getPattern();
    }

    private static boolean hasItem(JComboBox<?> box, String item) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (item.equals(box.getItemAt(i))) return true;
        }
        return false;
    }

    /**
     * Repetitive Tasks on the Annual view's days first..last: the task ("Appointment", "To Do" or
     * "Calls"), for an appointment its time, duration and reminder, and the description.
     */
    private static void repeat(double first, double last, String task, String time, String duration,
                               boolean reminder, String text) throws Exception {
        selectDays(first, last);
        // The handler shows the modal "Repetitive Tasks" dialog, so it is started with later().
        later(() -> frame.repetitiveTasksButton_actionPerformed(null));
        Window w = Ui.window("Repetitive Tasks");
        Organiser.act(() -> {
            for (JComboBox<?> box : Ui.all(w, JComboBox.class, new ArrayList<>())) {
                // The task box is the combo that lists "Appointment"; any other combo that lists
                // the time gets the time.
                if (hasItem(box, "Appointment")) box.setSelectedItem(task);
                else if (time != null && hasItem(box, time)) box.setSelectedItem(time);
            }
            for (JComboBox<?> box : Ui.all(w, JComboBox.class, new ArrayList<>())) {
                // The duration goes to a combo that lists it but is not the task box.
                if (duration != null && hasItem(box, duration) && !hasItem(box, "Appointment")) box.setSelectedItem(duration);
            }
            Ui.find(w, JTextField.class, null).setText(text);
            // The first text field and the first check box in the dialog are the description and
            // the reminder.
            Ui.find(w, JCheckBox.class, null).setSelected(reminder);
        });
        Ui.press("Repetitive Tasks", "OK");
        Organiser.flush();
    }

    @Test
    public void anAppointmentTypedInTheDailyViewIsStoredInTheScheduleAndReadBack() throws Exception {
        showDay(day(1));
        // Slot 16 is 8:00, so SCHEDULE keeps the text in column 17.
        int row = row(16);
        click(row, 3);
        Ui.type("D");
        answer("Replace");
        Ui.type("ent");
        Component editor = Ui.focusOwner();
        // A press, release and click near the editor's right end in the middle of typing; the
        // stored "Dentist" shows the remaining letters still land after "Dent".
        Organiser.act(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                editor.dispatchEvent(new MouseEvent(editor, id, System.currentTimeMillis(), 0, editor.getWidth() - 2, 5, 1, false));
            }
        });
        Ui.type("ist\n");
        assertEquals("Dentist", schedule(17));
        Organiser.act(() -> frame.nextDayButton.doClick());
        // The next day's row is empty, and going back reads "Dentist" again from SCHEDULE.
        assertEquals("", book.getText(DAILY, row, 3));
        Organiser.act(() -> frame.previousDayButton.doClick());
        assertEquals("Dentist", book.getText(DAILY, row, 3));
    }

    @Test
    public void theDaysStartTimeMovesItsSlotsAndAnEmptyOneBecomesSevenAm() throws Exception {
        showDay(day(2));
        enter(row(18), 3, "Breakfast meeting", "Replace");
        // B2 set to 6 makes the first slot 12, so the 9:00 entry (slot 18) moves from row 18 − 14
        // + 1 = 5 to row 18 − 12 + 1 = 7, while SCHEDULE column 19 is unchanged.
        enter(1, 1, "6 a", null);
        assertEquals(6, book.getNumber(DAILY, 1, 1), 0);
        assertEquals(12, slot(1));
        assertEquals("Breakfast meeting", book.getText(DAILY, 7, 3));
        assertEquals("", book.getText(DAILY, 5, 3));
        assertEquals("Breakfast meeting", schedule(19));
        click(1, 1);
        // Deleting B2 gives 7:00 again, slot 14 first, and the entry returns to row 5.
        key(book, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        click(5, 3);
        assertEquals(7, book.getNumber(DAILY, 1, 1), 0);
        assertEquals(14, slot(1));
        assertEquals("Breakfast meeting", book.getText(DAILY, 5, 3));
        assertEquals("Breakfast meeting", schedule(19));
    }

    @Test
    public void deleteClearsAnAppointmentsDurationAndReminderAndItsSlotsPattern() throws Exception {
        double day = day(3);
        // 12:00 PM is slot 24: text in column 25, reminder in 74, duration in 123; 1.5 hours cover
        // three slots, whose patterns are in columns 25 to 27.
        repeat(day, day, "Appointment", "12:00 PM", "1.5", true, "Lunch");
        showDay(day);
        int row = row(24);
        assertEquals("Lunch  (1.5 hrs)", book.getText(DAILY, row, 3));
        assertEquals("1.5", schedule(24 + 99));
        assertEquals("X", schedule(24 + 50));
        assertEquals(13, pattern(27));
        click(row, 3);
        // Delete asks through the modal "CAUTION!" dialog, so it is started with later() and
        // answered Yes.
        later(() -> frame.deleteItemButton.doClick());
        Ui.press("CAUTION!", "Yes");
        Organiser.flush();
        assertEquals("", schedule(25));
        assertEquals("", schedule(24 + 99));
        assertEquals("", schedule(24 + 50));
        for (int c = 25; c <= 27; c++) assertEquals(0, pattern(c));
        assertEquals("", book.getText(DAILY, row, 3));
        // Column A of the daily row, which shows the reminder's X, is cleared too.
        assertEquals("", book.getText(DAILY, row, 0));
    }

    @Test
    public void editingAnAppointmentAsksWhetherToDeleteItOrKeepIt() throws Exception {
        double day = day(4);
        // 2:00 PM is slot 28; a one-hour appointment covers two slots, with patterns in columns 29
        // and 30.
        repeat(day, day, "Appointment", "2:00 PM", "1", true, "Review");
        showDay(day);
        int row = row(28);
        // Answering No replaces only the text: the duration and the covered slots' patterns stay.
        enter(row, 3, "Review, room 4", "No");
        assertEquals("Review, room 4", schedule(29));
        assertEquals("1", schedule(28 + 99));
        assertEquals(13, pattern(30));

        click(row, 3);
        Ui.type("x");
        // Answering Delete to the next edit clears the text, duration, reminder and pattern; the
        // click two rows down is outside the edited cell.
        answer("Delete");
        click(row + 2, 3);
        assertEquals("", schedule(29));
        assertEquals("", schedule(28 + 99));
        assertEquals("", schedule(28 + 50));
        assertEquals(0, pattern(30));
        assertEquals("", book.getText(DAILY, row, 3));
    }

    @Test
    public void completeGreysADayItemAndBackButLeavesAnAppointment() throws Exception {
        showDay(day(5));
        int row = row(22);
        enter(row, 3, "Plumber", "Replace");
        Organiser.act(() -> frame.completeButton.doClick());
        // Complete leaves the appointment's font colour at 0.
        assertEquals(0, book.getCellFormat(row, 3, row, 3).getFontColor());
        enter(3, 5, "Buy stamps", null);
        click(3, 5);
        // On the day item in E4 (row 3, column 5), Complete sets a non-zero font colour and a
        // second press sets 0 again.
        Organiser.act(() -> frame.completeButton.doClick());
        assertTrue(book.getCellFormat(3, 5, 3, 5).getFontColor() != 0);
        Organiser.act(() -> frame.completeButton.doClick());
        assertEquals(0, book.getCellFormat(3, 5, 3, 5).getFontColor());
    }

    @Test
    public void aClickInColumnASetsTheRemindersXAndASecondClickTakesItAway() throws Exception {
        showDay(day(6));
        int row = row(20);
        enter(row, 3, "Gym", "Replace");
        // Each click in column A toggles the X in the daily row and in SCHEDULE column 20 + 50 =
        // 70.
        click(row, 0);
        assertEquals("X", book.getText(DAILY, row, 0));
        assertEquals("X", schedule(20 + 50));
        click(row, 0);
        assertEquals("", book.getText(DAILY, row, 0));
        assertEquals("", schedule(20 + 50));
    }

    /**
     * Today's appointment in the half hour going on now, with its reminder: one pass of the reminder
     * thread shows it; "remind me again later" snoozes it for the time its text gives; a five
     * minute warning acknowledged then ends the thread.
     */
    @Test
    public void theReminderThreadShowsADueAppointmentAndSnoozesIt() throws Exception {
        double hours = LocalTime.now().toSecondOfDay() / 3600.0;
        // If the next half-hour boundary is under 40 s away, it waits past it so the slot cannot
        // change during the test; e.g. at 10:29:30 the gap is 30 s, so it sleeps.
        if (Math.ceil(hours * 2) / 2 - hours < 40 / 3600.0) Thread.sleep(40000);
        hours = LocalTime.now().toSecondOfDay() / 3600.0;
        assumeTrue("no slot after 1:00 is going on", hours >= 1.5 && hours < 23.95);
        // The slot going on now, e.g. 14:10 gives 28.33 and so slot 28.
        int slot = (int) (hours * 2);
        showDay(today());
        // When the day starts after the current slot, the start is set to that slot's time, e.g.
        // slot 11 gives "5:30".
        if (slot < slot(1)) enter(1, 1, String.format("%d:%02d", slot / 2, slot % 2 * 30), null);
        int row = row(slot);
        enter(row, 3, "Call the office  (15 min)", "Replace");
        click(row, 0);
        assertEquals("", book.getText(DAILY, row, 8));

        // Threads alive before the start; a new thread running code of a TimeManagerFrame inner
        // class is taken to be the reminder thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        frame.startAppointmentReminderThread(frame);
        AppointmentReminder reminder = (AppointmentReminder) Ui.window("Appointment Reminder");
        Thread thread = null;
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                if (!before.contains(t.getKey()) && e.getClassName().startsWith(TimeManagerFrame.class.getName() + "$")) thread = t.getKey();
            }
        }
        // The reminder shows the slot's start in hours, e.g. slot 28 gives 14.0.
        assertEquals(slot / 2.0, reminder.jBook1.getNumber(0, 1), 0);
        assertEquals("Call the office  (15 min)", reminder.jBook1.getText(0, 5));
        assertTrue(reminder.remindLater.isSelected());
        long answered = System.currentTimeMillis();
        Ui.press("Appointment Reminder", "OK");
        for (int i = 0; i < 100 && reminder.selectedTime == 0; i++) Thread.sleep(20);
        // The "(15 min)" in the text sets the snooze: 15 × 60000 ms after OK, within 2 s.
        assertEquals(answered + 15 * 60000, reminder.selectedTime, 2000);

        ReminderAlert[] alert = new ReminderAlert[1];
        // A five-minute alert is raised by hand; acknowledging it clears fiveMinuteWarning, after
        // which the reminder thread is expected to end within 15 s.
        Organiser.act(() -> alert[0] = new ReminderAlert("Call the office", frame, 5));
        later(() -> new CenterDialog(alert[0], frame).positionDialog());
        Ui.press("5 Minute Warning", "Acknowledge");
        assertFalse(frame.fiveMinuteWarning);
        thread.join(15000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void aTenMinuteAlertBeepsUntilAcknowledgedAndAsksForTheFiveMinuteWarning() throws Exception {
        ReminderAlert[] alert = new ReminderAlert[1];
        Organiser.act(() -> alert[0] = new ReminderAlert("Dentist", frame, 10));
        Thread beeps = alert[0].beepAlert;
        later(() -> new CenterDialog(alert[0], frame).positionDialog());
        Window w = Ui.window("10 Minute Warning");
        // Half a second after the alert shows, its beeping thread still runs until Acknowledge is
        // pressed.
        Thread.sleep(500);
        assertTrue(beeps.isAlive());
        assertTrue(Ui.find(w, JCheckBox.class, "Remind me again later").isSelected());
        Ui.press("10 Minute Warning", "Acknowledge");
        beeps.join(4000);
        assertFalse(beeps.isAlive());
        assertTrue(alert[0].acknowledgeStatus);
        // Acknowledging the ten-minute alert with "Remind me again later" checked sets
        // fiveMinuteWarning.
        assertTrue(frame.fiveMinuteWarning);
    }

    @Test
    public void repetitiveTasksWriteAnAppointmentOrAnItemForEachDaySelected() throws Exception {
        double first = 0;
        // Finds an Annual week row ("WV" in column A) whose column D day is followed by two days
        // in a row, since column F is two more, and whose first day is at least 10 days from
        // today, so no reminder falls due.
        for (int r = 0; first == 0 || Math.abs(first - today()) < 10; r++) {
            boolean week = book.getText(0, r, 0).equals("WV") && book.getNumber(0, r, 3) > 0;
            first = week && book.getNumber(0, r, 3) == book.getNumber(0, r, 5) - 2 ? book.getNumber(0, r, 3) : 0;
        }
        double last = first + 2;
        // 9:00 AM is slot 18: text in column 19, duration in 117, reminder in 68; half an hour
        // covers slot 18 alone, so column 20's pattern stays 0.
        repeat(first, last, "Appointment", "9:00 AM", "0.5", true, "Standup");
        repeat(first, last, "To Do", null, null, false, "Pay bills");
        repeat(first, last, "Calls", null, null, false, "Call Ann");
        int firstSlot = slot(1);
        // "Swim" takes the daily view's first slot time, read formatted from J2; a one-hour task
        // covers firstSlot and the next slot, hence the pattern at firstSlot + 2.
        repeat(first, last, "Appointment", book.getFormattedText(DAILY, 1, 9), "1", false, "Swim");
        for (double day = last; day >= first; day--) {
            showDay(day);
            assertEquals("Standup  (0.5 hrs)", schedule(19));
            assertEquals(13, pattern(19));
            assertEquals(0, pattern(20));
            assertEquals("0.5", schedule(18 + 99));
            assertEquals("X", schedule(18 + 50));
            // To Do and Calls items go to the TO_DO sheet in the row above dateRow, in columns B
            // and S.
            assertEquals("Pay bills", book.getText(TimeManagerFrame.TO_DO, frame.dateRow - 1, 1));
            assertEquals("Call Ann", book.getText(TimeManagerFrame.TO_DO, frame.dateRow - 1, 18));
            // Row 5 shows slot 18 when the day starts at 7:00 (18 − 14 + 1).
            assertEquals("Standup  (0.5 hrs)", book.getText(DAILY, 5, 3));
            assertEquals("X", book.getText(DAILY, 5, 0));
            assertEquals("Pay bills", book.getText(DAILY, 2, 5));
            assertEquals("Call Ann", book.getText(DAILY, 20, 5));
            assertEquals("Swim  (1 hrs)", schedule(firstSlot + 1));
            assertEquals(13, pattern(firstSlot + 2));
        }
    }
}
