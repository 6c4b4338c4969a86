/*
 * Tests the sheet Controller against a View of a new book, on a 600 by 400 panel without a layout
 * manager. setUp adds a listener that logs each edit start, end and cancel into events and lets
 * every edit through. The tests press keys and open edits through the controller, then check the
 * view's active cell and selection, the book's cell contents and the logged events.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.f1j.mvc.Adapter;
import com.f1j.util.TextBuffer;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/** The sheet controller moving the active cell and editing cells on a sheet view. */
public class ControllerTest {
    private BookImpl book;
    private View view;
    private Controller controller;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        book = new BookImpl();
        JPanel panel = new JPanel(null);
        panel.setSize(600, 400);
        view = new View(book, new Adapter(panel, null));
        controller = new Controller(view);
        controller.addControllerListener(new ControllerListener() {
            // Returning false from editEnded lets the commit go ahead; the veto test shows that
            // true keeps the edit open.
            public boolean editStarting(TextBuffer text, boolean inEditBar) { events.add("start " + text); return false; }
            public boolean editEnded(TextBuffer text, boolean inEditBar) { events.add("end " + text); return false; }
            public void editCanceled() { events.add("cancel"); }
            public boolean hyperlinkClicked(String url, int type) { return false; }
            public void objectClicked(GRObject o) { }
            public void objectDoubleClicked(GRObject o) { }
        });
    }

    @Test
    public void arrowKeysMoveTheActiveCellAndShiftExtendsTheSelection() {
        // From A1: down, down, right gives row 2, column 1; Home goes to column 0 and Up to row 1.
        controller.keyPressed(null, KeyEvent.VK_DOWN);
        controller.keyPressed(null, KeyEvent.VK_DOWN);
        controller.keyPressed(null, KeyEvent.VK_RIGHT);
        assertEquals(2, view.getActiveRow());
        assertEquals(1, view.getActiveCol());
        controller.keyPressed(null, KeyEvent.VK_HOME);
        assertEquals(0, view.getActiveCol());
        controller.keyPressed(null, KeyEvent.VK_UP);
        assertEquals(1, view.getActiveRow());

        // The selection grows from the active cell at row 1 to row 3, column 2, so the range
        // covers rows 1 to 3 and ends at column 2.
        controller.moveCurExtent(3, 2, false);
        CellRange r = view.getSelection().getRange(0);
        assertEquals(1, r.row1);
        assertEquals(3, r.row2);
        assertEquals(2, r.col2);
    }

    @Test
    public void anInCellEditIsCommittedByEnterWhichMovesDown() throws Exception {
        controller.keyPressed(null, KeyEvent.VK_RIGHT);
        // startEdit returns true when an edit opens, here seeded with "4"; after replaceSelection
        // the edit holds "42".
        assertTrue(controller.startEdit(false, false, true, 0, "4"));
        assertTrue(controller.isEditing());
        controller.getCurCellEdit().replaceSelection("42");

        // Enter commits 42 as a number into row 0, column 1 and moves down to row 1, column 1; the
        // log holds the start text, then the end text.
        controller.keyPressed(null, KeyEvent.VK_ENTER);

        assertFalse(controller.isEditing());
        assertEquals(42, book.getNumber(0, 0, 1), 0);
        assertEquals(1, view.getActiveRow());
        assertEquals(1, view.getActiveCol());
        assertEquals("[start 4, end 42]", events.toString());
    }

    @Test
    public void tabCommitsAndMovesAcrossAndEscapeCancels() throws Exception {
        book.setEntry(0, 0, 0, "old");
        // With no seed text, the edit opens on the cell's current text, "old".
        controller.startEdit(false, false, true, 0, null);
        assertEquals("old", controller.getCurCellEdit().getText());
        controller.getCurCellEdit().setCheckedText("new");
        // Tab commits "new" and moves one column right.
        controller.keyPressed(null, KeyEvent.VK_TAB);
        assertEquals("new", book.getText(0, 0, 0));
        assertEquals(1, view.getActiveCol());

        controller.startEdit(false, false, true, 0, "typed");
        // Escape drops "typed": the cell keeps no text and the listener's last event is the
        // cancel.
        controller.keyPressed(null, KeyEvent.VK_ESCAPE);
        assertFalse(controller.isEditing());
        assertEquals("", book.getText(0, 0, 1));
        assertEquals("cancel", events.get(events.size() - 1));
    }

    @Test
    public void aListenerVetoKeepsTheEditOpen() throws Exception {
        controller.addControllerListener(new ControllerListener() {
            public boolean editStarting(TextBuffer text, boolean inEditBar) { return false; }
            public boolean editEnded(TextBuffer text, boolean inEditBar) { return text.toString().startsWith("bad"); }
            public void editCanceled() { }
            public boolean hyperlinkClicked(String url, int type) { return false; }
            public void objectClicked(GRObject o) { }
            public void objectDoubleClicked(GRObject o) { }
        });
        // The second listener vetoes any text that starts with "bad", so Enter leaves the edit
        // open, the active row unchanged and the cell empty; after the text is changed to "good
        // entry", Enter commits it.
        controller.startEdit(false, false, true, 0, "bad entry");
        controller.keyPressed(null, KeyEvent.VK_ENTER);
        assertTrue(controller.isEditing());
        assertEquals(0, view.getActiveRow());
        assertEquals(Book.eTypeEmpty, book.getType(0, 0, 0));

        controller.getCurCellEdit().setCheckedText("good entry");
        controller.keyPressed(null, KeyEvent.VK_ENTER);
        assertFalse(controller.isEditing());
        assertEquals("good entry", book.getText(0, 0, 0));
    }

    @Test
    public void committingEmptyTextClearsTheCellAndLockedCellsAreNotEdited() throws Exception {
        book.setEntry(0, 0, 0, "17");
        controller.startEdit(false, false, true, 0, null);
        // Committing empty text makes the cell empty, not a cell holding "".
        controller.getCurCellEdit().setCheckedText("");
        controller.keyPressed(null, KeyEvent.VK_ENTER);
        assertEquals(Book.eTypeEmpty, book.getType(0, 0, 0));

        // With the locked-cell message off, the refused edit shows nothing; once protection is on,
        // the test expects the current cell to be locked, and startEdit returns false.
        view.getSheetViewInfo().showLockedError = false;
        book.getSheet(0).setEnableProtection(true, null);
        assertTrue(controller.isCurCellLocked());
        assertFalse(controller.startEdit(false, false, true, 0, "x"));
    }
}
