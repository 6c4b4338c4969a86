package com.taldalix.timemanager7.ftpstart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldalix.timemanager7.MasterBook;
import com.taldalix.timemanager7.Ui;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ftpsite.FtpSite;

/**
 * The FTP remote mode against the local FTP server (FtpSite, started here on a free port): two
 * computers of one user, each a data directory with the shipped workbooks and a parm.vts with
 * RemoteActivated 1 pointing at the server. TimeManagerClass reads its files from its working
 * directory, so each computer runs in a child JVM started there (main below), which plays the
 * user through the menus and dialogs and reports the window titles it sees.
 */
public class FtpModeTest {
    @Rule
    public TemporaryFolder dirs = new TemporaryFolder();

    private File site;
    private FtpServer server;

    @Before
    public void startServer() throws Exception {
        site = dirs.newFolder("site");
        // Port 0 lets the server take a free port. The user and password are the ones computer()
        // writes into parm.vts.
        server = FtpSite.start(0, site, "jdoe", "secret");
    }

    @After
    public void stopServer() {
        // Each test gets its own server and port, so the previous one is stopped here.
        server.stop();
    }

    @Test
    public void filesUploadedOnOneComputerAreDownloadedByteForByteOnAnother() throws Exception {
        // RemoteMode 0 with the right password, so this computer starts in local mode without any
        // dialog.
        File first = computer("first", 0, "secret");
        // The host:port/ prefix that the remote titles and ftplog.txt put before a file name.
        String url = "127.0.0.1:" + FtpSite.port(server) + "/";
        assertEquals("Time Manager 7 - Local Mode - tm.vts\n"
            + "help: Remote Mode Instructions\n"
            + "Time Manager 7 - Remote Mode - " + url + "tm.vts\n"
            + "saved: Time Manager 7 - Remote Mode - " + url + "tm.vts\n", run(first, "first"));
        // the save wrote tm.vts anew and sent it; each of the 6 transfers passed the size check
        assertFalse(Arrays.equals(shipped("tm.vts"), bytes(new File(first, "tm.vts"))));
        for (String name : new String[] {"tm.vts", "todo.vts", "parm.vts"}) {
            assertArrayEquals(name, bytes(new File(first, name)), bytes(new File(site, name)));
        }
        String log = new String(bytes(new File(first, "ftplog.txt")), StandardCharsets.UTF_8);
        // The limit -1 keeps trailing empty pieces, so a "Save complete" at the very end still
        // counts. For example, "x Save complete y Save complete" gives 3 pieces, which is 2 saves.
        assertEquals(log, 6, log.split("Save complete", -1).length - 1);

        // a wrong password at the start: reported with the logon error, local mode; then the
        // download from the menu
        File second = computer("second", 1, "wrong");
        // The order matters: main answers Remote Access Unavailable first, then Logon Error
        // Message.
        assertEquals("answered Remote Access Unavailable\n"
            + "answered Logon Error Message\n"
            + "Time Manager 7 - Local Mode - tm.vts\n"
            + "Time Manager 7 - Remote Mode - " + url + "tm.vts\n", run(second, "second"));
        // This compares with the tm.vts that the first computer saved, not with the shipped one.
        assertArrayEquals(bytes(new File(first, "tm.vts")), bytes(new File(second, "tm.vts")));
        assertTrue(new String(bytes(new File(second, "ftplog.txt"))).contains(
            "Downloading this File Path: " + url + "tm.vts\nLocal size = " + new File(first, "tm.vts").length()
            + "  Remote size = " + new File(first, "tm.vts").length() + "\nSave complete"));
    }

