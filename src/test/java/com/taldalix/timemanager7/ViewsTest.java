/*
 * Works the calendar views of one shared main window through its View menu, its Previous and Next
 * buttons, F2 presses and book cells. It compares sheet numbers, titles and shown rows with values
 * worked out from java.time. Every action goes through on, which runs it on the event thread and
 * then calls Organiser.flush, or through answered when it raises a message box. The row helpers
 * hold the layouts the tests assume: Year View month blocks of 9 rows, Month View week blocks of
 * 83 rows from row 3, and Daily View half hours from 7:00 at row 1.
 */
package com.taldalix.timemanager7;

import static com.taldalix.timemanager7.TimeManagerFrame.DAILY_VIEW;
import static com.taldalix.timemanager7.TimeManagerFrame.MONTH_VIEW;
import static com.taldalix.timemanager7.TimeManagerFrame.OUTLOOK;
import static com.taldalix.timemanager7.TimeManagerFrame.WEEK_VIEW;
import static com.taldalix.timemanager7.TimeManagerFrame.YEAR_VIEW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calendar views and their navigation, worked through the main window of the local start on
 * the shipped workbooks; dates are in the current year, as the shipped tm.vts opens on it.
 */
public class ViewsTest {
    /**
     * Read once at class load; every expected date and the year Y come from it.
     */
    static final LocalDate TODAY = LocalDate.now();
    static final int Y = TODAY.getYear();
    static TimeManagerFrame frame;
    static String startMonth;
    static int startWeek;

