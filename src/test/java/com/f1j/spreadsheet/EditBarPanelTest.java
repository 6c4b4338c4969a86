/*
 * Drives an edit bar attached to a sheet view through its controller, checking the bar's layout,
 * what it shows for the active cell, and how text typed into it reaches the cell. Each test gets a
 * fresh book, view, controller and bar from setUp. The bar is linked to the view by assigning
 * view.editBar, and its container is sized to the full 600-pixel width at the bar's preferred
 * height. Some steps run on or wait for the Swing event thread so that queued updates have landed
 * before the asserts.
 */
package com.f1j.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Rect;

import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The edit bar of a sheet view: its layout, the active cell's entry in it, editing in it. */
public class EditBarPanelTest {
    private BookImpl book;
    private View view;
    private Controller controller;
    private EditBarPanel bar;

    @Before
    public void setUp() throws Exception {
        book = new BookImpl();
        JPanel panel = new JPanel(null);
        panel.setSize(600, 400);
        view = new View(book, new Adapter(panel, null));
        controller = new Controller(view);
        bar = new EditBarPanel(controller);
        view.editBar = bar;
        ((JComponent) bar.getAdapter().getContainer()).setBounds(0, 0, 600, bar.getPreferredHeight());
    }

    /**
     * Posts an empty task and blocks until the event thread has run it. Work queued before it has
     * therefore run too.
     */
    private static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void theBarLaysOutItsReferenceBoxAndTextArea() throws Exception {
        // The selection refresh runs on the event thread, and invokeAndWait returns only after it
        // has finished, so the bounds read below are settled.
        SwingUtilities.invokeAndWait(bar::refreshSelection);
        Rect r = new Rect();
        bar.editArea.getBounds(r);
        // With the container 600 pixels wide, the text area starts 90 pixels in and stops 3 short
        // of the right edge, which gives 600 - 3 - 90 = 507 pixels of width.
        assertEquals(90, r.x);
        assertEquals(2, r.y);
        assertEquals(600 - 3 - 90, r.width);
        assertEquals(bar.getTextAreaHeight() + 7, bar.getPreferredHeight());
    }

    @Test
    public void theBarShowsTheActiveCellsEntry() throws Exception {
        book.setEntry(0, 1, 1, "hello");
        book.setEntry(0, 2, 1, "=1+2");
        // From the starting cell 0,0, one step down and one step right lands on row 1, column 1,
        // where "hello" was put.
        controller.keyPressed(null, KeyEvent.VK_DOWN);
        controller.keyPressed(null, KeyEvent.VK_RIGHT);
        settle();
        assertEquals("hello", bar.editArea.getText());
        controller.keyPressed(null, KeyEvent.VK_DOWN);
        settle();
        // One more step down reaches row 2, column 1. The bar shows the formula as entered, not
        // its result.
        assertEquals("=1+2", bar.editArea.getText());
    }

    @Test
    public void textTypedInTheBarGoesToTheCellEditorAndTheCell() throws Exception {
        // A mouse press inside the bar starts an edit of the active cell, which is still 0,0.
        controller.mouseDown(bar.editArea, 5, 5);
        assertTrue(controller.isEditing());
        bar.editArea.setCheckedText("world");
        assertEquals("world", controller.getEditInfo().getInCellEdit().getText());
        // Enter commits the edit to the cell that was active when editing began.
        controller.keyPressed(bar.editArea, KeyEvent.VK_ENTER);
        assertEquals("world", book.getText(0, 0, 0));
    }
}
