/*
 * Opens the organiser once on fresh data and adds two list sheets through the Worksheet menus, a
 * to-do sheet named Errands and a call sheet named Phone, keeping their indices for all tests.
 * Each list test first rewrites its sheet through list, which clears columns 2 and 3 from row
 * index 2 down and enters item and due-date pairs, so no earlier test's items remain. Most tests
 * then select a row, call one of the frame's button handlers on the event thread, answer any
 * CAUTION dialog and check the cells. Items copied or cut to today's action items are found on the
 * daily view and checked against their stored copy on the TO_DO sheet. The address-book tests
 * build boxes at row 4 and measure the book by the row where it ends.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.f1j.spreadsheet.CellFormat;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The to-do and call lists (sheets added from todo.vts), today's action items and the address
 * book, worked through the main window's handlers on the shipped workbooks.
 */
public class ListsTest {
    private static TimeManagerFrame frame;
    private static MasterBook book;
    /**
     * Sheet index of the Errands to-do sheet, read from the current sheet right after it is added.
     */
    private static int toDo;
    /**
     * Sheet index of the Phone call sheet, found the same way.
     */
    private static int calls;

    @BeforeClass
    public static void openWithAToDoAndACallSheet() throws Exception {
        frame = Organiser.open();
        book = frame.jBook1;
        toDo = addSheet(() -> frame.jMenuAdditionalToDo_actionPerformed(null), "Errands");
        // The call sheet is added with the daily view current, not the freshly added to-do sheet.
        Organiser.edt(() -> book.setSheet(TimeManagerFrame.DAILY_VIEW));
        calls = addSheet(() -> frame.jMenuAdditionalCallSheet_actionPerformed(null), "Phone");
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Worksheet > Additional ... Sheet, named as asked; gives the new sheet's index. */
    private static int addSheet(Organiser.Job menu, String name) throws Exception {
        // The menu handler leaves the naming dialog up, and edt returns while it is showing.
        Organiser.edt(menu);
        JTextField field = Ui.find(Ui.window("Additional View"), JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> field.setText(name));
        Ui.press("Additional View", "OK");
        Organiser.flush();
        // Relies on the handler making the new sheet current once OK is pressed.
        return book.getSheet();
    }

    /** Shows the list sheet with these items and due dates from row 3 on, the rest cleared. */
    private static void list(int sheet, String... itemsAndDates) throws Exception {
        Organiser.edt(() -> {
            book.setSheet(sheet);
            // Clears rows 2 to 150 of the item and due-date columns, so only the given pairs
            // remain.
            book.clearRange(2, 2, 150, 3, (short) 2);
            // Values go in pairs: i / 2 picks the row and i % 2 the column. For example, i = 2
            // puts the second item at row 3, column 2, and i = 3 puts its date at row 3, column 3.
            for (int i = 0; i < itemsAndDates.length; i++) book.setEntry(2 + i / 2, 2 + i % 2, itemsAndDates[i]);
        });
    }

    private static void select(int row, int col) throws Exception {
        Organiser.edt(() -> book.setSelection(row, col, row, col));
    }

    /** The row of today's action items (0-based, on the daily view) holding text, or -1. */
    private static int actionItemRow(String text) throws Exception {
        // Scans rows 2 to 34 of column 5 on the daily view and returns the first match.
        for (int r = 2; r < 35; r++) {
            if (book.getText(TimeManagerFrame.DAILY_VIEW, r, 5).equals(text)) return r;
        }
        return -1;
    }

    /** Today's row of the TO_DO sheet, where the action items are kept. */
    private static String storedActionItem(int dailyRow) throws Exception {
        // Daily rows below 19 map to column row - 1 and later rows to row - 2. For example, row 5
        // maps to column 4 and row 21 to column 19, so daily row 19 has no stored column.
        int col = dailyRow < 19 ? dailyRow - 1 : dailyRow - 2;
        // The stored copy sits on the TO_DO sheet in the row given by the frame's dateRow minus
        // one.
        return book.getText(TimeManagerFrame.TO_DO, frame.dateRow - 1, col);
    }

    @Test
    public void anItemTypedIntoTheListStaysInItsRow() throws Exception {
        list(toDo);
        Ui.click(book, 2, 2);
        // The tab moves from the item column to the due-date column before the date is typed.
        Ui.type("Buy milk\t12/20/2026");
        Ui.key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        assertEquals("Buy milk", book.getText(2, 2));
        // The due date is compared as formatted text, since getText may not give it in that form.
        assertEquals("12/20/2026", book.getFormattedText(2, 3));
        // After the down key the cursor must be one row lower in the date column.
        assertEquals(3, book.getRow());
        assertEquals(3, book.getCol());
        assertTrue("Tab to the due date scrolled the item out of sight", book.getLeftCol() <= 2);
        // The row number in column 1 is filled in for the first item.
        assertEquals("1", book.getText(2, 1));
        // Typing an item is expected to flag the workbook for saving on exit.
        assertTrue(frame.saveFileOnExit);
    }

    @Test
    public void insertGivesTheFirstItemANewNumberedRowAbove() throws Exception {
        list(toDo, "Buy milk", "3/5/2030", "Post letter", "");
        select(2, 2);
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        assertEquals("", book.getText(2, 2));
        assertEquals("Buy milk", book.getText(3, 2));
        assertEquals("Post letter", book.getText(4, 2));
        // Each number cell adds one to the number cell above it. The new row at index 2 refers to
        // B2 (A1 rows are 1-based), and the renumbering shows through the third item's text of 3.
        assertEquals("=B2+1", book.getEntry(2, 1));
        assertEquals("=B3+1", book.getEntry(3, 1));
        assertEquals("=B4+1", book.getEntry(4, 1));
        assertEquals("3", book.getText(4, 1));
        CellFormat cf = book.getCellFormat(2, 2, 2, 3);
        // The new row is left unlocked so the user can type into it, and it gets the same bottom
        // border value as the other item rows.
        assertFalse("the new row takes an item", cf.isLocked());
        assertEquals(1, cf.getBottomBorder());
    }

    @Test
    public void deleteRemovesTheItemAndRenumbersTheRows() throws Exception {
        list(toDo, "Wash car", "", "Buy bread", "", "Fix gate", "");
        // Buy bread is at row 3, the middle item.
        select(3, 2);
        Organiser.edt(() -> frame.deleteItemButton_actionPerformed(null));
        Ui.press("CAUTION!", "Yes");
        Organiser.flush();
        assertEquals("Wash car", book.getText(2, 2));
        assertEquals("Fix gate", book.getText(3, 2));
        // Fix gate moves up into row 3, and its formula there still counts from the row above,
        // giving 2.
        assertEquals("=B3+1", book.getEntry(3, 1));
        assertEquals("2", book.getText(3, 1));
    }

    @Test
    public void sortOrdersTheItemsByDueDate() throws Exception {
        // One item has no date, so the sort must place it after both dated items.
        list(toDo, "Renew passport", "3/5/2030", "Some day", "", "Book dentist", "1/2/2030");
        Organiser.edt(() -> frame.sortButton_actionPerformed(null));
        assertEquals("Book dentist", book.getText(2, 2));
        assertEquals("Renew passport", book.getText(3, 2));
        assertEquals("Some day", book.getText(4, 2));
        // The moved date keeps the form it was entered in.
        assertEquals("3/5/2030", book.getEntry(3, 3));
        // Row formulas are rewritten after sorting, just as after an insert.
        assertEquals("=B3+1", book.getEntry(3, 1));
    }

    @Test
    public void copyPutsTheItemAmongTodaysActionItems() throws Exception {
        list(toDo, "Call plumber", "");
        select(2, 2);
        Organiser.edt(() -> frame.copyToDoItemButton_actionPerformed(null));
        int row = actionItemRow("Call plumber");
        // Rows 2 to 18 of the daily view hold the first list, whose heading is frame.title1.
        assertTrue("among today's " + frame.title1 + " items", row >= 2 && row < 19);
        assertEquals("Call plumber", storedActionItem(row));
        // Copying leaves the item in its list.
        assertEquals("Call plumber", book.getText(toDo, 2, 2));
    }

    @Test
    public void cutMovesTheItemToTodaysActionItems() throws Exception {
        list(toDo, "Pay rent", "", "Water plants", "");
        select(2, 2);
        Organiser.edt(() -> frame.cutToDoItemButton_actionPerformed(null));
        // Cutting asks for confirmation; the answer is pressed here because the handler is still
        // waiting in its dialog.
        Ui.press("CAUTION!", "Yes");
        Organiser.flush();
        int row = actionItemRow("Pay rent");
        assertTrue(row >= 2 && row < 19);
        assertEquals("Pay rent", storedActionItem(row));
        // The next item moves up into the row the cut item left.
        assertEquals("Water plants", book.getText(toDo, 2, 2));
    }

    @Test
    public void aCallSheetItemGoesToTodaysSecondList() throws Exception {
        list(calls, "Ring Bob", "");
        select(2, 2);
        Organiser.edt(() -> frame.copyToDoItemButton_actionPerformed(null));
        int row = actionItemRow("Ring Bob");
        // Items from a call sheet go to rows 20 to 34, the list headed by frame.title2.
        assertTrue("among today's " + frame.title2 + " items", row >= 20 && row < 35);
        assertEquals("Ring Bob", storedActionItem(row));
    }

    @Test
    public void completeGreysAnActionItemAndBlackensItAgain() throws Exception {
        Organiser.edt(() -> book.setSheet(TimeManagerFrame.DAILY_VIEW));
        Organiser.edt(() -> book.setEntry(17, 5, "Finish report"));
        select(17, 5);
        // The first press must change the font colour away from 0, and the second press must set
        // it back to 0.
        Organiser.edt(() -> frame.completeButton_actionPerformed(null));
        assertNotEquals(0, book.getCellFormat(17, 5, 17, 5).getFontColor());
        Organiser.edt(() -> frame.completeButton_actionPerformed(null));
        assertEquals(0, book.getCellFormat(17, 5, 17, 5).getFontColor());
    }

    // ---------------------------------------------------------------- address book

    /** View > Address Book, a new box from Address_Template at the first box; gives its top row. */
    private static int newAddressBox(String... lines) throws Exception {
        Organiser.edt(() -> frame.jMenuViewAddressBook_actionPerformed(null));
        select(4, 0);
        // The insert handler on the address book adds a box at the selected row 4.
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        Organiser.edt(() -> {
            for (int i = 0; i < lines.length; i++) book.setEntry(4 + i, 0, lines[i]);
        });
        // Always 4, the row where the insert put the new box.
        return 4;
    }

    /** The row with the double bottom border that ends the address book. */
    private static int addressBookEnd() throws Exception {
        // Walks column 0 of the address book from row 0 until it reaches the bottom-border value
        // 6.
        int r = 0;
        while (book.getCellFormat(TimeManagerFrame.ADDRESS_BOOK, r, 0, TimeManagerFrame.ADDRESS_BOOK, r, 0).getBottomBorder() != 6) r++;
        return r;
    }

    @Test
    public void insertAddsAnAddressBoxFromTheTemplate() throws Exception {
        Organiser.edt(() -> frame.jMenuViewAddressBook_actionPerformed(null));
        Organiser.edt(() -> book.setEntry(4, 0, "Ann Smith"));
        int end = addressBookEnd();
        select(4, 0);
        Organiser.edt(() -> frame.insertButton_actionPerformed(null));
        assertEquals(TimeManagerFrame.ADDRESS_BOOK, book.getSheet());
        // One insert adds three rows, so the end row moves down by three.
        assertEquals(end + 3, addressBookEnd());
        assertEquals("", book.getText(4, 0));
        // The old first box moves from row 4 to row 7, below the new three-row box.
        assertEquals("Ann Smith", book.getText(7, 0));
        // The new box spans rows 4 to 6 and columns 0 to 2, with a top border on its first row and
        // a bottom border on its last.
        assertEquals(1, book.getCellFormat(4, 0, 4, 2).getTopBorder());
        assertEquals(1, book.getCellFormat(6, 0, 6, 2).getBottomBorder());
        assertTrue(book.getRowHeight(4) > 0);
        // The new box is unlocked so the user can type into it.
        assertFalse(book.getCellFormat(4, 0, 6, 2).isLocked());
    }

    @Test
    public void insertAddressLineAddsALineAtTheEndOfTheBox() throws Exception {
        int top = newAddressBox("Bob Jones", "2 High St", "Shelbyville");
        // The selection is in the middle of the box, yet the new line is expected after the box's
        // last line.
        select(top + 1, 0);
        Organiser.edt(() -> frame.insertAddressLineButton_actionPerformed(null));
        assertEquals("Bob Jones", book.getText(top, 0));
        assertEquals("2 High St", book.getText(top + 1, 0));
        assertEquals("Shelbyville", book.getText(top + 2, 0));
        assertEquals("", book.getText(top + 3, 0));
        // The box's bottom border moves from the old last line to the new one.
        assertEquals(0, book.getCellFormat(top + 2, 0, top + 2, 2).getBottomBorder());
        assertEquals(1, book.getCellFormat(top + 3, 0, top + 3, 2).getBottomBorder());
        // The cursor lands on the added line.
        assertEquals(top + 3, book.getActiveRow());
    }

    @Test
    public void deleteRemovesTheSelectedAddressBox() throws Exception {
        int top = newAddressBox("Cy Young", "3 Low Rd", "Ogdenville");
        int end = addressBookEnd();
        String next = book.getText(top + 3, 0);
        // The whole three-row box is selected, and this handler is not answered with a CAUTION
        // press here.
        Organiser.edt(() -> book.setSelection(top, 0, top + 2, 0));
        Organiser.edt(() -> frame.deleteItemButton_actionPerformed(null));
        assertEquals(end - 3, addressBookEnd());
        // The box that followed moves up into the deleted box's place, and its top border is
        // checked there.
        assertEquals(next, book.getText(top, 0));
        assertEquals(1, book.getCellFormat(top, 0, top, 2).getTopBorder());
        // Protection must be on again after the deletion has edited the sheet.
        assertTrue(book.getBook().getSheet(TimeManagerFrame.ADDRESS_BOOK).isEnableProtection());
    }

    @Test
    public void findSelectsTheCellHoldingTheText() throws Exception {
        int top = newAddressBox("Homer", "742 Evergreen Terrace", "Springfield");
        // The search starts from the top-left cell.
        select(0, 0);
        Organiser.edt(() -> frame.findAddressButton_actionPerformed(null));
        JTextField what = Ui.find(Ui.window("Find"), JTextField.class, null);
        // The query is typed in lower case, while the cell reads Evergreen, so the match is
        // expected to ignore case.
        SwingUtilities.invokeAndWait(() -> what.setText("evergreen"));
        Ui.press("Find", "Find Next");
        Ui.press("Find", "Close");
        Organiser.flush();
        // Find Next must leave the cell holding the text, the second line of the box, as the
        // active cell.
        assertEquals(top + 1, book.getActiveRow());
        assertEquals(0, book.getActiveCol());
    }
}