    @BeforeClass
    public static void open() throws Exception {
        frame = Organiser.open();
        // Captured before any test moves the shared window, so theStartShowsTodaysMonthAndWeek
        // sees the month and week the start opened on.
        startMonth = frame.jBook1.getText(MONTH_VIEW, 0, 2);
        startWeek = frame.jBook1.rangeConvert("Week_Start", "val");
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Each test starts with an empty diary. */
    @Before
    public void emptyDiary() throws Exception {
        on(() -> {
            frame.clearDatabaseRange();
            frame.readFromDatabase();
        });
    }

    /**
     * Lets a step throw checked exceptions, which Runnable cannot.
     */
    interface Step {
        void run() throws Exception;
    }

    static void on(Step step) throws Exception {
        // A step's exception is wrapped here and comes back from invokeAndWait as an
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Organiser.flush();
    }

    /** Runs a step that opens a message box and presses its OK. */
    static void answered(Step step, String title) throws Exception {
        // Uses invokeLater because the step is still running while the test thread presses OK. The
        // exception is only printed, so a failed step shows up as Ui.press finding no window
        // within 20 s.
        SwingUtilities.invokeLater(() -> {
            try {
                step.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        Ui.press(title, "OK");
        Organiser.flush();
    }

    static void view(String item) throws Exception {
        // Clicks each item whose text matches; a label with no matching item does nothing.
        for (int i = 0; i < frame.jMenuView.getItemCount(); i++) {
            JMenuItem m = frame.jMenuView.getItem(i);
            if (m != null && item.equals(m.getText())) on(m::doClick);
        }
    }

    /** Selects the cell and presses F2 there, as a user starting an edit. */
    static void edit(int row, int col) throws Exception {
        // The selection and the F2 are separate event-thread calls, each followed by
        // Organiser.flush.
        on(() -> frame.jBook1.setSelection(row, col, row, col));
        on(ViewsTest::f2);
    }

    static void f2() {
        // Only the press is sent, with no release. answered also calls this directly when the F2
        // raises a message box.
        frame.jBook1.dispatchEvent(new KeyEvent(frame.jBook1, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
            KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
    }

    static double serial(LocalDate d) {
        // Whole days since 1899-12-30, as a double to compare with book numbers within a delta of
        // 0; two days later gives 2.
        return ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), d);
    }

    /** The Sunday that starts the first calendar row of d's month. */
    static LocalDate gridStart(LocalDate d) {
        LocalDate first = d.withDayOfMonth(1);
        // Sunday's getValue is 7, so % 7 maps Sunday to 0 and Monday to 1. A month whose 1st is a
        // Wednesday (3) starts its grid three days earlier, on the Sunday before.
        return first.minusDays(first.getDayOfWeek().getValue() % 7);
    }

    static int weekOfMonth(LocalDate d) {
        // The grid row of d, counting from 0: the 1st through the following Saturday are all in
        // row 0.
        return (int) ChronoUnit.DAYS.between(gridStart(d), d) / 7;
    }

    /** The Year View row of d's week; its day sits in column 3 + weekday (Sunday 0). */
    static int yearRow(LocalDate d) {
        // Month m's week rows start at 7 + 9 × (m − 1); a March date in grid row 2 is at 7 + 18 +
        // 2 = 27.
        return 7 + 9 * (d.getMonthValue() - 1) + weekOfMonth(d);
    }

    static int dayCol(LocalDate d) {
        return d.getDayOfWeek().getValue() % 7;
    }

    static void openDay(LocalDate d) throws Exception {
        view("Annual");
        edit(yearRow(d), 3 + dayCol(d));
    }

    /** The Daily View row of a half hour, from the shipped 7:00 start. */
    static int dailyRow(double hours) {
        // Two rows per hour: 7:00 is row 1, 8:00 row 3, 9:00 row 5, 10:30 row 8 and 14:00 row 15.
        return 1 + (int) ((hours - 7) * 2);
    }

    static void enter(int row, int col, String text) throws Exception {
        on(() -> frame.jBook1.setEntry(DAILY_VIEW, row, col, text));
    }

    static Set<Integer> shownRows(int sheet, int from, int to) throws Exception {
        Set<Integer> rows = new TreeSet<>();
        // The TreeSet keeps rows in order, so the sets compare with assertEquals whatever order
        // they were built in.
        for (int r = from; r <= to; r++) if (!frame.jBook1.getBook().isRowHidden(sheet, r)) rows.add(r);
        return rows;
    }

    static Set<Integer> set(int... values) {
        Set<Integer> s = new TreeSet<>();
        for (int v : values) s.add(v);
        return s;
    }

    static String text(int sheet, int row, int col) throws Exception {
        return frame.jBook1.getText(sheet, row, col);
    }

    static String title(LocalDate d, String pattern) {
        // Locale.US keeps weekday and month names in English whatever the JVM's default locale.
        return d.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    static void assertDay(LocalDate d) throws Exception {
        assertEquals(DAILY_VIEW, frame.jBook1.getSheet());
        // Cell 0,2 of the Daily View must hold the day both as its serial number and, formatted,
        // as weekday, month, day and year.
        assertEquals(serial(d), frame.jBook1.getNumber(DAILY_VIEW, 0, 2), 0);
        assertEquals(title(d, "EEEE, MMMM d, yyyy"), frame.jBook1.getFormattedText(DAILY_VIEW, 0, 2));
    }

    /** Year View rows of weeks with no day of their month, for the year y. */
    static Set<Integer> emptyWeekRows(int y) {
        Set<Integer> rows = new TreeSet<>();
        for (int m = 1; m <= 12; m++) {
            LocalDate first = LocalDate.of(y, m, 1);
            for (int k = 0; k < 6; k++) {
                // A grid row is expected hidden when its Sunday falls after the month's last day.
                // A 28-day February starting on a Sunday fills rows 0 to 3, so rows 4 and 5 are
                // hidden.
                if (gridStart(first).plusDays(7 * k).isAfter(first.plusMonths(1).minusDays(1))) rows.add(7 + 9 * (m - 1) + k);
            }
        }
        return rows;
    }

    static Set<Integer> hiddenYearRows() throws Exception {
        Set<Integer> rows = new TreeSet<>();
        // Scans rows 0 to 149, which reaches past the last month block; that block ends at 7 + 99
        // + 5 = 111.
        for (int r = 0; r < 150; r++) if (frame.jBook1.getBook().isRowHidden(YEAR_VIEW, r)) rows.add(r);
        return rows;
    }

    /** The Month View rows that show the weeks of d's month. */
    static Set<Integer> monthWeekRows(LocalDate d) {
        Set<Integer> rows = new TreeSet<>();
        // One header row per grid week, up to the last day's week. In a 31-day month whose 1st is
        // a Saturday, the 31st is 36 days after the grid start, and 36 / 7 = 5, giving six rows:
        // 3, 86 and so on up to 418.
        for (int k = 0; k <= weekOfMonth(d.withDayOfMonth(d.lengthOfMonth())); k++) rows.add(3 + 83 * k);
        return rows;
    }

    @Test
    public void theStartShowsTodaysMonthAndWeek() {
        assertEquals(title(TODAY, "MMMM yyyy"), startMonth);
        // The week start is the Sunday on or before today.
        assertEquals(serial(TODAY.minusDays(dayCol(TODAY))), startWeek, 0);
    }

    @Test
    public void viewAnnualShowsTheYearWithItsEmptyWeekRowsHidden() throws Exception {
        view("Annual");
        assertEquals(YEAR_VIEW, frame.jBook1.getSheet());
        assertEquals("Year " + Y, text(YEAR_VIEW, 0, 3));
        assertEquals(emptyWeekRows(Y), hiddenYearRows());
    }

    @Test
    public void viewMonthlyShowsTheWeeksAndTheHalfHoursThatHoldEntries() throws Exception {
        LocalDate june10 = LocalDate.of(Y, 6, 10);
        view("Annual");
        // Row 5 + 9 × 5, column 3 is June's cell in the Year View. In the Month View, a day's
        // column is 2 plus its weekday.
        edit(5 + 9 * 5, 3);
        edit(3 + 83 * weekOfMonth(june10), 2 + dayCol(june10));
        assertDay(june10);
        enter(dailyRow(10.5), 3, "Dentist");
        view("Monthly");
        assertEquals(MONTH_VIEW, frame.jBook1.getSheet());
        assertEquals("June " + Y, text(MONTH_VIEW, 0, 2));
        Set<Integer> rows = monthWeekRows(june10);
        // Besides the week header rows, the row 2 + 21 below June 10's week header must show for
        // the 10:30 entry, 21 being 10.5 × 2.
        rows.add(3 + 83 * weekOfMonth(june10) + 2 + 21);
        assertEquals(rows, shownRows(MONTH_VIEW, 3, 500));
    }

    @Test
    public void viewWeeklyShowsTheDaysAndTheRowsThatHoldEntries() throws Exception {
        LocalDate sep16 = LocalDate.of(Y, 9, 16);
        view("Annual");
        // Column 1 of a week row opens the Week View, where row 2 at column 3 plus the weekday
        // opens the day.
        edit(yearRow(sep16), 1);
        edit(2, 3 + dayCol(sep16));
        assertDay(sep16);
        enter(dailyRow(14), 3, "Dentist");
        enter(3, 5, "Call Bob");
        view("Weekly");
        assertEquals(WEEK_VIEW, frame.jBook1.getSheet());
        assertEquals("Week of " + title(sep16.minusDays(dayCol(sep16)), "MMMM d, yyyy"), text(WEEK_VIEW, 0, 2));
        // 31 is 3 + 28, where 28 is 14 × 2 for the 14:00 entry.
        assertEquals(set(3 + 28, 51, 52, 69), shownRows(WEEK_VIEW, 3, 85));
    }

    @Test
    public void viewDailyRereadsTheActiveDay() throws Exception {
        LocalDate march10 = LocalDate.of(Y, 3, 10);
        openDay(march10);
        enter(dailyRow(9), 3, "Dentist");
        view("Annual");
        view("Daily");
        assertDay(march10);
        assertEquals("Dentist", text(DAILY_VIEW, dailyRow(9), 3));
    }

    @Test
    public void previousAndNextMoveTheDailyViewADayWithinTheYear() throws Exception {
        LocalDate march10 = LocalDate.of(Y, 3, 10);
        openDay(march10);
        enter(dailyRow(9), 3, "Dentist");
        // The next day shows an empty 9:00 cell, and going back shows Dentist again for March 10.
        on(frame.nextDayButton::doClick);
        assertDay(march10.plusDays(1));
        assertEquals("", text(DAILY_VIEW, dailyRow(9), 3));
        on(frame.previousDayButton::doClick);
        assertDay(march10);
        assertEquals("Dentist", text(DAILY_VIEW, dailyRow(9), 3));

        openDay(LocalDate.of(Y, 1, 1));
        // At 1 January, Previous raises Date beyond current year! and leaves the day unchanged.
        answered(frame.previousDayButton::doClick, "Date beyond current year!");
        assertDay(LocalDate.of(Y, 1, 1));
    }

    @Test
    public void previousAndNextMoveTheWeekViewAWeekWithinTheYear() throws Exception {
        // The Sunday on or before 15 April, opened in the Week View through column 1 of its Year
        // View row.
        LocalDate sunday = LocalDate.of(Y, 4, 15).minusDays(dayCol(LocalDate.of(Y, 4, 15)));
        view("Annual");
        edit(yearRow(sunday), 1);
        // One Previous followed by two Nexts leaves the view one week after that Sunday.
        on(frame.previousDayButton::doClick);
        assertEquals("Week of " + title(sunday.minusDays(7), "MMMM d, yyyy"), text(WEEK_VIEW, 0, 2));
        on(frame.nextDayButton::doClick);
        on(frame.nextDayButton::doClick);
        assertEquals(WEEK_VIEW, frame.jBook1.getSheet());
        assertEquals("Week of " + title(sunday.plusDays(7), "MMMM d, yyyy"), text(WEEK_VIEW, 0, 2));

        view("Annual");
        int lastWeek = yearRow(LocalDate.of(Y, 12, 31));
        on(() -> frame.jBook1.setSelection(lastWeek, 1, lastWeek, 1));
        // F2 on the week row of 31 December raises Week View Unavailable!, after which the book is
        // on the Month View.
        answered(ViewsTest::f2, "Week View Unavailable!");
        assertEquals(MONTH_VIEW, frame.jBook1.getSheet());
    }

    @Test
    public void previousAndNextMoveTheMonthViewAMonthWithinTheYear() throws Exception {
        view("Annual");
        edit(5 + 9 * 9, 3);
        assertEquals("October " + Y, text(MONTH_VIEW, 0, 2));
        on(frame.previousDayButton::doClick);
        assertEquals("September " + Y, text(MONTH_VIEW, 0, 2));
        on(frame.nextDayButton::doClick);
        on(frame.nextDayButton::doClick);
        assertEquals("November " + Y, text(MONTH_VIEW, 0, 2));
        assertEquals(monthWeekRows(LocalDate.of(Y, 11, 1)), shownRows(MONTH_VIEW, 3, 500));

        view("Annual");
        // Row 5, column 3 opens January, where Previous is refused just as at 1 January.
        edit(5, 3);
        answered(frame.previousDayButton::doClick, "Date beyond current year!");
        assertEquals("January " + Y, text(MONTH_VIEW, 0, 2));
    }

    @Test
    public void aDateStartedInTheYearMonthOrWeekViewOpensItsDay() throws Exception {
        LocalDate july20 = LocalDate.of(Y, 7, 20);
        view("Annual");
        edit(5 + 9 * 6, 3);
        // July 20 is opened from the Month View here and from the Week View below. Both reach the
        // same day and its 8:00 entry, while the 8:00 cell of 14 February stays empty.
        edit(3 + 83 * weekOfMonth(july20), 2 + dayCol(july20));
        assertDay(july20);
        enter(dailyRow(8), 3, "Dentist");

        openDay(LocalDate.of(Y, 2, 14));
        assertDay(LocalDate.of(Y, 2, 14));
        assertEquals("", text(DAILY_VIEW, dailyRow(8), 3));

        view("Annual");
        edit(yearRow(july20), 1);
        edit(2, 3 + dayCol(july20));
        assertDay(july20);
        assertEquals("Dentist", text(DAILY_VIEW, dailyRow(8), 3));
    }

    @Test
    public void theOutlookShowsTheDaysAndColumnsWithEntriesUpToTheChosenNumberOfDays() throws Exception {
        // Two days ahead, unless that crosses into next year; then both entries go on today, and
        // the one-day check below still expects both columns.
        LocalDate later = TODAY.plusDays(2).getYear() == Y ? TODAY.plusDays(2) : TODAY;
        openDay(TODAY);
        enter(dailyRow(9), 3, "Dentist");
        openDay(later);
        enter(3, 5, "Call Bob");
        view("Outlook");
        assertEquals(OUTLOOK, frame.jBook1.getSheet());
        assertEquals(set(TODAY.getDayOfYear(), later.getDayOfYear()), shownRows(OUTLOOK, 1, 367));
        assertEquals(set(19, 50), shownCols());

        on(() -> {
            JTextField days = Ui.find(frame.jToolBar, JTextField.class, null);
            days.setText("1");
            // Enter typed into the toolbar's text field applies the 1, which the next line reads
            // back from the book's defined name.
            days.dispatchEvent(new KeyEvent(days, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        });
        assertEquals("1", frame.jBook1.getDefinedName("OutlookViewContraints"));
        assertEquals(set(TODAY.getDayOfYear()), shownRows(OUTLOOK, 1, 367));
        assertEquals(later == TODAY ? set(19, 50) : set(19), shownCols());
    }

    static Set<Integer> shownCols() throws Exception {
        Set<Integer> cols = new TreeSet<>();
        // Checks columns 1 to 80 of the Outlook; with the two entries made, 19 and 50 are the
        // columns expected to show.
        for (int c = 1; c <= 80; c++) if (!frame.jBook1.getBook().isColHidden(OUTLOOK, c)) cols.add(c);
        return cols;
    }

    @Test
    public void previousAndNextYearInTheTrialStartSwitchTheYearButRefuseToSaveIt() throws Exception {
        view("Annual");
        // Next in the Year View moves to the next year and raises Trial Mode. The checks then
        // cover the new year's title, its hidden rows, ActiveDate at its 1 January, and that no tm
        // file was written for the year left.
        answered(frame.nextDayButton::doClick, "Trial Mode");
        assertEquals("Year " + (Y + 1), text(YEAR_VIEW, 0, 3));
        assertEquals(emptyWeekRows(Y + 1), hiddenYearRows());
        assertEquals(serial(LocalDate.of(Y + 1, 1, 1)), frame.jBook1.rangeConvert("ActiveDate", "val"), 0);
        assertFalse(new File("tm" + Y + ".vts").exists());

        answered(frame.previousDayButton::doClick, "Trial Mode");
        assertEquals("Year " + Y, text(YEAR_VIEW, 0, 3));
        assertEquals(emptyWeekRows(Y), hiddenYearRows());
        assertFalse(new File("tm" + (Y + 1) + ".vts").exists());
    }

    @Test
    public void theZoomSliderScalesTheView() throws Exception {
        on(() -> frame.jSlider1.setValue(150));
        assertEquals(150, frame.jBook1.getViewScale());
        assertEquals("View Scale Adjustment: 150%", frame.jSlider1.getToolTipText());
        // Set back to 100 because the window is shared with the tests that follow.
        on(() -> frame.jSlider1.setValue(100));
    }
}
