/*
 * Puts a bare MasterBook in a visible JFrame for each test and records the start-edit and
 * selection-changed events it fires, as strings in firing order. Input is given as synthetic key
 * and mouse events dispatched on the event thread, each followed by a flush of the queue. click
 * finds a cell's screen point by trial, and editor or editorOpen detect an open in-cell editor as
 * a visible JTextField child of the book. The tests check that a start-edit listener can cancel an
 * edit before the cell changes, and that a double click opens the editor on the cell's raw entry.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The book as the user works it: clicking, typing, keys, and the events the frame's handlers hang on. */
public class MasterBookInputTest {
    private JFrame frame;
    private MasterBook book;
    /**
     * Only touched on the event thread by the listeners, and read by the test after a flush.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void showBook() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            book = new MasterBook();
            frame.getContentPane().add(book);
            frame.setSize(600, 400);
            frame.setVisible(true);
            book.addStartEditListener(e -> events.add("start " + e.getEditString()));
            book.addSelectionChangedListener(e -> events.add("selection " + book.getRow() + "," + book.getCol()));
        });
        // Events from showing the frame are handled and then cleared, so that each test sees only
        // its own.
        flush();
        events.clear();
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void flush() throws Exception {
        // Two empty round trips let events queued during the first one run as well.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void key(Component target, int code, char ch) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A KEY_PRESSED event is always sent, and a KEY_TYPED event only for a real character;
            // no KEY_RELEASED event is sent.
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) {
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
        });
        flush();
    }

    private JTextField editor() {
        // The open editor is taken to be the first visible JTextField among the book's children.
        for (Component c : book.getComponents()) {
            if (c instanceof JTextField && c.isVisible()) return (JTextField) c;
        }
        throw new AssertionError("no cell editor is open");
    }

    private boolean editorOpen() {
        for (Component c : book.getComponents()) {
            if (c instanceof JTextField && c.isVisible()) return true;
        }
        return false;
    }

    /** Clicks a cell on screen: the first point, scanning the grid, that selects it. */
    private void click(int row, int col, int clicks) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The scan starts at x 45 and y 25 and steps 6 px across and 4 px down. Every press
            // moves the selection, so the events list also collects the cells passed on the way.
            for (int y = 25; y < book.getHeight(); y += 4) {
                for (int x = 45; x < book.getWidth(); x += 6) {
                    book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
                    if (book.getRow() == row && book.getCol() == col) {
                        // The second press at the same point carries a click count of 2, which
                        // makes it a double click.
                        if (clicks == 2) book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 2, false));
                        return;
                    }
                }
            }
            // Thrown inside invokeAndWait, this error reaches the test wrapped in an
            // InvocationTargetException.
            throw new AssertionError("cell " + row + "," + col + " not on screen");
        });
        flush();
    }

    @Test
    public void aStartEditListenerThatCancelsKeepsTheCellAsItWas() throws Exception {
        book.setEntry(0, 0, "kept");
        // This listener is added after the recording one and cancels every edit as soon as it
        // starts.
        book.addStartEditListener(e -> book.cancelEdit());
        key(book, KeyEvent.VK_UNDEFINED, 'x');
        assertFalse(editorOpen());
        assertEquals("kept", book.getEntry(0, 0));
    }

    @Test
    public void clicksSelectCellsAndDoubleClickEditsTheEntry() throws Exception {
        book.setEntry(4, 2, "=1+2");
        click(4, 2, 1);
        // contains is used because the scan also records the cells it selected before reaching
        // 4,2.
        assertTrue(events.contains("selection 4,2"));
        click(4, 2, 2);
        assertTrue(events.contains("start =1+2"));
        // The editor shows the formula as entered, not its result of 3.
        assertEquals("=1+2", editor().getText());
    }
}