    /**
     * A data directory with the shipped tm.vts, todo.vts and help workbook, and the shipped
     * parm.vts turned to remote mode and pointed at the server, as the README's try does.
     */
    private File computer(String name, int remoteMode, String password) throws Exception {
        File dir = dirs.newFolder(name);
        // The Help folder must exist before the help workbook is written into it.
        new File(dir, "Help").mkdir();
        Files.write(new File(dir, "Help/Remote Mode Instructions.vts").toPath(), shipped("Help/Remote Mode Instructions.vts"));
        Files.write(new File(dir, "tm.vts").toPath(), shipped("tm.vts"));
        Files.write(new File(dir, "todo.vts").toPath(), shipped("todo.vts"));
        // replace changes every match and silently does nothing if the shipped text lacks it. The
        // B1 to B3 lines go after the shipped content, and the host:port in B1 has no trailing
        // slash.
        String parm = new String(shipped("parm.vts"), StandardCharsets.UTF_8)
            .replace("name RemoteActivated 0", "name RemoteActivated 1")
            .replace("name RemoteMode 0", "name RemoteMode " + remoteMode)
            + "B1 - '127.0.0.1:" + FtpSite.port(server) + "\nB2 - jdoe\nB3 - " + password + "\n";
        Files.write(new File(dir, "parm.vts").toPath(), parm.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static byte[] shipped(String name) throws Exception {
        // A missing resource gives null, so readAllBytes fails with NullPointerException.
        try (InputStream in = FtpModeTest.class.getResourceAsStream("/data/" + name)) {
            return in.readAllBytes();
        }
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    /** Runs main below in a new JVM in the data directory and returns its report lines. */
    private String run(File dir, String part) throws Exception {
        // Under Surefire, java.class.path may not hold the test classes, so its test class path is
        // used when set.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = dirs.newFile(part + ".log");
        // The working directory selects the computer, because TimeManagerClass reads its files
        // from there. Stderr is merged so stack traces land in the log.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
            FtpModeTest.class.getName(), part).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        // Any failure before System.exit leaves the child running until it is killed here. The
        // report then holds only the lines written so far.
        if (!child.waitFor(120, TimeUnit.SECONDS)) child.destroyForcibly();
        StringBuilder report = new StringBuilder();
        for (String line : Files.readAllLines(log.toPath())) {
            // Only report lines count; 8 is the length of "report: ".
            if (line.startsWith("report: ")) report.append(line.substring(8)).append('\n');
        }
        return report.toString();
    }

    /**
     * The user at one computer, in the data directory. First: starts (local mode), asks for more
     * information on remote mode, sends the local files to the server, saves. Second: starts with
     * a wrong password (answers both messages), then brings the files from the server, typing the
     * right password into the parameters.
     */
    public static void main(String[] args) throws Exception {
        TimeManagerClass start = new TimeManagerClass();
        if (args[0].equals("first")) {
            // With RemoteMode 0 no dialog opens during startup, so it can run on this thread.
            start.jbInit();
            FtpOperation frame = frame();
            report(frame.getTitle());
            click(frame, "Switch to Remote Mode");
            Ui.press("Remote Mode Options", "OK");
            Window help = Ui.window("Help");
            SwingUtilities.invokeAndWait(() -> {
                try {
                    report("help: " + Ui.find(help, MasterBook.class, null).getText(0, 0));
                } catch (Exception e) {
                    report(e.toString());
                }
                help.dispose();
            });
            click(frame, "Switch to Remote Mode");
            choose("Update Remote Server with Local Files");
            Ui.press("Remote Server Parameters", "OK");
            report(title(frame));
            click(frame, "Save");
            report("saved: " + title(frame));
        } else {
            // With the wrong password, startup shows modal dialogs and blocks until they are
            // answered, so it runs apart while this thread answers them.
            Thread starting = new Thread(() -> {
                try {
                    start.jbInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            starting.start();
            Ui.press("Remote Access Unavailable", "OK");
            report("answered Remote Access Unavailable");
            Ui.press("Logon Error Message", "OK");
            report("answered Logon Error Message");
            // The main window is looked up only after startup has finished.
            starting.join();
            FtpOperation frame = frame();
            report(title(frame));
            click(frame, "Switch to Remote Mode");
            choose("Update Local Computer with Remote Server Files");
            Window parameters = Ui.window("Remote Server Parameters");
            // The right password is typed on the event thread before OK is pressed.
            SwingUtilities.invokeAndWait(() -> Ui.find(parameters, JPasswordField.class, null).setText("secret"));
            Ui.press("Remote Server Parameters", "OK");
            report(title(frame));
        }
        // The open frames would keep the JVM alive. The exit code is always 0; only the report
        // lines are checked.
        System.exit(0);
    }

    private static void report(String line) {
        System.out.println("report: " + line);
    }

    private static FtpOperation frame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof FtpOperation && f.isShowing()) return (FtpOperation) f;
        }
        throw new AssertionError("no main window");
    }

    /** The frame's title once the event queue has handled what is queued now. */
    private static String title(Frame frame) throws Exception {
        // An empty task run and waited for means everything queued before it, such as a click, has
        // been handled.
        SwingUtilities.invokeAndWait(() -> { });
        return frame.getTitle();
    }

    /** Clicks the menu item with this text in the frame's menu bar (later, on the event queue). */
    private static void click(Frame frame, String text) {
        JMenuBar bar = ((FtpOperation) frame).getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                // getItem returns null for separators. Submenus are not searched, and the first
                // match wins.
                if (item != null && text.equals(item.getText())) {
                    // invokeLater is used so that a modal dialog opened by the action does not
                    // block this thread, which must answer it.
                    SwingUtilities.invokeLater(item::doClick);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Chooses this option in the Remote Mode Options dialog and presses OK. */
    private static void choose(String option) throws Exception {
        Window dialog = Ui.window("Remote Mode Options");
        // The choice is made and waited for on the event thread, so it is set before OK is
        // pressed.
        SwingUtilities.invokeAndWait(Ui.find(dialog, JRadioButton.class, option)::doClick);
        Ui.press("Remote Mode Options", "OK");
    }
}
