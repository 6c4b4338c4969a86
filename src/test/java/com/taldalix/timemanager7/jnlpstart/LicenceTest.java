/*
 * Runs JNLPstart in several child JVMs against one VendorSite server, each with its own home
 * directory, then checks the reports, data files, browser log and server output those runs leave
 * behind. runTheUsers does all the runs once for the class: the first run creates the trial, its
 * data folder is copied for four more runs, two of which get a rewritten expiry, and the exit run
 * finishes before the other three start together. In each child, main starts a thread that notes
 * and answers dialogs, starts the application, and drives the window through session or exit. Each
 * test only reads what those runs produced.
 */
package com.taldalix.timemanager7.jnlpstart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.sun.net.httpserver.HttpServer;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.MasterBook;
import com.taldalix.timemanager7.TimeManagerFrame;
import com.taldalix.timemanager7.Ui;
import com.taldalix.timemanager7.login.LicenseAgreement;
import com.taldalix.timemanager7.login.Registration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vendorsite.VendorSite;

/**
 * The web start's jobs during its 30-day trial and at the trial's end, against the vendor site's
 * stand-in. Each run is JNLPstart in a new JVM in which main below plays the user and notes what
 * it sees in a report file. A new user's first run gives the trial; the other runs start on copies
 * of that home directory: "exit" (an appointment and an action item typed, save, then File > Exit
 * with unsaved changes, Cancel, and close the window, Yes), then, side by side, "session" (help
 * page, About, Ctrl+4, registration, backup and restore), "expired" and "warning",
 * whose copy of deployment.specifications holds an expiry one day before, or three days after,
 * the site's date. The help page comes in a jar of its own, as the code expects; the user's
 * browser is a script on the PATH that notes the address it is given. The only drive that backup
 * and restore offer is a "media" folder in the session's home directory.
 */
public class LicenceTest {
    /**
     * The help page's name, both as a resource on the test class path and as the single entry of
     * help.jar; the session run must find it unpacked in its data folder.
     */
    private static final String HELP = "Time_Manager_7_Help_Contents.htm";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static HttpServer site;
    private static final ByteArrayOutputStream siteLog = new ByteArrayOutputStream();
    private static PrintStream stdout;
    private static String domain;
    private static File browserLog;
    /**
     * Child processes by run name; the tests read their exit values, so every run has ended before
     * runTheUsers returns.
     */
    private static final Map<String, Process> runs = new HashMap<>();

