/*
 * Starts JNLPstart in a child JVM whose user.home is an empty temporary folder and whose
 * tm7.domain points at a VendorSite server on a free local port, then checks what the child
 * reports and what it leaves on disk. start builds the child's command with this class's own main
 * as the entry point and a report file as its argument. In the child, main clicks YES on the
 * licence dialog and, after JNLPstart.main returns, writes the shown window's sheet and active
 * date to that file. The tests then read deployment.specifications back and compare its trial
 * entry and expiry with the site's date.
 */
package com.taldalix.timemanager7.jnlpstart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.f1j.spreadsheet.ReadParams;
import com.f1j.util.F1Exception;
import com.sun.net.httpserver.HttpServer;
import com.taldalix.timemanager7.FileManagement;
import com.taldalix.timemanager7.MasterBook;
import com.taldalix.timemanager7.TimeManagerFrame;
import com.taldalix.timemanager7.login.LicenseAgreement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vendorsite.VendorSite;

/**
 * The web start of a new user: JNLPstart in its own JVM with an empty home directory and the
 * vendor site's stand-in as its domain. In that JVM, main below plays the user: it answers the
 * licence agreement with YES and, once JNLPstart is up, reports what the main window shows.
 */
public class JNLPstartTest {
    /**
     * A new folder for each test, given to the child as user.home so each test begins as a user
     * with no data; start also creates its report and log files here.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private HttpServer site;
    private String domain;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system pick a free port; domain uses the port actually bound and ends in
        // a slash, so paths such as timemanager7/connect.txt can be appended.
        site = VendorSite.start(0);
        domain = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    @Test
    public void aNewUserGetsA30DayTrialDatedByTheSiteAndTheDailyViewOfToday() throws Exception {
        // The active date is a day serial counted from 1899-12-30, the same base siteDay uses, so
        // 1900-01-01 would be 2.
        long today = ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), LocalDate.now());
        String window = "window " + TimeManagerFrame.DAILY_VIEW + " " + today;
        assertEquals("licence accepted\n" + window + "\n", start());
        File dir = new File(home.getRoot(), "TimeManager7");
        assertTrue(new File(dir, "tm.vts").exists() && new File(dir, "todo.vts").exists());
        MasterBook record = new MasterBook();
        record.read(new File(dir, "deployment.specifications").getPath(), new FileManagement().readParams);
        assertEquals("TRIAL", record.getEntry(0, 1));
        // The expiry in column 2 must be the site's day plus 30, not the machine's day; a delta of
        // 0 demands exact equality.
        assertEquals(siteDay() + 30, record.getNumber(0, 2), 0);

        // A second start on the same home directory must open the window without the licence
        // agreement, and the record must keep the same trial and expiry.
        assertEquals(window + "\n", start());
        record.read(new File(dir, "deployment.specifications").getPath(), new FileManagement().readParams);
        assertEquals("TRIAL", record.getEntry(0, 1));
        assertEquals(siteDay() + 30, record.getNumber(0, 2), 0);
    }

    @Test
    public void theTrialRecordIsUnreadableTextAndRefusedWithAnotherPasswordOrOnceAByteIsChanged() throws Exception {
        start();
        File record = new File(home.getRoot(), "TimeManager7/deployment.specifications");
        MasterBook book = new MasterBook();
        book.read(record.getPath(), new FileManagement().readParams);
        assertEquals("TRIAL", book.getEntry(0, 1));
        byte[] bytes = Files.readAllBytes(record.toPath());
        // The raw bytes must not hold TRIAL as plain text, although a read with the right
        // parameters finds it.
        assertFalse(new String(bytes, UTF_8).contains("TRIAL"));
        assertEquals(F1Exception.INVALID_PASSWORD, error(record, new ReadParams("another password")));
        int i = bytes.length / 2;
        // The middle byte always changes: 'A' becomes 'B' and any other value becomes 'A'. The
        // right parameters must then fail with the same INVALID_PASSWORD error as a wrong
        // password.
        bytes[i] = (byte) (bytes[i] == 'A' ? 'B' : 'A');
        Files.write(record.toPath(), bytes);
        assertEquals(F1Exception.INVALID_PASSWORD, error(record, new FileManagement().readParams));
    }

    /**
     * Returns the error code of a read that must fail; a read that succeeds fails the test, and
     * the return after fail only satisfies the compiler.
     */
    private static short error(File file, ReadParams params) throws Exception {
        try {
            new MasterBook().read(file.getPath(), params);
        } catch (F1Exception e) {
            return e.getError();
        }
        fail("read " + file);
        return 0;
    }

    /** Runs JNLPstart in a new JVM through main below and returns what that reports. */
    private String start() throws Exception {
        // This file receives the child's report; a second new file takes the child's merged output
        // and error streams, which nothing reads.
        File out = home.newFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Duser.home=" + home.getRoot(), "-Dtm7.domain=" + domain,
            "-cp", System.getProperty("java.class.path"), JNLPstartTest.class.getName(), out.getPath())
            .redirectErrorStream(true).redirectOutput(home.newFile()).start();
        // A child still running after 120 seconds is killed and the report is read as it stands,
        // so a dialog left open shows up as a wrong report instead of a hang.
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        return new String(Files.readAllBytes(out.toPath()));
    }

    /**
     * The user, in the JVM of JNLPstart: presses YES on the licence agreement when it shows (any
     * other dialog is left open, so the run times out) and, once JNLPstart.main returns, writes
     * the sheet and active date of the shown main window to the file args[0].
     */
    public static void main(String[] args) throws Exception {
        // StringBuffer is synchronized, and both the user thread and the main thread append to it.
        StringBuffer seen = new StringBuffer();
        Thread user = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof LicenseAgreement && w.isShowing()) {
                            // The pause lets the dialog finish showing before its button is
                            // searched; the click runs on the event thread and is waited for.
                            Thread.sleep(500);
                            SwingUtilities.invokeAndWait(button(w, "YES")::doClick);
                            seen.append("licence accepted\n");
                        }
                    }
                    Thread.sleep(200);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        user.setDaemon(true);
        user.start();
        JNLPstart.main(new String[0]);
        // An empty task on the event thread waits until the events queued so far have been handled
        // before the frames are inspected.
        SwingUtilities.invokeAndWait(() -> { });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof TimeManagerFrame && f.isShowing()) {
                TimeManagerFrame frame = (TimeManagerFrame) f;
                // The sheet index and the value of the ActiveDate name, which the first test
                // compares with DAILY_VIEW and today's serial.
                seen.append("window " + frame.jBook1.getSheet() + " " + frame.jBook1.rangeConvert("ActiveDate", "val") + "\n");
            }
        }
        Files.write(new File(args[0]).toPath(), seen.toString().getBytes());
        // The application's windows and the AWT event thread would otherwise keep this JVM
        // running.
        System.exit(0);
    }

    /**
     * Depth-first search for a button whose text equals the given text, returning null if none
     * matches; in main a null result makes the method reference throw NullPointerException, which
     * ends the user thread.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The site's date (its HTTP Date header) as the serial of the local day. */
    private long siteDay() throws Exception {
        // Opening and closing the stream sends the request; getDate then returns the response's
        // Date header in epoch milliseconds, which becomes a day in the machine's time zone.
        URLConnection conn = new URL(domain + "timemanager7/connect.txt").openConnection();
        conn.getInputStream().close();
        LocalDate day = LocalDate.ofInstant(Instant.ofEpochMilli(conn.getDate()), ZoneId.systemDefault());
        return ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), day);
    }
}
