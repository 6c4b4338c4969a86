/*
 * Drives the main window's worksheet menu items and toolbar buttons through their action handlers
 * and checks the workbook they leave behind. One window is opened for the whole class and shared
 * through the static frame and book, so each test acts on whichever sheet is active and sees
 * sheets that earlier tests added. Tests that need a known starting point first show the daily
 * view or insert a sheet of their own. A job that opens dialogs gets a second job, run on its own
 * thread, that finds each dialog by title and fills or presses its controls. Printing writes
 * PostScript to a temporary file, and its pages are counted from the page markers.
 */
package com.taldalix.timemanager7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.f1j.spreadsheet.CellFormat;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The worksheet jobs and the sheet tools of the main window: added sheets, save and attach, the
 * format, sheet and page-setup dialogs, print area and titles, page breaks, frozen panes, the
 * clipboard and printing, run through the frame's handlers on fresh copies of the shipped
 * workbooks, the dialogs answered as a user answers them.
 */
public class WorksheetTest {
    /**
     * Opened once for all tests and never reset between them, so every test inherits the sheets
     * and selection the previous one left.
     */
    private static TimeManagerFrame frame;
    /**
     * The frame's spreadsheet component, which every assertion reads.
     */
    private static MasterBook book;

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @BeforeClass
    public static void openMainWindow() throws Exception {
        // Runs once before any test; the tests add sheets to this one window instead of opening
        // their own.
        frame = Organiser.open();
        book = frame.jBook1;
    }

