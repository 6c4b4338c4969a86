package com.taldalix.timemanager7;

import static com.taldalix.timemanager7.TimeManagerFrame.DAILY_VIEW;
import static com.taldalix.timemanager7.TimeManagerFrame.YEAR_VIEW;
import static com.taldalix.timemanager7.ViewsTest.TODAY;
import static com.taldalix.timemanager7.ViewsTest.Y;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.taldalix.timemanager7.jnlpstart.JNLPstart;
import com.taldalix.timemanager7.login.LicenseAgreement;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vendorsite.VendorSite;

/**
 * Previous and next year in the web start, where a new user's 30-day trial lets the program save:
 * the shown year's diary goes to tm<year>.vts and the other year's comes back from its file.
 * The start runs in its own JVM (main below) with a fresh home directory.
 */
public class ViewsWebStartTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void previousAndNextYearWriteTheYearsFileAndReadTheOtherBack() throws Exception {
        // Port 0 takes any free port, and the child is pointed at it through tm7.domain. The
        // finally block stops the server even if the child fails.
        HttpServer site = VendorSite.start(0);
        File out = home.newFile(), user;
        try {
            user = home.newFolder();
            String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            // A fresh user.home makes the start see a new user with a fresh trial. The program
            // keeps its files under TimeManager7 there.
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + user,
                "-Dtm7.domain=http://127.0.0.1:" + site.getAddress().getPort() + "/", "-cp", classPath,
                ViewsWebStartTest.class.getName(), out.getPath())
                .redirectErrorStream(true).redirectOutput(new File(user, "log")).start();
            // A child that does not finish in time is killed and waited for. Its missing or
            // partial output file then fails the assertion below.
            if (!p.waitFor(100, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        } finally {
            site.stop(0);
        }
        // The exact transcript. It leaves no room for any "dialog" line, so an unexpected dialog
        // during the run fails here.
        assertEquals("next: Year " + (Y + 1) + ", active " + ViewsTest.serial(TODAY.withDayOfYear(1).plusYears(1))
            + "\nprevious: Year " + Y + "\ntoday: Dentist\n", new String(Files.readAllBytes(out.toPath())));
        File dir = new File(user, "TimeManager7");
        // Going to the next year saves this year's diary with the entry, and the next year's file
        // holds none.
        assertEquals("Dentist", yearFile(new File(dir, "tm" + Y + ".vts")));
        assertEquals("", yearFile(new File(dir, "tm" + (Y + 1) + ".vts")));
    }

    /** Today's 9:00 appointment as a year's file holds it (the SCHEDULE range on its first sheet). */
    private static String yearFile(File f) throws Exception {
        MasterBook year = new MasterBook();
        year.read(f.getPath(), new FileManagement().readParams);
        // Row is today's day of the year, column 19 on the first sheet.
        return year.getText(0, TODAY.getDayOfYear(), 19);
    }

    /**
     * The new user, in the JVM of the start: accepts the licence, enters a 9:00 appointment for
     * today, goes to the next year and back, opens today again, and writes what each step shows
     * to the file args[0]; any other dialog is reported and closed.
     */
    public static void main(String[] args) throws Exception {
        // StringBuffer, because the dialog thread and main both append to it.
        StringBuffer seen = new StringBuffer();
        Thread user = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Pauses before answering so the dialog can finish showing. The
                            // licence gets YES, any other dialog its first button, and only the
                            // others are recorded.
                            Thread.sleep(500);
                            AbstractButton b = Ui.find((JDialog) w, AbstractButton.class, w instanceof LicenseAgreement ? "YES" : null);
                            if (!(w instanceof LicenseAgreement)) seen.append("dialog " + ((JDialog) w).getTitle() + "\n");
                            SwingUtilities.invokeAndWait(b::doClick);
                        }
                    }
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        user.setDaemon(true);
        user.start();
        JNLPstart.main(new String[0]);
        // Sets ViewsTest.frame so ViewsTest's helpers work on this start's frame.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof TimeManagerFrame && f.isShowing()) ViewsTest.frame = (TimeManagerFrame) f;
        }
        TimeManagerFrame frame = ViewsTest.frame;
        Organiser.flush();
        ViewsTest.enter(ViewsTest.dailyRow(9), 3, "Dentist");
        ViewsTest.view("Annual");
        ViewsTest.on(frame.nextDayButton::doClick);
        seen.append("next: " + ViewsTest.text(YEAR_VIEW, 0, 3) + ", active " + frame.jBook1.getNumber(DAILY_VIEW, 0, 2) + "\n");
        ViewsTest.on(frame.previousDayButton::doClick);
        seen.append("previous: " + ViewsTest.text(YEAR_VIEW, 0, 3) + "\n");
        ViewsTest.openDay(TODAY);
        seen.append("today: " + ViewsTest.text(DAILY_VIEW, ViewsTest.dailyRow(9), 3) + "\n");
        // Written with the default charset, which is also what the test uses to read it back.
        Files.write(new File(args[0]).toPath(), seen.toString().getBytes());
        System.exit(0);
    }
}
