/*
 * Runs the local start in a second JVM whose working directory is a fresh folder holding the three
 * shipped data files. That child is this class's main: it answers every dialog with its first
 * button, runs TimeManagerClass.main and prints one line about the showing main window. All of its
 * output goes to start.log. The parent waits up to two minutes, then checks the exit code and that
 * line.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldalix.timemanager7.ftpstart.TimeManagerClass;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local start: TimeManagerClass run in a data directory holding the shipped tm.vts, todo.vts
 * and parm.vts. The program reads its files from its working directory, so it runs in a child
 * JVM started there (main below), which reports what the main window shows.
 */
public class StartTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void theLocalStartShowsTodaysDailyView() throws Exception {
        for (String name : new String[] {"tm.vts", "todo.vts", "parm.vts"}) {
            try (InputStream in = StartTest.class.getResourceAsStream("/data/" + name)) {
                Files.copy(in, new File(data.getRoot(), name).toPath());
            }
        }
        // Falls back to java.class.path when the Surefire property is not set.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = data.newFile("start.log");
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
            StartTest.class.getName()).directory(data.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
        // A child still running after 120 s is killed, and the first assertion then fails with the
        // log as its message.
        boolean ended = child.waitFor(120, TimeUnit.SECONDS);
        if (!ended) child.destroyForcibly();
        String report = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue("the start did not end: " + report, ended);
        // Days since 1899-12-30, the count ActiveDate is reported as; two days later gives 2.
        long today = ChronoUnit.DAYS.between(LocalDate.of(1899, 12, 30), LocalDate.now());
        // Checked only after ended is asserted, since exitValue throws while the process is still
        // running.
        assertEquals(report, 0, child.exitValue());
        assertTrue(report, report.contains("main window shown, sheet " + TimeManagerFrame.DAILY_VIEW
            + ", ActiveDate " + today));
    }

    /** The child: answers any dialog with its first button, starts the program, reports the main window. */
    public static void main(String[] args) throws Exception {
        // Every 500 ms, each showing JDialog has its first JButton, found depth-first, clicked,
        // and the dialog's title is logged.
        Thread user = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = Ui.find((JDialog) w, JButton.class, null);
                        if (b != null) {
                            System.out.println("answered \"" + ((JDialog) w).getTitle() + "\" with " + b.getText());
                            SwingUtilities.invokeLater(b::doClick);
                        }
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so it never keeps the JVM alive on its own.
        user.setDaemon(true);
        user.start();
        // The frames are scanned once, right after main returns; if no TimeManagerFrame is showing
        // then, the child exits with code 1.
        TimeManagerClass.main(args);
        TimeManagerFrame[] shown = new TimeManagerFrame[1];
        for (Frame f : Frame.getFrames()) {
            if (f instanceof TimeManagerFrame && f.isShowing()) shown[0] = (TimeManagerFrame) f;
        }
        if (shown[0] == null) {
            System.out.println("no main window");
            System.exit(1);
        }
        String[] report = new String[1];
        // An exception while reading the book becomes the report line, so the parent's check fails
        // with the exception shown.
        SwingUtilities.invokeAndWait(() -> {
            try {
                report[0] = "main window shown, sheet " + shown[0].jBook1.getSheet() + ", ActiveDate "
                    + shown[0].jBook1.rangeConvert("ActiveDate", "val");
            } catch (Exception e) {
                report[0] = e.toString();
            }
        });
        System.out.println(report[0]);
        // The exit is explicit, since the showing window keeps the AWT event thread running.
        System.exit(0);
    }
}