    @AfterClass
    public static void closeMainWindow() throws Exception {
        // invokeAndWait makes sure the window is disposed on the event thread before the class
        // finishes.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Does what the user does on the event thread, then lets the events it queued run. */
    private static void click(Organiser.Job job) throws Exception {
        Organiser.act(job);
    }

    /** As click, while the user answers the dialogs the job shows; a dialog left unanswered is closed. */
    private static void click(Organiser.Job job, Organiser.Job answers) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals but
        // has to hand its failure back to this thread.
        Throwable[] failed = new Throwable[1];
        // The answers run on their own thread, started before the job, so they can wait for and
        // answer dialogs while this thread is busy inside click(job).
        Thread user = new Thread(() -> {
            try {
                answers.run();
            } catch (Throwable e) {
                failed[0] = e;
                // Closing every showing dialog later on the event thread lets the blocked job
                // return instead of hanging behind a dialog nobody will answer.
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) SwingUtilities.invokeLater(w::dispose);
                }
            }
        });
        user.start();
        click(job);
        // Waits at most 30 seconds for the answers. Only a recorded failure fails the test; a
        // thread still running after that is left behind.
        user.join(30000);
        if (failed[0] != null) throw new AssertionError("a dialog was not answered", failed[0]);
    }

    /** Types text into the dialog's text field and presses button. */
    private static void type(String title, String text, String button) throws Exception {
        JTextField field = Ui.find(Ui.window(title), JTextField.class, null);
        // The text is set on the event thread, as Swing requires, before the button is pressed.
        SwingUtilities.invokeAndWait(() -> field.setText(text));
        Ui.press(title, button);
    }

    private static void show(int sheet) throws Exception {
        // Going through click lets the sheet change and its queued events finish before the next
        // step reads the book.
        click(() -> book.setSheet(sheet));
    }

    private static void select(int row1, int col1, int row2, int col2) throws Exception {
        click(() -> book.setSelection(row1, col1, row2, col2));
    }

    /** Worksheet > Insert, the new sheet named name; the new sheet is the active one. */
    private static void insertSheet(String name) throws Exception {
        click(() -> frame.jMenuInsertWorksheet_actionPerformed(null), () -> type("Additional View", name, "OK"));
    }

    private static String name(int sheet) {
        return book.getBook().getSheet(sheet).getName();
    }

    private static int pages(File postScript) throws Exception {
        // Each printed page begins with a %%Page: comment, so splitting on it gives one piece more
        // than there are pages; for example, two markers give three pieces, which is 2 pages.
        // ISO-8859-1 maps every byte to a character, so any PostScript bytes decode.
        return new String(Files.readAllBytes(postScript.toPath()), StandardCharsets.ISO_8859_1).split("\n%%Page: ").length - 1;
    }

    /** Prints the active sheet with the toolbar's print button to a file named in the print dialog. */
    private File print(String name) throws Exception {
        // The test runs only where lookupPrintServices finds no service; elsewhere it is skipped,
        // not failed.
        assumeTrue("no printer is attached here", PrinterJob.lookupPrintServices().length == 0);
        File out = new File(files.getRoot(), name);
        // The print dialog is answered with the output path and Save, so the job prints to that
        // file.
        click(() -> frame.printButton_actionPerformed(null), () -> type("Print To File", out.getPath(), "Save"));
        return out;
    }

    @Test
    public void additionalToDoSheetIsTheTemplateWithItsTitleAndPrintSettings() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        click(() -> frame.jMenuAdditionalToDo_actionPerformed(null), () -> type("Additional View", "Errands", "OK"));
        int s = book.getSheet();
        assertEquals("Errands", name(s));
        // The sheet named End stays last after the new sheet goes in.
        assertEquals("End", name(book.getNumSheets() - 1));
        assertTrue(frame.isToDoList);
        assertEquals("=title1", book.getEntry(0, 2));
        assertEquals("To Do", book.getText(0, 2));
        assertEquals("Due Date", book.getText(0, 3));
        // The print area ends at $103, which is zero-based row 102; column B of that row reads
        // 101.
        assertEquals("101", book.getText(102, 1));
        assertEquals("Errands!$B$1:$D$103", book.getDefinedName("Errands!Print_Area"));
        assertEquals("Errands!$1:$2", book.getDefinedName("Errands!Print_Titles"));
        assertTrue(book.getBook().getSheet(s).isEnableProtection());
    }

    @Test
    public void additionalCallSheetIsMarkedTitledAndShaded() throws Exception {
        click(() -> frame.jMenuAdditionalCallSheet_actionPerformed(null), () -> type("Additional View", "Phone", "OK"));
        assertEquals("Phone", name(book.getSheet()));
        assertTrue(frame.isCallList);
        assertEquals("CALL_SHEET", book.getText(0, 5));
        assertEquals("Calls", book.getText(0, 2));
        // Every cell in rows 0–102 and columns 0–4 must have palette entry 3 as its pattern
        // background.
        assertEquals(book.getPaletteRGB(3), book.getCellFormat(0, 0, 102, 4).getPatternBG());
        assertEquals("Phone!$B$1:$D$103", book.getDefinedName("Phone!Print_Area"));
    }

    @Test
    public void insertAddsANamedSheetBeforeTheHiddenLastSheet() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        int n = book.getNumSheets();
        insertSheet("Notes");
        assertEquals(n + 1, book.getNumSheets());
        // The new sheet takes index n-1 and the hidden sheet moves to n. For example, with 5
        // sheets the new one is index 4, the hidden one is index 5, and the count is 6.
        assertEquals(n - 1, book.getSheet());
        assertEquals(n - 1, frame.currentSheet);
        assertEquals("Notes", name(n - 1));
        assertEquals(0, book.getBook().getSheet(n - 1).getHiddenState());
        assertEquals(1, book.getBook().getSheet(n).getHiddenState());
        assertTrue(book.isShowEditBar());
    }

    @Test
    public void insertWithoutANameAddsNoSheet() throws Exception {
        int n = book.getNumSheets();
        // Both Cancel and OK with an empty name must leave the sheet count unchanged.
        click(() -> frame.jMenuInsertWorksheet_actionPerformed(null), () -> Ui.press("Additional View", "Cancel"));
        click(() -> frame.jMenuInsertWorksheet_actionPerformed(null), () -> type("Additional View", "", "OK"));
        assertEquals(n, book.getNumSheets());
    }

    @Test
    public void deleteRemovesAnAddedSheetOnlyAfterTheUserSaysYes() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        int n = book.getNumSheets();
        // The daily view is not an added sheet, so delete shows an error and removes nothing.
        click(() -> frame.jMenuDeleteWorksheet_actionPerformed(null), () -> Ui.press("Worksheet Delete Error", "OK"));
        assertEquals(n, book.getNumSheets());
        insertSheet("Scratch");
        click(() -> frame.jMenuDeleteWorksheet_actionPerformed(null), () -> Ui.press("Delete Sheet Verification", "No"));
        assertEquals(n + 1, book.getNumSheets());
        click(() -> frame.jMenuDeleteWorksheet_actionPerformed(null), () -> Ui.press("Delete Sheet Verification", "Yes"));
        assertEquals(n, book.getNumSheets());
        for (int s = 0; s < n; s++) assertFalse(name(s).equals("Scratch"));
    }

    @Test
    public void saveWritesTheSheetAsAnExcelWorkbook() throws Exception {
        insertSheet("Budget");
        // All four entries are made in one job; B3's formula adds 1,200 and 300.
        click(() -> {
            book.setEntry(0, 0, "Rent");
            book.setEntry(0, 1, "$1,200.00");
            book.setEntry(1, 1, "300");
            book.setEntry(2, 1, "=B1+B2");
        });
        File chosen = new File(files.getRoot(), "budget");
        // The chosen name has no extension, and the workbook is then read from budget.xls.
        click(() -> frame.jMenuSaveWorksheet_actionPerformed(null), () -> type("Save", chosen.getPath(), "Save"));
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(chosen.getPath() + ".xls"))) {
            HSSFSheet sheet = wb.getSheetAt(0);
            assertEquals("Rent", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("$1,200.00", new DataFormatter().formatCellValue(sheet.getRow(0).getCell(1)));
            assertEquals("B1+B2", sheet.getRow(2).getCell(1).getCellFormula());
            // 1,200 plus 300 gives 1500.
            assertEquals(1500, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
        }
    }

    @Test
    public void saveIsRefusedOnTheCalendarViews() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        // On a calendar view the save is answered at an ERROR dialog, and no file is chosen.
        click(() -> frame.jMenuSaveWorksheet_actionPerformed(null), () -> Ui.press("ERROR", "OK"));
    }

    @Test
    public void savingAListOverAnExistingFileAsksAndDropsTheListMarker() throws Exception {
        click(() -> frame.jMenuAdditionalToDo_actionPerformed(null), () -> type("Additional View", "Shopping", "OK"));
        // The empty file already exists, so saving to its path brings up the replace question.
        File old = files.newFile("shopping.xls");
        click(() -> frame.jMenuSaveWorksheet_actionPerformed(null), () -> {
            type("Save", old.getPath(), "Save");
            Ui.press("Replace Exsiting File?", "No");
            Ui.press("Save", "Cancel");
        });
        // Answering No and then cancelling the Save dialog leaves the existing file empty.
        assertEquals(0, old.length());
        click(() -> frame.jMenuSaveWorksheet_actionPerformed(null), () -> {
            type("Save", old.getPath(), "Save");
            Ui.press("Replace Exsiting File?", "Yes");
        });
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(old))) {
            HSSFSheet sheet = wb.getSheetAt(0);
            assertEquals("To Do", sheet.getRow(0).getCell(2).getStringCellValue());
            // Column 5 of the first row is empty in the saved copy.
            assertEquals("", new DataFormatter().formatCellValue(sheet.getRow(0).getCell(5)));
            assertEquals("Due Date", sheet.getRow(0).getCell(3).getStringCellValue());
        }
    }

    @Test
    public void attachReadsAChosenWorkbookIntoANewSheet() throws Exception {
        // Builds an .xls with POI holding a label, 2.5, 4 and a SUM of the two numbers.
        File xls = files.newFile("prices.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
            HSSFSheet sheet = wb.createSheet("Prices");
            sheet.createRow(0).createCell(0).setCellValue("Tea");
            sheet.getRow(0).createCell(1).setCellValue(2.5);
            sheet.createRow(1).createCell(1).setCellValue(4);
            sheet.createRow(2).createCell(1).setCellFormula("SUM(B1:B2)");
            wb.write(out);
        }
        int n = book.getNumSheets();
        click(() -> frame.jMenuAttachWorksheet_actionPerformed(null), () -> {
            // After the file is chosen, a second dialog asks for the new sheet's name.
            type("Open", xls.getPath(), "Open");
            type("Additional View", "Prices", "OK");
        });
        assertEquals(n + 1, book.getNumSheets());
        assertEquals("Prices", name(book.getSheet()));
        assertEquals("Tea", book.getText(0, 0));
        assertEquals("=SUM(B1:B2)", book.getEntry(2, 1));
        // The formula comes through as a formula, and its value is 2.5 + 4 = 6.5.
        assertEquals("6.5", book.getText(2, 1));
    }

    @Test
    public void formatCellsSetsTheChosenNumberFormat() throws Exception {
        insertSheet("Rates");
        click(() -> book.setEntry(0, 0, "0.25"));
        select(0, 0, 0, 0);
        click(() -> frame.formatDialogButton_actionPerformed(null), () -> {
            JComboBox<?> format = Ui.find(Ui.window("Format Cells"), JComboBox.class, null);
            SwingUtilities.invokeAndWait(() -> format.setSelectedItem("0%"));
            Ui.press("Format Cells", "OK");
        });
        assertEquals("0%", book.getCellFormat(0, 0, 0, 0).getValueFormat());
        // 0.25 shown with the 0% format reads 25%.
        assertEquals("25%", book.getFormattedText(0, 0));
    }

    @Test
    public void formatSheetRenamesTheSheetAndTurnsItsGridLinesOff() throws Exception {
        insertSheet("Plan");
        click(() -> frame.sheetDialogButton_actionPerformed(null), () -> {
            Container dialog = Ui.window("Format Sheet");
            // The name field is found by the sheet's current name, and the grid-lines box by its
            // label.
            JTextField sheetName = Ui.find(dialog, JTextField.class, "Plan");
            JCheckBox gridLines = Ui.find(dialog, JCheckBox.class, "Grid lines");
            SwingUtilities.invokeAndWait(() -> {
                sheetName.setText("Plan 2027");
                gridLines.doClick();
            });
            Ui.press("Format Sheet", "OK");
        });
        assertEquals("Plan 2027", name(book.getSheet()));
        assertFalse(book.isShowGridLines());
        // Renaming the active sheet must not hide the first sheet or the daily view.
        assertEquals(0, book.getBook().getSheet(0).getHiddenState());
        assertEquals(0, book.getBook().getSheet(TimeManagerFrame.DAILY_VIEW).getHiddenState());
    }

    @Test
    public void pageSetupTurnsThePageAndSetsItsHeader() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        click(() -> frame.pageSetupDialogButton_actionPerformed(null), () -> {
            Container dialog = Ui.window("Page Setup");
            JRadioButton landscape = Ui.find(dialog, JRadioButton.class, "Landscape");
            // The header field is found by its empty text.
            JTextField header = Ui.find(dialog, JTextField.class, "");
            SwingUtilities.invokeAndWait(() -> {
                landscape.doClick();
                header.setText("My day");
            });
            Ui.press("Page Setup", "OK");
        });
        assertTrue(book.getBook().getSheet(TimeManagerFrame.DAILY_VIEW).isPrintLandscape());
        assertEquals("My day", book.getBook().getSheet(TimeManagerFrame.DAILY_VIEW).getPrintHeader());
    }

    @Test
    public void printAreaAndPrintTitlesComeFromTheSelection() throws Exception {
        insertSheet("Report");
        select(0, 0, 9, 3);
        // Zero-based rows 0–9 and columns 0–3 become the absolute range $A$1:$D$10.
        click(() -> frame.setPrintAreaDialogButton_actionPerformed(null), () -> Ui.press("Select Print Set Option", "Print Area"));
        assertEquals("Report!$A$1:$D$10", book.getDefinedName("Report!Print_Area"));
        select(0, 0, 1, 3);
        // Selecting two whole title rows, zero-based rows 0–1, gives the row range $1:$2.
        click(() -> frame.setPrintAreaDialogButton_actionPerformed(null), () -> Ui.press("Select Print Set Option", "Print Title"));
        assertEquals("Report!$1:$2", book.getDefinedName("Report!Print_Titles"));
        click(() -> frame.jMenuViewAddressBook_actionPerformed(null));
        select(1, 0, 7, 2);
        // On the Address Book sheet a Caution dialog must be confirmed with Yes first. The sheet
        // name has a space, so the defined name quotes it.
        click(() -> frame.setPrintAreaDialogButton_actionPerformed(null), () -> Ui.press("Caution", "Yes"));
        assertEquals("'Address Book'!$A$2:$C$8", book.getDefinedName("'Address Book'!Print_Area"));
    }

    @Test
    public void pageBreakGoesInAtTheActiveRowAndComesOutAgain() throws Exception {
        insertSheet("Pages");
        select(4, 1, 4, 1);
        click(() -> frame.insertPageBreakButton_actionPerformed(null));
        assertEquals(4, book.getNextRowPageBreak(0));
        // A second insert at the same active row removes the break, and getNextRowPageBreak then
        // returns -1.
        click(() -> frame.insertPageBreakButton_actionPerformed(null));
        assertEquals(-1, book.getNextRowPageBreak(0));
    }

    @Test
    public void freezePanesFixesTheRowsAndColumnsAboveAndLeftOfTheActiveCell() throws Exception {
        insertSheet("Frozen");
        select(2, 1, 2, 1);
        // With the active cell at row 2, column 1, the two rows above it and the one column to its
        // left become fixed; a second press unfreezes them.
        click(() -> frame.freezePaneButton_actionPerformed(null));
        assertEquals(2, book.getFixedRows());
        assertEquals(1, book.getFixedCols());
        click(() -> frame.freezePaneButton_actionPerformed(null));
        assertEquals(0, book.getFixedRows());
        assertEquals(0, book.getFixedCols());
    }

    @Test
    public void copyPastesFormulasMovedAndCutLeavesTheCellsEmpty() throws Exception {
        insertSheet("Sums");
        click(() -> {
            book.setEntry(0, 0, "1");
            book.setEntry(1, 0, "2");
            book.setEntry(2, 0, "=A1+A2");
        });
        select(0, 0, 2, 0);
        click(() -> frame.copyButton_actionPerformed(null));
        select(0, 2, 0, 2);
        // Pasting A1:A3 at C1 shifts the relative references two columns, giving =C1+C2, which
        // evaluates to 1 + 2 = 3.
        click(() -> frame.pasteButton_actionPerformed(null));
        assertEquals("=C1+C2", book.getEntry(2, 2));
        assertEquals("3", book.getText(2, 2));
        select(1, 0, 1, 0);
        // Cut empties A2 at once, and the later paste at E6 (row 5, column 4) still brings back
        // its 2.
        click(() -> frame.cutButton_actionPerformed(null));
        assertEquals("", book.getEntry(1, 0));
        select(5, 4, 5, 4);
        click(() -> frame.pasteButton_actionPerformed(null));
        assertEquals("2", book.getEntry(5, 4));
    }

    @Test
    public void pasteOnTheDailyViewKeepsAppointmentsAndTheirSpans() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        // an appointment of an hour at the slot of daily row 4, stored as the schedule keeps it
        int slot = (int) book.getNumber(TimeManagerFrame.DAILY_VIEW, 4, frame.startTimeOffsetCol) + 1;
        click(() -> {
            // The appointment text goes in the appointment's slot on the date row, and the 1 goes
            // 98 columns to the right of it.
            book.setEntry(TimeManagerFrame.SCHEDULE, frame.dateRow, slot, "Dentist  (1");
            book.setEntry(TimeManagerFrame.SCHEDULE, frame.dateRow, slot + 98, "1");
            // Shading the slot and the next one with pattern 13 marks the one-hour span.
            CellFormat span = book.getCellFormat(TimeManagerFrame.SCHEDULE, frame.dateRow, slot, TimeManagerFrame.SCHEDULE, frame.dateRow, slot + 1);
            span.setPattern((short) 13);
            book.setCellFormat(span, TimeManagerFrame.SCHEDULE, frame.dateRow, slot, TimeManagerFrame.SCHEDULE, frame.dateRow, slot + 1);
            // Reloads the daily view from the schedule, so daily rows 4 and 5 of column 3 show the
            // appointment.
            frame.readFromDatabase();
            book.setEntry(2, 5, "Buy stamps");
        });
        select(2, 5, 2, 5);
        click(() -> frame.copyButton_actionPerformed(null));
        select(3, 5, 3, 5);
        click(() -> frame.pasteButton_actionPerformed(null));
        assertEquals("Buy stamps", book.getEntry(3, 5));
        select(5, 3, 5, 3);
        // Row 5, column 3 is the second slot of the span, so its pattern 13 must survive the
        // paste.
        click(() -> frame.pasteButton_actionPerformed(null));
        assertEquals("Buy stamps", book.getEntry(5, 3));
        assertEquals(13, book.getCellFormat(5, 3, 5, 3).getPattern());
        // Row 4, column 3 is where the appointment starts, so the paste must leave its text as it
        // was.
        select(4, 3, 4, 3);
        click(() -> frame.pasteButton_actionPerformed(null));
        assertEquals("Dentist  (1", book.getEntry(4, 3));
    }

    @Test
    public void printOfTheDailyViewGoesToTheChosenFileWithItsColumnsSetBack() throws Exception {
        show(TimeManagerFrame.DAILY_VIEW);
        File out = print("day.ps");
        assertEquals(1, pages(out));
        // After printing, columns 3 and 5 must have these widths again.
        assertEquals(11188, book.getColWidth(3));
        assertEquals(13131, book.getColWidth(5));
    }

    @Test
    public void printOfAListLeavesItsEmptyRowsOutAndShowsThemAgain() throws Exception {
        click(() -> frame.jMenuAdditionalToDo_actionPerformed(null), () -> type("Additional View", "Chores", "OK"));
        click(() -> {
            book.setEntry(2, 2, "Mow the lawn");
            book.setEntry(3, 2, "Fix the gate");
            // Row 60 stands far below the other entries, so the print must drop the empty rows
            // between them to fit on one page.
            book.setEntry(60, 2, "Paint the shed");
        });
        // Saves the heights of rows 0–102, the template's rows, so the check after printing can
        // confirm that every row hidden for the print is shown again.
        int[] heights = new int[103];
        for (int row = 0; row < 103; row++) heights[row] = book.getRowHeight(row);
        File out = print("chores.ps");
        assertEquals(1, pages(out));
        for (int row = 0; row < 103; row++) assertEquals("row " + row, heights[row], book.getRowHeight(row));
        // Column 0 must be visible again after the print.
        assertTrue(book.getColWidth(0) > 0);
    }

    @Test
    public void printOfASheetStartsANewPageAtItsPageBreak() throws Exception {
        insertSheet("Two pages");
        click(() -> {
            book.setEntry(0, 0, "Page one");
            book.setEntry(3, 0, "Page two");
        });
        select(3, 0, 3, 0);
        // The break goes in at zero-based row 3, which holds "Page two", so the print has two
        // pages.
        click(() -> frame.insertPageBreakButton_actionPerformed(null));
        assertEquals(2, pages(print("two.ps")));
    }
}
