/*
 * Drives one trial-mode main window, opened by Organiser.open and shared by all tests, through
 * Save, window closing, a Help menu item and Ctrl+L, and checks the message box or licence window
 * each one raises. Actions that raise a box start with invokeLater, so the test thread stays free
 * to read the box through message and answer it with Ui.press. Organiser.flush runs before the
 * checks on the result.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldalix.timemanager7.login.LicenseAgreement;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Save, exit and the Help messages in the local start, whose parm.vts marks a trial installation:
 * one main window for the class, built as TimeManagerClass builds it (Organiser). The web start's
 * saving, backup, restore, help page and licence are in jnlpstart.LicenceTest.
 */
public class SaveTest {
    /**
     * Shared by every test, so an edit or selection made in one test is still there in the next.
     */
    private static TimeManagerFrame frame;

    @BeforeClass
    public static void open() throws Exception {
        frame = Organiser.open();
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void theTrialInstallationRefusesToSaveWithTheTrialMessage() throws Exception {
        // Read before the edit, so the comparison after the refused save shows that tm.vts is byte
        // for byte as shipped.
        byte[] shipped = Files.readAllBytes(Paths.get("tm.vts"));
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame.jBook1.setEntry(TimeManagerFrame.DAILY_VIEW, 5, 3, "Dentist");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The click is still running while the test thread finds the Trial Mode box and presses
        // its OK.
        SwingUtilities.invokeLater(frame.saveButton::doClick);
        assertEquals("Cannot save with trial version. \nPlease upgrade software", message("Trial Mode"));
        Ui.press("Trial Mode", "OK");
        Organiser.flush();
        assertArrayEquals(shipped, Files.readAllBytes(Paths.get("tm.vts")));
        assertFalse(new File("tm.vts.bak").exists());
    }

    @Test
    public void closingTheWindowWithUnsavedChangesAsksToSaveFirst() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A one-cell selection, so the Delete pressed next is an unsaved change when the
                // window is asked to close.
                frame.jBook1.setSelection(7, 3, 7, 3);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Organiser.flush();
        key(KeyEvent.VK_DELETE, 0);
        // A closing event, as from the window's close box; Cancel on the EXIT question must leave
        // the window showing.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Do you want to save changes before exiting?", message("EXIT"));
        Ui.press("EXIT", "Cancel");
        Organiser.flush();
        assertTrue(frame.isShowing());
    }

    @Test
    public void directorySpecificationsNameTheDataDirectory() throws Exception {
        menu("Help", "Directory Specifications");
        String text = message("Directory Specifications");
        Ui.press("Directory Specifications", "OK");
        // The match includes the two spaces and the line break after ./, and the backup advice
        // must name this JVM's user.home.
        assertTrue(text, text.contains("Your data files are kept at: ./  \n"));
        assertTrue(text, text.contains("Copy the entire contents of " + System.getProperty("user.home") + " to backup"));
    }

    @Test
    public void ctrlLShowsTheLicenceAgreement() throws Exception {
        SwingUtilities.invokeLater(() -> {
            key(KeyEvent.VK_CONTROL, KeyEvent.CTRL_DOWN_MASK);
            key(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK);
        });
        // Polls every 50 ms for up to 20 s. YES is clicked before the assertion, so the window is
        // closed even when its text is wrong.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof LicenseAgreement && w.isShowing()) {
                    String text = Ui.find(w, JTextPane.class, null).getText();
                    SwingUtilities.invokeAndWait(Ui.find(w, javax.swing.JButton.class, "YES")::doClick);
                    assertTrue(text, text.startsWith("TIME MANAGER 7 - TRIAL LICENCE AGREEMENT"));
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no licence agreement showed up");
    }

    /** A key pressed on the book, as the frame's key listener gets it. */
    private static void key(int code, int modifiers) {
        Runnable press = () -> frame.jBook1.dispatchEvent(new KeyEvent(frame.jBook1, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
        // On the event thread, as in the Ctrl+L test, the press runs in place, since invokeAndWait
        // may not be called from there.
        if (SwingUtilities.isEventDispatchThread()) {
            press.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(press);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Chooses a menu item; what it opens is left showing. */
    private static void menu(String menu, String item) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            // The menu title is part of the loop test, so the items of other menus are never
            // looked at. Null items, such as separators, are skipped.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
                    SwingUtilities.invokeLater(m.getItem(j)::doClick);
                    return;
                }
            }
        }
        fail("no menu item " + menu + " > " + item);
    }

    /** The message of the message box with this title. */
    private static String message(String title) throws Exception {
        // getMessage returns an Object, which is made into text here. Ui.window waits up to 20 s
        // for the box to show.
        return String.valueOf(Ui.find(Ui.window(title), JOptionPane.class, null).getMessage());
    }
}