    @BeforeClass
    public static void runTheUsers() throws Exception {
        stdout = System.out;
        // System.out is captured with autoflush so that lines printed in this JVM, such as the
        // site's requests, can be searched by the tests; stopSite restores the saved stream.
        System.setOut(new PrintStream(siteLog, true));
        site = VendorSite.start(0);
        domain = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        File bin = tmp.newFolder("bin");
        browserLog = new File(tmp.getRoot(), "browser.log");
        File browser = new File(bin, "xdg-open");
        // The script appends its first argument to browser.log, one line per call; awaitBrowser
        // and the tests count and read these lines in order.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + browserLog + "\n").getBytes(UTF_8));
        browser.setExecutable(true);
        // help.jar holds only the help page; start puts it first on each child's class path.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(tmp.getRoot().toPath().resolve("help.jar")));
             InputStream page = LicenceTest.class.getResourceAsStream("/" + HELP)) {
            out.putNextEntry(new JarEntry(HELP));
            page.transferTo(out);
        }
        tmp.newFolder("new");
        // The first run must end, or pass 120 seconds, before its folder is copied; without a
        // trial record the whole class stops here.
        start("new").waitFor(120, TimeUnit.SECONDS);
        assertTrue("no trial from the first run", new File(data("new"), "deployment.specifications").exists());
        URLConnection conn = new URL(domain + "timemanager7/connect.txt").openConnection();
        conn.getInputStream().close();
        // The site's Date header as a day serial from 1899-12-30, in the machine's time zone, so
        // that expiries can be set relative to the site's day.
        long siteDay = ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30),
            LocalDate.ofInstant(Instant.ofEpochMilli(conn.getDate()), ZoneId.systemDefault()));
        for (String run : new String[] {"session", "exit", "expired", "warning"}) {
            File dir = new File(tmp.newFolder(run), "TimeManager7");
            dir.mkdir();
            // Every top-level entry of the first run's data folder is copied into the run's own
            // TimeManager7 folder.
            for (File f : data("new").listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // expired gets the day before the site's day, and warning gets three days after it, which
        // the warning test expects as "expire in 3 day(s)".
        expire("expired", siteDay - 1);
        expire("warning", siteDay + 3);
        // the exit run types into its window, so no other run's windows take the keyboard focus from it
        runs.put("exit", start("exit"));
        // Only the exit run is going while it types.
        runs.get("exit").waitFor(240, TimeUnit.SECONDS);
        for (String run : new String[] {"session", "expired", "warning"}) runs.put(run, start(run));
        for (Process p : runs.values()) {
            // A run still alive after 240 seconds is killed and waited for, so exitValue in the
            // tests does not throw IllegalThreadStateException.
            if (!p.waitFor(240, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        }
    }

    @AfterClass
    public static void stopSite() {
        site.stop(0);
        System.setOut(stdout);
    }

    @Test
    public void fileSaveWritesTheDayIntoTheWorkbookAndKeepsThePreviousOneAsBak() throws Exception {
        File saved = new File(tmp.getRoot(), "exit/saved");
        assertEquals("Dentist", appointment(new File(saved, "tm.vts"), 5));
        assertEquals("", appointment(new File(saved, "tm.vts.bak"), 5));
        MasterBook book = new MasterBook();
        book.read(new File(saved, "tm.vts").getPath(), new FileManagement().readParams);
        // TO_DO is read at the day of year minus one, while appointment reads SCHEDULE at the day
        // of year itself; on 1 February, day 32, that is TO_DO row 31 and SCHEDULE row 32.
        assertEquals("Buy milk", book.getText(TimeManagerFrame.TO_DO, LocalDate.now().getDayOfYear() - 1, 1));
    }

    @Test
    public void exitWithUnsavedChangesAsksOnceGoesOnAfterCancelAndSavesOnYes() throws Exception {
        assertEquals(0, runs.get("exit").exitValue());
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one counts
        // the EXIT dialogs, as with two matches giving three parts: one from the menu, answered
        // Cancel, and one on closing, answered Yes.
        assertEquals(2, report("exit").split("dialog EXIT\\|Do you want to save changes before exiting\\?\n", -1).length - 1);
        // After Yes the saved tm.vts lacks the deleted appointment, and the file that save
        // replaced, which held Dentist, is tm.vts.bak.
        assertEquals("", appointment(new File(data("exit"), "tm.vts"), 5));
        assertEquals("Dentist", appointment(new File(data("exit"), "tm.vts.bak"), 5));
    }

    @Test
    public void backupCopiesTheDataFilesToTheChosenDrive() throws Exception {
        assertTrue(report("session").contains("dialog Data Backup|Backup Complete!\n"));
        assertEquals("Dentist", appointment(new File(tmp.getRoot(), "session/media/tm.vts"), 5));
        assertTrue(new File(tmp.getRoot(), "session/media/todo.vts").exists());
    }

    @Test
    public void restoreReadsTheBackupBackSavesItAndEnds() throws Exception {
        assertEquals(0, runs.get("session").exitValue());
        // The restored tm.vts has the backup's Dentist and no Lunch, which was entered after the
        // backup; the file the restore replaced, saved with Lunch just before, is tm.vts.bak.
        assertTrue(report("session").contains("dialog Restore Data|Restore is Complete!"));
        assertEquals("Dentist", appointment(new File(data("session"), "tm.vts"), 5));
        assertEquals("", appointment(new File(data("session"), "tm.vts"), 6));
        assertEquals("Lunch", appointment(new File(data("session"), "tm.vts.bak"), 6));
    }

    @Test
    public void userGuideUnpacksTheHelpPageAndOpensItInTheBrowser() throws Exception {
        // When AWT's Desktop can browse, session skips the help and About steps, so these tests
        // are skipped rather than failed.
        assumeFalse("a desktop browser would open", report("session").contains("desktop browser"));
        File page = new File(data("session"), HELP);
        try (InputStream shipped = LicenceTest.class.getResourceAsStream("/" + HELP)) {
            assertArrayEquals(shipped.readAllBytes(), Files.readAllBytes(page.toPath()));
        }
        // The first browser line is the unpacked page's file URI, and column 5 of the record must
        // equal help.jar's modification time.
        assertEquals(page.toURI().toString(), browser().get(0));
        assertEquals(new File(tmp.getRoot(), "help.jar").lastModified(), record("session").getNumber(0, 5), 0);
    }

    @Test
    public void theAboutBoxLinesOpenTheirSitesInTheBrowser() throws Exception {
        assumeFalse("a desktop browser would open", report("session").contains("desktop browser"));
        assertTrue(report("session").contains("dialog About\n"));
        assertEquals(List.of("http://www.acmesoftware.example/", "http://www.planner-home.example/"), browser().subList(1, 3));
    }

    @Test
    public void softwareRegistrationIsRefusedBySiteAndTheTrialGoesOn() throws Exception {
        assertTrue(siteLog.toString().contains("POST /servlet/serveraccess operation=write_register.vts"));
        assertTrue(report("session").contains("registration sent\n"));
        MasterBook record = record("session");
        // Column 0 stays empty and column 1 stays TRIAL, while the address typed in the form is
        // stored in column 4.
        assertEquals("", record.getEntry(0, 0));
        assertEquals("TRIAL", record.getEntry(0, 1));
        assertEquals("ann@example.org", record.getEntry(0, 4));
    }

    @Test
    public void changeEmailAddressIsOfferedOnlyOnceRegistered() throws Exception {
        // The exact list of the Help menu's items, so an extra item for changing the email address
        // would make it fail while the record is a trial.
        assertTrue(report("session").contains("menu Help: User Guide, Directory Specifications, Software Registration, About\n"));
    }

    @Test
    public void ctrl4SendsTheStatusToTheSite() throws Exception {
        assertTrue(report("session").contains("ctrl 4\n"));
        // The Ctrl+4 presses must make the application send set_update_status to the site.
        assertTrue(siteLog.toString().contains("GET /servlet/serveraccess operation=set_update_status"));
    }

    @Test
    public void inItsLastDaysTheTrialWarnsAndOffersRegistration() throws Exception {
        // The whole report of the warning run: the warning dialog, the registration dialog it
        // leads to (answered Cancel), then the window noted with sheet 3.
        assertEquals("dialog Trial Registration Expiration|Your license Registration is about to expire in 3 day(s). "
            + "Please purchase a valid software licesne.\nregistration\nwindow 3\n", report("warning"));
    }

    @Test
    public void theTrialEndsWhenTheSitesDatePassesTheStoredExpiry() throws Exception {
        // The expired run must end with exit value 0 after the expiry dialog, the licence
        // agreement and the registration dialog, and must never note a window.
        assertEquals(0, runs.get("expired").exitValue());
        String report = report("expired");
        assertTrue(report, report.startsWith("dialog License Has Expired|The trial period for Time Manager 7 has expired. "
            + " To continue using Time Manager 7, please purchase a  valid software license.  \nlicence agreement\nregistration\n"));
        assertFalse(report, report.contains("window"));
    }

    private static File data(String run) {
        return new File(tmp.getRoot(), run + "/TimeManager7");
    }

    private static String report(String run) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), run + ".report").toPath()), UTF_8);
    }

    private static List<String> browser() throws Exception {
        return Files.readAllLines(browserLog.toPath());
    }

    private static MasterBook record(String run) throws Exception {
        MasterBook record = new MasterBook();
        record.read(new File(data(run), "deployment.specifications").getPath(), new FileManagement().readParams);
        return record;
    }

    /** Stores this expiry date in the run's copy of deployment.specifications. */
    private static void expire(String run, long day) throws Exception {
        // Reads the run's record, sets column 2 of row 0 and writes it back in place with the
        // product's write parameters.
        MasterBook record = record(run);
        record.setNumber(0, 2, day);
        record.write(new File(data(run), "deployment.specifications").getPath(), new FileManagement().writeParams.setFileType((short) 13));
    }

    /** In the SCHEDULE of this workbook, today's appointment at the start time of a daily view row. */
    private static String appointment(File workbook, int dailyRow) throws Exception {
        MasterBook book = new MasterBook();
        book.read(workbook.getPath(), new FileManagement().readParams);
        // Column 10 of the daily view row holds a number whose value plus one is the SCHEDULE
        // column; a value of 8 in row 5 reads column 9 of today's row.
        int slot = (int) book.getNumber(TimeManagerFrame.DAILY_VIEW, dailyRow, 10) + 1;
        return book.getText(TimeManagerFrame.SCHEDULE, LocalDate.now().getDayOfYear(), slot);
    }

    private static Process start(String run) throws Exception {
        // help.jar comes first, then the test class path as surefire reports it, falling back to
        // java.class.path when that property is absent.
        String classPath = new File(tmp.getRoot(), "help.jar") + File.pathSeparator
            + System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Each child's user.home is its run folder, so its data are in run/TimeManager7 and its
        // MEDIA is run/media; the report path and run name become main's arguments.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Duser.home=" + new File(tmp.getRoot(), run), "-Dtm7.domain=" + domain, "-cp", classPath,
            LicenceTest.class.getName(), run, new File(tmp.getRoot(), run + ".report").getPath())
            .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), run + ".log"));
        // The bin folder goes before the inherited PATH, so the recording script is found first
        // under its name.
        pb.environment().put("PATH", new File(tmp.getRoot(), "bin") + File.pathSeparator + System.getenv("PATH"));
        return pb.start();
    }

    // ------------------------------------------------------------------ the user, in the run's JVM

    private static final File MEDIA = new File(System.getProperty("user.home"), "media");
    /**
     * Button text to click for each dialog title, with titles missing here noted but left open. It
     * is a ConcurrentHashMap because exit changes the EXIT answer from the main thread while the
     * user thread reads it. The drive answer is MEDIA plus a separator, matching the toString of
     * the drive that useMediaAsTheOnlyDrive supplies.
     */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>(Map.of("License Has Expired", "OK",
        "Trial Registration Expiration", "OK", "WARNING!", "OK", "Select Media Drive Letter", MEDIA + File.separator,
        "Data Backup", "OK", "Restore Warning!", "Yes", "Restore Data", "OK", "EXIT", "Cancel", "Appointment Change", "Replace"));
    /**
     * Set from args before any note; note and awaitBrowser depend on it, and its parent folder is
     * the one holding browser.log.
     */
    private static File reportFile;

    /**
     * args: the run and the report file. A user thread notes each dialog that
     * shows and answers it: YES to the licence agreement, Cancel to the registration dialog
     * (filled in and sent in the session), the message boxes as ANSWERS says.
     */
    public static void main(String[] args) throws Exception {
        String run = args[0];
        reportFile = new File(args[1]);
        Thread user = new Thread(() -> {
            // Each dialog is handled once, so a dialog still showing after its answer is neither
            // noted nor clicked again.
            Set<Window> seen = new HashSet<>();
            while (true) {
                try {
                    for (Window w : Window.getWindows()) {
                        if (!(w instanceof JDialog) || !w.isShowing() || !seen.add(w)) continue;
                        // The pause lets the dialog finish laying out before its parts are
                        // searched.
                        Thread.sleep(300);
                        String answer;
                        if (w instanceof LicenseAgreement) {
                            note("licence agreement");
                            answer = "YES";
                        } else if (w instanceof Registration) {
                            note("registration");
                            // In the session run the registration dialog stays open for session to
                            // fill in and send.
                            answer = run.equals("session") ? null : "Cancel";
                        } else {
                            JOptionPane pane = Ui.find(w, JOptionPane.class, null);
                            // Only the message part has its line breaks replaced with spaces, so
                            // each dialog takes one report line.
                            note("dialog " + ((JDialog) w).getTitle() + (pane == null ? "" : "|" + pane.getMessage()).replace('\n', ' '));
                            answer = ANSWERS.get(((JDialog) w).getTitle());
                        }
                        // invokeLater rather than invokeAndWait, since a click that opens another
                        // modal dialog would block this thread until that dialog closed.
                        if (answer != null) SwingUtilities.invokeLater(Ui.find(w, AbstractButton.class, answer)::doClick);
                    }
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        user.setDaemon(true);
        user.start();
        JNLPstart.main(new String[0]);
        TimeManagerFrame frame = null;
        // frame stays null when no main window shows, and the note below then throws.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof TimeManagerFrame && f.isShowing()) frame = (TimeManagerFrame) f;
        }
        note("window " + frame.jBook1.getSheet());
        if (run.equals("session")) session(frame);
        if (run.equals("exit")) exit(frame, new File(reportFile.getParentFile(), "exit/saved"));
        System.exit(0);
    }

    private static void session(TimeManagerFrame frame) throws Exception {
        StringBuilder help = new StringBuilder("menu Help:");
        // Menu index 3 is the one reported as Help; getItem gives null for entries that are not
        // menu items, such as separators, and these are skipped.
        JMenu menu = frame.getJMenuBar().getMenu(3);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null) help.append(i == 0 ? " " : ", ").append(menu.getItem(i).getText());
        }
        note(help.toString());
        // Help and About need the browser script, so they run only when AWT's Desktop cannot
        // browse; otherwise the report says so and the tests that use them are skipped.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            note("desktop browser");
        } else {
            choose(frame, "Help", "User Guide");
            awaitBrowser(1);
            choose(frame, "Help", "About");
            Window about = Ui.window("About");
            int opened = 1;
            for (String line : new String[] {"www.acmesoftware.example", "www.planner-home.example"}) {
                JTextArea link = Ui.find(about, JTextArea.class, line);
                // A synthetic single click at (5, 5), sent on the event thread to the text area
                // holding that line; each click must add one line to browser.log before the next.
                SwingUtilities.invokeAndWait(() -> link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false)));
                awaitBrowser(++opened);
            }
            Ui.press("About", "OK");
        }
        SwingUtilities.invokeAndWait(() -> {
            // Control and then 4 go to jBook1 as two KEY_PRESSED events, both with the Ctrl
            // modifier set.
            for (int key : new int[] {KeyEvent.VK_CONTROL, KeyEvent.VK_4}) {
                frame.jBook1.dispatchEvent(new KeyEvent(frame.jBook1, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
        note("ctrl 4");
        choose(frame, "Help", "Software Registration");
        Window registration = await(() -> {
            for (Window w : Window.getWindows()) if (w instanceof Registration && w.isShowing()) return w;
            return null;
        });
        List<JTextField> fields = new ArrayList<>();
        textFields(registration, fields);
        // The values go into the first four text fields in depth-first component order.
        String[] entries = {"Ann", "Lee", "ann@example.org", "ann@example.org"};
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < entries.length; i++) fields.get(i).setText(entries[i]);
        });
        SwingUtilities.invokeLater(Ui.find(registration, AbstractButton.class, "Next")::doClick);
        // Waits until the form has closed after Next, so "registration sent" follows the request.
        await(() -> registration.isShowing() ? null : "closed");
        note("registration sent");
        // This must come before Backup Data, so the drive dialog offers only the MEDIA folder.
        useMediaAsTheOnlyDrive(frame);
        enter(frame, 5, "Dentist");
        choose(frame, "File", "Backup Data");
        // The backup counts as done once the user thread has noted its completion dialog.
        await(() -> Files.readString(reportFile.toPath()).contains("Backup Complete!") ? "done" : null);
        // Lunch is entered and saved after the backup, so the restore tests find it only in
        // tm.vts.bak.
        enter(frame, 6, "Lunch");
        choose(frame, "File", "Save");
        choose(frame, "File", "Restore Data");
        Thread.currentThread().join(); // the restore ends the program
    }

    /**
     * Gives the frame a FileManagement whose drives are MEDIA alone, written as a root is, with a
     * separator at its end, so backup and restore leave the machine's drives alone.
     */
    private static void useMediaAsTheOnlyDrive(TimeManagerFrame frame) throws Exception {
        MEDIA.mkdir();
        // The private field is replaced through reflection; homeDirectory and version are copied
        // from the frame's own instance so paths and version stay as before.
        Field field = TimeManagerFrame.class.getDeclaredField("fileManagement");
        field.setAccessible(true);
        FileManagement shared = (FileManagement) field.get(frame);
        FileManagement media = new FileManagement() {
            @Override
            public File[] getDrives() {
                // An anonymous File whose toString ends in the separator, so the drive's text
                // equals the ANSWERS entry for the drive dialog.
                return new File[] {new File(MEDIA.getPath()) {
                    @Override
                    public String toString() {
                        return getPath() + File.separator;
                    }
                }};
            }
        };
        media.homeDirectory = shared.homeDirectory;
        media.version = shared.version;
        field.set(frame, media);
    }

    /** Types an appointment, through the appointment window, and an action item, then saves. */
    private static void exit(TimeManagerFrame frame, File saved) throws Exception {
        Ui.click(frame.jBook1, 5, 3);
        Ui.type("D");
        Window change = Ui.window("Appointment Change");
        // Typing in the appointment cell brings up Appointment Change, which the user thread
        // answers Replace; the rest is typed only once that dialog is gone and a text field holds
        // the focus.
        await(() -> change.isShowing() || !(Ui.focusOwner() instanceof JTextField) ? null : "typing");
        Ui.type("entist\n");
        // A second cell takes the action item, which the save test reads from the TO_DO sheet.
        Ui.click(frame.jBook1, 2, 5);
        Ui.type("Buy milk\n");
        choose(frame, "File", "Save");
        // choose only queues the click, so this empty task waits for the save before the files are
        // copied.
        SwingUtilities.invokeAndWait(() -> { });
        saved.mkdirs();
        for (String name : new String[] {"tm.vts", "tm.vts.bak"}) {
            Files.copy(new File(System.getProperty("user.home"), "TimeManager7/" + name).toPath(), new File(saved, name).toPath());
        }
        // Selecting the Dentist cell and pressing Delete leaves an unsaved change for the exit
        // questions.
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame.jBook1.setSelection(5, 3, 5, 3);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        SwingUtilities.invokeAndWait(() -> frame.jBook1.dispatchEvent(new KeyEvent(frame.jBook1, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        SwingUtilities.invokeAndWait(item(frame, "File", "Exit")::doClick); // each question answered Cancel
        // Changed only after the Cancel path has returned, so the second EXIT dialog, on closing,
        // is answered Yes and saves.
        ANSWERS.put("EXIT", "Yes");
        // invokeLater, since the close opens a modal dialog and this thread must not wait on it.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        Thread.currentThread().join(); // the exit ends the program
    }

    /** An appointment in the daily view's column D, as the product's own dialogs put one there. */
    private static void enter(TimeManagerFrame frame, int row, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Checked exceptions are rethrown unchecked, and invokeAndWait then reports them
                // wrapped in an InvocationTargetException.
                frame.jBook1.setEntry(TimeManagerFrame.DAILY_VIEW, row, 3, text);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    private static void choose(TimeManagerFrame frame, String menu, String item) {
        // invokeLater, so a modal dialog opened by the item does not block the caller; callers
        // that need the result wait for it themselves.
        SwingUtilities.invokeLater(item(frame, menu, item)::doClick);
    }

    /**
     * Looks through every menu whose text matches and throws AssertionError when none has the
     * item; null entries are separators.
     */
    private static JMenuItem item(TimeManagerFrame frame, String menu, String item) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                JMenuItem it = m.getItem(j);
                if (it != null && it.getText().equals(item)) return it;
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /**
     * Depth-first, in component order, so the first field found is the first one added.
     */
    private static void textFields(Container c, List<JTextField> fields) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) fields.add((JTextField) child);
            if (child instanceof Container) textFields((Container) child, fields);
        }
    }

    private static void awaitBrowser(int lines) throws Exception {
        File log = new File(reportFile.getParentFile(), "browser.log");
        // reportFile's parent is the folder where the script writes browser.log, and the log may
        // not exist before the first call.
        await(() -> log.exists() && Files.readAllLines(log.toPath()).size() >= lines ? "opened" : null);
    }

    /**
     * Like a supplier, but allowed to throw; null means "not yet".
     */
    private interface Check<T> {
        T get() throws Exception;
    }

    private static <T> T await(Check<T> check) throws Exception {
        // 600 checks 100 ms apart give a limit of about a minute, plus the time the checks take.
        for (int i = 0; i < 600; i++) {
            T t = check.get();
            if (t != null) return t;
            Thread.sleep(100);
        }
        throw new AssertionError("waited in vain");
    }

    /**
     * Synchronized because the user thread and the main thread both append; CREATE makes the first
     * note start the file.
     */
    private static synchronized void note(String line) throws Exception {
        Files.write(reportFile.toPath(), (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
