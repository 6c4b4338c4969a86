/*
 * Stand-in for the spreadsheet component's Swing workbook component, JBook: it shows the active
 * sheet of a Book (com.f1j.spreadsheet.BookImpl, whose cell model is an Apache POI HSSF workbook)
 * as a grid with headings, sheet tabs, an edit bar and scroll bars, lets the user select, type
 * into and navigate cells, fires the selection and edit events, and offers the component's cell,
 * range, sheet, name, format, print, file and message-box methods. The sheet's keys, its cell
 * edits and the edit bar are the component's own sheet Controller and EditBarPanel, on a sheet
 * View of the book shown in this component.
 */
package com.f1j.swing;

import com.f1j.paint.Insets;
import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.CellFormat;
import com.f1j.spreadsheet.CellRange;
import com.f1j.spreadsheet.Controller;
import com.f1j.spreadsheet.ControllerListener;
import com.f1j.spreadsheet.EditBarPanel;
import com.f1j.spreadsheet.FindReplaceInfo;
import com.f1j.spreadsheet.GRObject;
import com.f1j.spreadsheet.Painter;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.spreadsheet.ReadParams;
import com.f1j.spreadsheet.Selection;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetViewInfo;
import com.f1j.spreadsheet.View;
import com.f1j.spreadsheet.WriteParams;
import com.f1j.ui.EditField;
import com.f1j.ui.EditorComponent;
import com.f1j.util.F1Exception;
import com.f1j.util.TextBuffer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.util.CellReference;

public class JBook extends JPanel {
    /** messageBox styles are the buttons to show; it returns the one pressed. */
    public static final short eOK = 1, eCancel = 2, eYes = 4, eNo = 8;
    /** getShowTabs / setShowTabs. */
    public static final short eTabsOff = 0, eTabsBottom = 1, eTabsTop = 2;

    private Book book = new BookImpl();
    /** The Group the book's workbooks are made with (the designer's; null for others). */
    private com.f1j.util.Group bookGroup;
    private int sheet;
    /** The view of the book shown, its controller (keys, cell edits) and its edit bar. */
    private SheetView sheetView;
    private SheetController controller;
    private EditBarPanel editBar;
    private final List<SelectionChangedListener> selectionChangedListeners = new ArrayList<>();
    private final List<StartEditListener> startEditListeners = new ArrayList<>();
    private final List<EndEditListener> endEditListeners = new ArrayList<>();
    private final List<CancelEditListener> cancelEditListeners = new ArrayList<>();
    private final List<ValidationFailedListener> validationFailedListeners = new ArrayList<>();
    private boolean allowArrows = true;
    private boolean allowLockedCellsErrMsg = true;
    private boolean allowDesigner = true;
    private boolean enterMovesDown = true;
    private boolean showEditBar;
    private boolean showEditBarCellRef;
    private short showTabs = eTabsBottom;
    private int viewScale = 100;
    private boolean selectionEventPending;
    private List<SelectionChangedListener> pendingListeners;
    /** The sheet, active cell and selection the last SelectionChanged was queued for. */
    private String selectionState = "";
    private String fileName;
    /**
     * The cells of the last editCopy: their values and formats (sheet 0 of clipBook, from A1),
     * their formulas, the cell they were copied from and the text put on the system clipboard.
     */
    private Book clipBook;
    private RangeRef clipRange;
    private String[][] clipFormulas;
    private int clipRow, clipCol;
    private String clipText;

    private final JScrollBar vScroll = new JScrollBar(JScrollBar.VERTICAL);
    private final JScrollBar hScroll = new JScrollBar(JScrollBar.HORIZONTAL);
    private final SheetTabs tabs = new SheetTabs();

    /**
     * The book and its cell editors (in the cell, in the edit bar): a click elsewhere in this
     * window ends the edit; a dialog that interrupts it gives the keys back to it when it closes.
     */
    private final FocusAdapter editorFocus = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            if (e.getComponent() == JBook.this && controller.isEditing()) controller.getCurCellEdit().requestFocus();
        }

        public void focusLost(FocusEvent e) {
            Component to = e.getOppositeComponent();
            if (!controller.isEditing() || to == null || SwingUtilities.isDescendingFrom(to, JBook.this)) return;
            Window w = to instanceof Window ? (Window) to : SwingUtilities.getWindowAncestor(to);
            if (w == SwingUtilities.getWindowAncestor(JBook.this)) {
                if (!e.isTemporary()) controller.endEdit(true, false);
            } else if (w != null) {
                w.addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent closed) {
                        w.removeWindowListener(this);
                        requestFocus();
                    }
                });
            }
        }
    };

    public JBook() {
        super(null);
        setFocusable(true);
        setBackground(Color.white);
        setOpaque(true);
        add(vScroll);
        add(hScroll);
        add(tabs);
        // Tab moves the active cell, in the grid and in the cell editors, not the keyboard focus
        setFocusTraversalKeysEnabled(false);
        // the view's adapter passes the keys on this component to the controller
        getAdapter();
        newView();
        vScroll.addAdjustmentListener(e -> {
            sheetView.getSheetViewInfo().topRow = Math.max(firstScrollRow(), e.getValue());
            sheetView.moveInCellEdit();
            repaint();
        });
        hScroll.addAdjustmentListener(e -> {
            sheetView.getSheetViewInfo().leftCol = Math.max(firstScrollCol(), e.getValue());
            sheetView.moveInCellEdit();
            repaint();
        });
        Grid grid = new Grid();
        addMouseListener(grid);
        addMouseMotionListener(grid);
        addKeyListener(new Typing());
        addFocusListener(editorFocus);
        setPreferredSize(new Dimension(600, 400));
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & java.awt.event.HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && selectionEventPending) {
                SwingUtilities.invokeLater(this::fireSelectionChanged);
            }
        });
    }

    // ================================================================ sheets and views

    public Book getBook() { return book; }

    private Sheet sheetAt(int s) throws F1Exception {
        if (s < 0 || s >= book.getSheetCount()) throw new F1Exception(F1Exception.BAD_ARGUMENT, "No sheet " + s);
        return book.getSheet(s);
    }

    private Sheet model() { return book.getSheet(Math.min(sheet, book.getSheetCount() - 1)); }

    /** Shows the book (a new one, read or attached) on a new view with its controller and edit bar. */
    private void newView() {
        if (editBar != null) remove(editBar.getAdapter().getContainer());
        sheetView = new SheetView(book, getAdapter());
        controller = new SheetController(sheetView);
        controller.addControllerListener(new Edits());
        editBar = new EditBarPanel(controller);
        sheetView.editBar = editBar;
        sheetView.getBookViewInfo().formulaBarVisible = showEditBarCellRef;
        JComponent bar = editBar.getAdapter().getContainer();
        bar.setVisible(showEditBar);
        for (Component c : bar.getComponents()) {
            if (c instanceof JTextField) cellEditorAdded((JTextField) c);
        }
        revalidate();
    }

    public int getSheet() { return sheet; }

    public void setSheet(int s) throws F1Exception {
        sheetAt(s);
        if (controller.isEditing()) controller.endEdit(true, false);
        sheetView.setSheet(book.getSheet(s));
        selectionChanged();
    }

    public int getNumSheets() { return book.getSheetCount(); }

    public void setSheetName(int s, String name) throws F1Exception {
        book.setSheetName(s, name);
        doLayout();
        tabs.repaint();
    }

    /** Inserts a sheet before the active one and makes it active. */
    public void editInsertSheets() throws F1Exception {
        book.insertSheets(sheet, 1);
        setSheet(sheet);
    }

    public void editDeleteSheets() throws F1Exception {
        book.deleteSheets(sheet, 1);
        setSheet(Math.min(sheet, book.getSheetCount() - 1));
    }

    // ================================================================ cells

    public String getEntry() throws F1Exception { return book.getEntry(sheet, getActiveRow(), getActiveCol()); }
    public String getEntry(int row, int col) throws F1Exception { return book.getEntry(sheet, row, col); }
    public String getEntry(int s, int row, int col) throws F1Exception { return book.getEntry(s, row, col); }

    public void setEntry(String entry) throws F1Exception { setEntry(sheet, getActiveRow(), getActiveCol(), entry); }
    public void setEntry(int row, int col, String entry) throws F1Exception { setEntry(sheet, row, col, entry); }

    /** Enters text into the first cell of ref, a defined name or a cell reference such as "B2". */
    public void setEntry(String ref, String entry) throws F1Exception {
        String formula;
        try {
            formula = book.getDefinedName(ref);
        } catch (F1Exception notAName) {
            formula = ref;
        }
        RangeRef r = book.formulaToRangeRef(formula, sheet);
        setEntry(r.getSheet1().getIndex(), r.getRow1(), r.getCol1(), entry);
    }

    /** Enters text as typed; an entry that breaks the cell's validation rule fires ValidationFailed. */
    public void setEntry(int s, int row, int col, String entry) throws F1Exception {
        book.setEntry(s, row, col, entry, text -> {
            ValidationFailedEvent e = new ValidationFailedEvent(this, text, row, col);
            for (ValidationFailedListener l : new ArrayList<>(validationFailedListeners)) l.validationFailed(e);
            return e.getAction() == ValidationFailedEvent.eActionAccept;
        });
        repaint();
    }

    public String getText(int row, int col) throws F1Exception { return book.getText(sheet, row, col); }
    public String getText(int s, int row, int col) throws F1Exception { return book.getText(s, row, col); }

    /** The active cell's value as text. */
    public String getCellText() throws F1Exception { return book.getText(sheet, getActiveRow(), getActiveCol()); }

    public String getFormattedText(int row, int col) throws F1Exception { return book.getFormattedText(sheet, row, col); }
    public String getFormattedText(int s, int row, int col) throws F1Exception { return book.getFormattedText(s, row, col); }

    public String getFormula() throws F1Exception { return book.getFormula(sheet, getActiveRow(), getActiveCol()); }
    public String getFormula(int row, int col) throws F1Exception { return book.getFormula(sheet, row, col); }

    public void setFormula(int row, int col, String formula) throws F1Exception {
        book.setFormula(sheet, row, col, formula);
        repaint();
    }

    public double getNumber() throws F1Exception { return book.getNumber(sheet, getActiveRow(), getActiveCol()); }
    public double getNumber(int row, int col) throws F1Exception { return book.getNumber(sheet, row, col); }
    public double getNumber(int s, int row, int col) throws F1Exception { return book.getNumber(s, row, col); }

    public void setNumber(int row, int col, double d) throws F1Exception { setNumber(sheet, row, col, d); }

    public void setNumber(int s, int row, int col, double d) throws F1Exception {
        book.setNumber(s, row, col, d);
        repaint();
    }

    public short getType(int row, int col) throws F1Exception { return book.getType(sheet, row, col); }
    public short getType(int s, int row, int col) throws F1Exception { return book.getType(s, row, col); }

    public void recalc() throws F1Exception {
        book.recalc();
        repaint();
    }

    /** Brings formula results up to date; results are worked out when read, so this recalculates. */
    public void checkRecalc() throws F1Exception { recalc(); }

    // ================================================================ formats

    /** The format of the selection: the attributes its cells share. */
    public CellFormat getCellFormat() throws F1Exception {
        RangeRef r = getSelection(0);
        return book.getCellFormat(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2());
    }

    public CellFormat getCellFormat(int row1, int col1, int row2, int col2) throws F1Exception {
        return book.getCellFormat(sheet, row1, col1, row2, col2);
    }

    /** Fills cf with the format of the range. */
    public void getCellFormat(CellFormat cf, int row1, int col1, int row2, int col2) throws F1Exception {
        CellFormat f = getCellFormat(row1, col1, row2, col2);
        cf.setValueFormat(f.getValueFormat());
        cf.setFontName(f.getFontName());
        cf.setFontSize(f.getFontSize());
        cf.setFontColor(f.getFontColor());
        cf.setFontBold(f.isFontBold());
        cf.setPattern(f.getPattern());
        cf.setPatternFG(f.getPatternFG());
        cf.setPatternBG(f.getPatternBG());
        cf.setTopBorder(f.getTopBorder());
        cf.setBottomBorder(f.getBottomBorder());
        cf.setLeftBorder(f.getLeftBorder());
        cf.setRightBorder(f.getRightBorder());
        cf.setHorizontalAlignment(f.getHorizontalAlignment());
        cf.setLocked(f.isLocked());
        cf.setMergeCells(f.isMergeCells());
    }

    public CellFormat getCellFormat(int s1, int row1, int col1, int s2, int row2, int col2) throws F1Exception {
        return book.getCellFormat(s1, row1, col1, row2, col2);
    }

    /** Applies cf to every selected range. */
    public void setCellFormat(CellFormat cf) throws F1Exception {
        for (RangeRef r : selection()) book.setCellFormat(cf, sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2());
        repaint();
    }

    public void setCellFormat(CellFormat cf, int row1, int col1, int row2, int col2) throws F1Exception {
        book.setCellFormat(cf, sheet, row1, col1, row2, col2);
        repaint();
    }

    public void setCellFormat(CellFormat cf, int s1, int row1, int col1, int s2, int row2, int col2) throws F1Exception {
        for (int s = s1; s <= s2; s++) book.setCellFormat(cf, s, row1, col1, row2, col2);
        repaint();
    }

    public int getPaletteRGB(int index) throws F1Exception { return book.getPaletteRGB(index); }

    /** A colour as the 0xRRGGBB number that formats hold. */
    public static int color2RGB(Color c) { return c.getRGB() & 0xFFFFFF; }

    // ================================================================ ranges

    public void copyRange(int dRow1, int dCol1, int dRow2, int dCol2, JBook src, int sRow1, int sCol1, int sRow2, int sCol2) throws F1Exception {
        copyRange(sheet, dRow1, dCol1, dRow2, dCol2, src, src.sheet, sRow1, sCol1, sRow2, sCol2, Book.eCopyAll);
    }

    public void copyRange(int dRow1, int dCol1, int dRow2, int dCol2, JBook src, int sRow1, int sCol1, int sRow2, int sCol2, short how) throws F1Exception {
        copyRange(sheet, dRow1, dCol1, dRow2, dCol2, src, src.sheet, sRow1, sCol1, sRow2, sCol2, how);
    }

    public void copyRange(int ds, int dRow1, int dCol1, int dRow2, int dCol2, JBook src, int ss, int sRow1, int sCol1, int sRow2, int sCol2) throws F1Exception {
        copyRange(ds, dRow1, dCol1, dRow2, dCol2, src, ss, sRow1, sCol1, sRow2, sCol2, Book.eCopyAll);
    }

    /** Copies cells (how: 1 formulas, 2 values, 4 formats, 7 all); a smaller source repeats. */
    public void copyRange(int ds, int dRow1, int dCol1, int dRow2, int dCol2, JBook src, int ss, int sRow1, int sCol1, int sRow2, int sCol2, short how) throws F1Exception {
        book.copyRange(ds, dRow1, dCol1, dRow2, dCol2, src.book, ss, sRow1, sCol1, sRow2, sCol2, how);
        repaint();
    }

    /** Clears the range (how: 1 formats, 2 values, 3 both). */
    public void clearRange(int row1, int col1, int row2, int col2, short how) throws F1Exception {
        book.clearRange(sheet, row1, col1, row2, col2, how);
        repaint();
    }

    /** Deletes the range (shift: 1 cells left, 2 cells up, 3 whole rows, 4 whole columns). */
    public void deleteRange(int row1, int col1, int row2, int col2, short shift) throws F1Exception {
        book.deleteRange(sheet, row1, col1, row2, col2, shift);
        repaint();
    }

    /** Sorts the range on up to three keys: 1-based positions in the range, negative for descending. */
    public void sort3(int row1, int col1, int row2, int col2, boolean sortByRows, int key1, int key2, int key3) throws F1Exception {
        book.sort(sheet, row1, col1, row2, col2, sortByRows, new int[] {key1, key2, key3});
        repaint();
    }

    /** First cell of the sheets and range whose shown text holds what (flags: 1 match case, 2 whole cell). */
    public FindReplaceInfo findFirst(int s1, int row1, int col1, int s2, int row2, int col2, String what, int flags) throws F1Exception {
        return book.findFirst(s1, row1, col1, s2, row2, col2, what, flags);
    }

    // ================================================================ edit commands on the selection

    /** Refuses an edit command where the sheet is protected and the range holds locked cells. */
    private void checkUnlocked(RangeRef r) throws F1Exception {
        if (!book.getSheet(sheet).isEnableProtection()) return;
        CellFormat cf = book.getCellFormat(sheet, r.getRow1(), r.getCol1(), Math.min(r.getRow2(), Book.MAX_ROW), Math.min(r.getCol2(), Book.MAX_COL));
        if (!cf.isLocked()) return;
        for (int row = r.getRow1(); row <= Math.min(r.getRow2(), book.getLastRow(sheet)); row++) {
            for (int col = r.getCol1(); col <= Math.min(r.getCol2(), Book.MAX_COL); col++) {
                if (book.getCellFormat(sheet, row, col, row, col).isLocked()) {
                    throw new F1Exception(F1Exception.LOCKED_CELLS_CANNOT_BE_MODIFIED, "Locked cells cannot be modified");
                }
            }
        }
    }

    public void editCopy() throws F1Exception {
        RangeRef r = getSelection(0);
        int rows = r.getRow2() - r.getRow1(), cols = r.getCol2() - r.getCol1();
        clipBook = new Book();
        clipBook.copyRange(0, 0, 0, rows, cols, book, sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), (short) (Book.eCopyValues | Book.eCopyFormats));
        clipRange = new RangeRef(clipBook.getSheet(0), 0, 0, rows, cols);
        clipFormulas = new String[rows + 1][cols + 1];
        clipRow = r.getRow1();
        clipCol = r.getCol1();
        StringBuilder sb = new StringBuilder();
        for (int row = r.getRow1(); row <= r.getRow2(); row++) {
            for (int col = r.getCol1(); col <= r.getCol2(); col++) {
                if (book.getType(sheet, row, col) < 0) clipFormulas[row - clipRow][col - clipCol] = book.getFormula(sheet, row, col);
                sb.append(book.getFormattedText(sheet, row, col)).append(col < r.getCol2() ? "\t" : "");
            }
            sb.append(row < r.getRow2() ? "\n" : "");
        }
        clipText = sb.toString();
        try {
            StringSelection ss = new StringSelection(clipText);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
        } catch (IllegalStateException | java.awt.HeadlessException e) {
            // the cells stay on this component's own clipboard
        }
    }

    public void editPaste() throws F1Exception { editPaste(Book.eCopyAll); }

    /**
     * Pastes what editCopy copied (how: 1 formulas, 2 values, 4 formats) at the selection; text
     * put on the system clipboard by another program is entered cell by cell.
     */
    public void editPaste(short how) throws F1Exception {
        RangeRef r = getSelection(0);
        String text = systemClipboardText();
        if (clipBook != null && (text == null || text.equals(clipText))) {
            int rows = clipRange.getRow2(), cols = clipRange.getCol2();
            RangeRef target = new RangeRef(r.getSheet1(), r.getRow1(), r.getCol1(), Math.max(r.getRow2(), r.getRow1() + rows), Math.max(r.getCol2(), r.getCol1() + cols));
            checkUnlocked(target);
            book.copyRange(sheet, target.getRow1(), target.getCol1(), target.getRow2(), target.getCol2(), clipBook, 0, 0, 0, rows, cols, how);
            if ((how & Book.eCopyFormulas) != 0) {
                // formulas go in with their relative references moved from where they were copied
                for (int row = target.getRow1(); row <= target.getRow2(); row++) {
                    for (int col = target.getCol1(); col <= target.getCol2(); col++) {
                        int i = (row - target.getRow1()) % (rows + 1), j = (col - target.getCol1()) % (cols + 1);
                        String f = clipFormulas[i][j];
                        if (f != null) book.setFormula(sheet, row, col, book.moveFormula(f, sheet, row - clipRow - i, col - clipCol - j));
                    }
                }
            }
        } else if (text != null && !text.isEmpty()) {
            String[] lines = text.split("\r?\n", -1);
            int n = lines.length > 1 && lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
            checkUnlocked(new RangeRef(r.getSheet1(), r.getRow1(), r.getCol1(), r.getRow1() + n - 1, r.getCol1()));
            for (int i = 0; i < n; i++) {
                String[] cells = lines[i].split("\t", -1);
                for (int j = 0; j < cells.length; j++) book.setEntry(sheet, r.getRow1() + i, r.getCol1() + j, cells[j]);
            }
        } else {
            throw new F1Exception(F1Exception.NOTHING_TO_PASTE, "Nothing to paste");
        }
        repaint();
    }

    private static String systemClipboardText() {
        try {
            Object o = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return o == null ? null : o.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Clears the selected cells (how: 1 formats, 2 values, 3 both). */
    public void editClear(short how) throws F1Exception {
        for (RangeRef r : selection()) {
            checkUnlocked(r);
            book.clearRange(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), how);
        }
        repaint();
    }

    /** Deletes the selection (shift as in deleteRange); 3 deletes the rows it spans. */
    public void editDelete(short shift) throws F1Exception {
        RangeRef r = getSelection(0);
        if (shift == Book.eShiftRows) checkUnlocked(new RangeRef(r.getSheet1(), r.getRow1(), 0, r.getRow2(), Book.MAX_COL));
        else if (shift == Book.eShiftColumns) checkUnlocked(new RangeRef(r.getSheet1(), 0, r.getCol1(), Book.MAX_ROW, r.getCol2()));
        else checkUnlocked(r);
        book.deleteRange(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), shift);
        repaint();
    }

    /** Inserts at the selection (shift as in insertRange); 3 inserts as many rows as it spans. */
    public void editInsert(short shift) throws F1Exception {
        RangeRef r = getSelection(0);
        if (book.getSheet(sheet).isEnableProtection() && shift != Book.eShiftRows) checkUnlocked(r);
        book.insertRange(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), shift);
        repaint();
    }

    // ================================================================ defined names

    public String getDefinedName(String name) throws F1Exception { return book.getDefinedName(name); }
    public String getDefinedName(int index) throws F1Exception { return book.getDefinedName(index); }
    public int getDefinedNameCount() { return book.getDefinedNameCount(); }

    public void setDefinedName(String name, String formula) throws F1Exception {
        book.setDefinedName(name, formula);
        repaint();
    }

    public RangeRef formulaToRangeRef(String formula) throws F1Exception { return book.formulaToRangeRef(formula, sheet); }

    // ================================================================ selection

    /** The selected ranges of the active sheet, the first one first. */
    private List<RangeRef> selection() {
        Selection sel = sheetView.getSelection();
        List<RangeRef> list = new ArrayList<>();
        for (int i = 0; i < sel.getRangeCount(); i++) {
            CellRange r = sel.getRange(i);
            list.add(new RangeRef(model(), r.row1, r.col1, r.row2, r.col2));
        }
        return list;
    }

    public int getSelectionCount() { return sheetView.getSelection().getRangeCount(); }

    public RangeRef getSelection(int index) throws F1Exception {
        List<RangeRef> sel = selection();
        if (index < 0 || index >= sel.size()) throw new F1Exception(F1Exception.BAD_ARGUMENT, "No selection " + index);
        return sel.get(index);
    }

    public int getSelStartRow() { return sheetView.getSelection().getRange(0).row1; }
    public int getSelStartCol() { return sheetView.getSelection().getRange(0).col1; }
    public int getSelEndRow() { return sheetView.getSelection().getRange(0).row2; }
    public int getSelEndCol() { return sheetView.getSelection().getRange(0).col2; }

    public void setSelection(int row1, int col1, int row2, int col2) throws F1Exception {
        sheetAt(sheet);
        select(new RangeRef(model(), row1, col1, row2, col2), row1, col1, new ArrayList<>());
    }

    public void setSelection(RangeRef r) throws F1Exception {
        sheetAt(sheet);
        select(new RangeRef(model(), r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2()), r.getRow1(), r.getCol1(), new ArrayList<>());
    }

    /** Selects one or more ranges given as text, such as "A1" or "B2:C4,E1". */
    public void setSelection(String refs) throws F1Exception {
        List<RangeRef> sel = new ArrayList<>();
        for (String part : refs.split(",")) sel.add(book.formulaToRangeRef(part.trim(), sheet));
        select(sel.get(0), sel.get(0).getRow1(), sel.get(0).getCol1(), sel.subList(1, sel.size()));
    }

    /** Selects r, with the active cell at activeRow, activeCol, and the other ranges after it. */
    private void select(RangeRef r, int activeRow, int activeCol, List<RangeRef> others) {
        int extentRow = activeRow == r.getRow1() ? r.getRow2() : r.getRow1();
        int extentCol = activeCol == r.getCol1() ? r.getCol2() : r.getCol1();
        sheetView.setSelection(r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), activeRow, activeCol, extentRow, extentCol, true);
        for (RangeRef o : others) sheetView.getSelection().add(new CellRange(o.getRow1(), o.getCol1(), o.getRow2(), o.getCol2()));
        selectionChanged();
    }

    public int getRow() { return sheetView.getActiveRow(); }
    public int getCol() { return sheetView.getActiveCol(); }
    public int getActiveRow() { return sheetView.getActiveRow(); }
    public int getActiveCol() { return sheetView.getActiveCol(); }

    public void setActiveCell(int row, int col) throws F1Exception {
        CellRange first = sheetView.getSelection().getRange(0);
        if (row >= first.row1 && row <= first.row2 && col >= first.col1 && col <= first.col2) {
            sheetView.getSelection().activeCell.set(row, col);
            sheetView.invalidateSelection();
            selectionChanged();
        } else {
            setSelection(row, col, row, col);
        }
    }

    /** Scrolls so that the active cell can be seen. */
    public void showActiveCell() { sheetView.showActiveCell(); }

    /** Scrolls so that the cell can be seen (fixed rows and columns are always seen). */
    private void showCell(int row, int col) {
        SheetViewInfo v = sheetView.getSheetViewInfo();
        Rectangle g = gridArea();
        if (row < v.topRow) v.topRow = Math.max(firstScrollRow(), row);
        else while (v.topRow < row && !shownWhole(rowsShown(), row, g.y + g.height)) v.topRow++;
        if (col < v.leftCol) v.leftCol = Math.max(firstScrollCol(), col);
        else while (v.leftCol < col && !shownWhole(colsShown(), col, g.x + g.width)) v.leftCol++;
        updateScrollBars();
        repaint();
    }

    /** Whether the row or column, of those rowsShown or colsShown gives, ends before the pixel end. */
    private static boolean shownWhole(List<int[]> shown, int index, int end) {
        for (int[] line : shown) if (line[0] == index) return line[1] + line[2] <= end;
        return false;
    }

    public int getTopRow() { return sheetView.getSheetViewInfo().topRow; }
    public int getLeftCol() { return sheetView.getSheetViewInfo().leftCol; }

    public void setLeftCol(int col) {
        sheetView.getSheetViewInfo().leftCol = Math.max(firstScrollCol(), col);
        updateScrollBars();
        repaint();
    }

    /** Last row of the active sheet that holds a cell. */
    public int getLastRow() throws F1Exception { return book.getLastRow(sheet); }

    /** Last column of the active sheet that holds a cell (the active sheet is always there). */
    public int getLastCol() {
        try {
            return book.getLastCol(sheet);
        } catch (F1Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ================================================================ rows and columns

    public void setRowHidden(int row, boolean hidden) throws F1Exception { setRowHidden(row, row, hidden); }

    public void setRowHidden(int row1, int row2, boolean hidden) throws F1Exception {
        book.setRowHidden(sheet, row1, row2, hidden);
        updateScrollBars();
        repaint();
    }

    public void setColHidden(int col, boolean hidden) throws F1Exception { setColHidden(col, col, hidden); }

    public void setColHidden(int col1, int col2, boolean hidden) throws F1Exception {
        book.setColHidden(sheet, col1, col2, hidden);
        updateScrollBars();
        repaint();
    }

    public int getColWidth(int col) throws F1Exception { return book.getColWidth(sheet, col); }

    public void setColWidth(int col, int width) throws F1Exception {
        book.setColWidth(sheet, col, width);
        repaint();
    }

    /** Row height in twips; 0 for a hidden row. */
    public int getRowHeight(int row) throws F1Exception { return book.getRowHeight(sheet, row); }

    /** Sets the height of rows in twips, the default height with defRowHeight; 0 hides them. */
    public void setRowHeight(int row1, int row2, int height, boolean defRowHeight, boolean noRedraw) throws F1Exception {
        int h = defRowHeight ? book.getSheet(sheet).getDefaultRowHeight() : height;
        if (h == 0) {
            book.setRowHidden(sheet, row1, row2, true);
        } else {
            book.setRowHeight(sheet, row1, row2, h);
            book.setRowHidden(sheet, row1, row2, false);
        }
        updateScrollBars();
        if (!noRedraw) repaint();
    }

    /** Widens or narrows columns col1..col2 to fit the text of rows row1..row2; empty columns keep their width unless setDefault. */
    public void setColWidthAuto(int row1, int col1, int row2, int col2, boolean setDefault) throws F1Exception {
        for (int c = col1; c <= col2; c++) {
            int widest = 0;
            for (int r = row1; r <= Math.min(row2, book.getLastRow(sheet)); r++) {
                String t = book.getFormattedText(sheet, r, c);
                if (t.isEmpty()) continue;
                CellFormat cf = book.getCellFormat(sheet, r, c, r, c);
                FontMetrics fm = getFontMetrics(font(cf, 100));
                for (String line : t.split("\n")) widest = Math.max(widest, fm.stringWidth(line));
            }
            if (widest > 0) book.setColWidth(sheet, c, (widest + 8) * 256 / 7);
            else if (setDefault) book.setColWidth(sheet, c, 8 * 256);
        }
        repaint();
    }

    public int getFixedRows() { return book.getSheet(sheet).getFixedRows(); }
    public int getFixedCols() { return book.getSheet(sheet).getFixedCols(); }

    /** Keeps the first rows rows of the view at the top whatever is scrolled. */
    public void setFixedRows(int rows) throws F1Exception { setFixedRows(0, rows); }

    public void setFixedRows(int row, int rows) throws F1Exception {
        book.getSheet(sheet).setFixedRows(row, rows);
        SheetViewInfo v = sheetView.getSheetViewInfo();
        v.topRow = Math.max(v.topRow, firstScrollRow());
        updateScrollBars();
        repaint();
    }

    public void setFixedCols(int cols) throws F1Exception { setFixedCols(0, cols); }

    public void setFixedCols(int col, int cols) throws F1Exception {
        book.getSheet(sheet).setFixedCols(col, cols);
        SheetViewInfo v = sheetView.getSheetViewInfo();
        v.leftCol = Math.max(v.leftCol, firstScrollCol());
        updateScrollBars();
        repaint();
    }

    /** Rows the user can reach on the active sheet: 1 to maxRow. */
    public void setMaxRow(int maxRow) {
        model().setMaxRow(Math.max(0, maxRow - 1));
        updateScrollBars();
    }

    public void setMaxCol(int maxCol) {
        model().setMaxCol(Math.max(0, maxCol - 1));
        updateScrollBars();
    }

    // ================================================================ display options

    public boolean isShowGridLines() { return model().isShowGridLines(); }

    public void setShowGridLines(boolean b) {
        model().setShowGridLines(b);
        repaint();
    }

    public boolean isShowColHeading() { return model().isShowColHeading(); }
    public boolean isShowRowHeading() { return model().isShowRowHeading(); }

    public void setShowColHeading(boolean b) {
        model().setShowColHeading(b);
        repaint();
    }

    public void setShowRowHeading(boolean b) {
        model().setShowRowHeading(b);
        repaint();
    }

    public boolean isShowEditBar() { return showEditBar; }

    public void setShowEditBar(boolean b) {
        showEditBar = b;
        editBar.getAdapter().getContainer().setVisible(b);
        revalidate();
        doLayout();
        controller.invalidateEdit();
        repaint();
    }

    /** Shows the active cell's reference in the edit bar (the view's formula bar setting). */
    public void setShowEditBarCellRef(boolean b) {
        showEditBarCellRef = b;
        sheetView.getBookViewInfo().formulaBarVisible = b;
        controller.invalidateEdit();
    }

    public short getShowTabs() { return showTabs; }

    public void setShowTabs(short where) throws F1Exception {
        showTabs = where;
        doLayout();
        repaint();
    }

    public int getViewScale() { return viewScale; }

    public void setViewScale(int percent) throws F1Exception {
        if (percent < 10 || percent > 400) throw new F1Exception(F1Exception.BAD_ARGUMENT, "View scale " + percent);
        viewScale = percent;
        updateScrollBars();
        sheetView.moveInCellEdit();
        repaint();
    }

    public void setAllowArrows(boolean b) { allowArrows = b; }
    public void setAllowLockedCellsErrMsg(boolean b) { allowLockedCellsErrMsg = b; }
    public void setAllowDesigner(boolean b) { allowDesigner = b; }
    public void setEnterMovesDown(boolean b) { enterMovesDown = b; }

    // ================================================================ protection

    /** Protects (or unprotects) the active sheet. */
    public void setEnableProtection(boolean enable) throws F1Exception {
        book.getSheet(sheet).setEnableProtection(enable, null);
    }

    public void setEnableProtection(int s, boolean enable, String password) throws F1Exception {
        sheetAt(s).setEnableProtection(enable, password);
    }

    // ================================================================ printing

    /** Sets the print area of the active sheet to the selection. */
    public void setPrintArea() throws F1Exception {
        RangeRef r = getSelection(0);
        book.setPrintArea(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2());
    }

    /** Makes the selected rows (or, where whole columns are selected, the columns) print titles. */
    public void setPrintTitles() throws F1Exception {
        RangeRef r = getSelection(0);
        book.setPrintTitles(sheet, r.getRow1(), r.getCol1(), r.getRow2(), r.getCol2(), r.getRow2() < Book.MAX_ROW);
    }

    /** Starts a new page at the active row. */
    public void addPageBreak() throws F1Exception { book.addRowPageBreak(sheet, getActiveRow()); }

    public void removePageBreak() throws F1Exception { book.removeRowPageBreak(sheet, getActiveRow()); }

    /** The first row at or below row that starts a page, or -1. */
    public int getNextRowPageBreak(int row) throws F1Exception { return book.getNextRowPageBreak(sheet, row); }

    /**
     * Prints the print area (or the used range) of the active sheet; showDialog asks for the
     * printer first. Where no printer is attached, the dialog asks for a file instead and the
     * pages are written to it as PostScript.
     */
    public void filePrint(boolean showDialog) throws F1Exception {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new SheetPrinter(this, book, sheet), pageFormat(job.defaultPage()));
        job.setJobName(book.getSheet(sheet).getName());
        try {
            if (job.getPrintService() == null && showDialog) {
                StreamPrintServiceFactory[] postScript = PrinterJob.lookupStreamPrintServices("application/postscript");
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Print To File");
                chooser.setSelectedFile(new File(job.getJobName() + ".ps"));
                if (postScript.length == 0 || chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
                try (OutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
                    job.setPrintService(postScript[0].getPrintService(out));
                    job.print();
                }
            } else if (!showDialog || job.printDialog()) {
                job.print();
            }
        } catch (PrinterException | IOException e) {
            throw new F1Exception(F1Exception.UNABLE_TO_INITIALIZE_PRINTER, e.getMessage());
        }
    }

    /** The page of the active sheet's page setup: orientation and margins. */
    PageFormat pageFormat(PageFormat pf) {
        Sheet s = book.getSheet(sheet);
        pf.setOrientation(s.isPrintLandscape() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        java.awt.print.Paper paper = pf.getPaper();
        double top = s.getPrintMargin(PageMargin.TOP) * 72, bottom = s.getPrintMargin(PageMargin.BOTTOM) * 72;
        double left = s.getPrintMargin(PageMargin.LEFT) * 72, right = s.getPrintMargin(PageMargin.RIGHT) * 72;
        if (s.isPrintLandscape()) {
            paper.setImageableArea(top, right, paper.getWidth() - top - bottom, paper.getHeight() - left - right);
        } else {
            paper.setImageableArea(left, top, paper.getWidth() - left - right, paper.getHeight() - top - bottom);
        }
        pf.setPaper(paper);
        return pf;
    }

    // ================================================================ files

    public String getFileName() { return fileName; }

    public void read(String path) throws F1Exception, IOException { read(path, new ReadParams()); }

    public com.f1j.spreadsheet.ReadResults read(String path, ReadParams params) throws F1Exception, IOException {
        try (InputStream in = new FileInputStream(path)) {
            readFrom(in, params, path);
        }
        return new com.f1j.spreadsheet.ReadResults(book);
    }

    public void readURL(String url, ReadParams params) throws F1Exception, IOException {
        try (InputStream in = new URL(url).openStream()) {
            readFrom(in, params, url);
        }
    }

    private void readFrom(InputStream in, ReadParams params, String name) throws F1Exception, IOException {
        if (controller.isEditing()) cancelEdit();
        Book b = new BookImpl(bookGroup);
        b.read(in, params.getOpenPassword(), name);
        book = b;
        sheet = 0;
        newView();
        fileName = name;
        updateScrollBars();
        tabs.repaint();
        repaint();
        selectionChanged();
    }

    public void write(String path, WriteParams params) throws F1Exception, IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            book.write(out, params);
        }
    }

    // ================================================================ message box

    /** A modal message with the buttons of style (eOK, eCancel, eYes, eNo added up); returns the one pressed. */
    public int messageBox(String text, String title, short style) {
        List<String> names = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        if ((style & eYes) != 0) { names.add("Yes"); codes.add((int) eYes); }
        if ((style & eNo) != 0) { names.add("No"); codes.add((int) eNo); }
        if ((style & eOK) != 0 || names.isEmpty() && (style & eCancel) == 0) { names.add("OK"); codes.add((int) eOK); }
        if ((style & eCancel) != 0) { names.add("Cancel"); codes.add((int) eCancel); }
        Window owner = SwingUtilities.getWindowAncestor(this);
        JOptionPane pane = new JOptionPane(text, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, names.toArray(), names.get(0));
        JDialog dlg = pane.createDialog(owner, title);
        dlg.setVisible(true);
        dlg.dispose();
        int i = names.indexOf(pane.getValue());
        if (i >= 0) return codes.get(i);
        return codes.contains((int) eCancel) ? eCancel : codes.contains((int) eNo) ? eNo : codes.get(0);
    }

    // ================================================================ listeners and events

    public void addSelectionChangedListener(SelectionChangedListener l) { selectionChangedListeners.add(l); }
    public void removeSelectionChangedListener(SelectionChangedListener l) { selectionChangedListeners.remove(l); }
    public void addStartEditListener(StartEditListener l) { startEditListeners.add(l); }
    public void addEndEditListener(EndEditListener l) { endEditListeners.add(l); }
    public void addCancelEditListener(CancelEditListener l) { cancelEditListeners.add(l); }
    public void addValidationFailedListener(ValidationFailedListener l) { validationFailedListeners.add(l); }

    /**
     * Queues one SelectionChanged event for the changes made until the event queue runs it; it
     * goes to the listeners there were when the first of those changes was made.
     */
    private void selectionChanged() {
        selectionState = selectionState(sheetView);
        repaint();
        tabs.repaint();
        if (selectionEventPending || selectionChangedListeners.isEmpty()) return;
        selectionEventPending = true;
        pendingListeners = new ArrayList<>(selectionChangedListeners);
        if (isShowing()) SwingUtilities.invokeLater(this::fireSelectionChanged);
    }

    /** The queued SelectionChanged event; one queued before the book is on screen waits for it. */
    private void fireSelectionChanged() {
        if (!selectionEventPending) return;
        selectionEventPending = false;
        SelectionChangedEvent e = new SelectionChangedEvent(this);
        for (SelectionChangedListener l : pendingListeners) l.selectionChanged(e);
    }

    /** The sheet, active cell and ranges the view shows. */
    private String selectionState(View v) {
        Selection sel = v.getSelection();
        StringBuilder b = new StringBuilder().append(sheet).append(':').append(sel.activeCell.getRow()).append(',').append(sel.activeCell.getCol());
        for (int i = 0; i < sel.getRangeCount(); i++) {
            CellRange r = sel.getRange(i);
            b.append(' ').append(r.row1).append(',').append(r.col1).append(':').append(r.row2).append(',').append(r.col2);
        }
        return b.toString();
    }

    /**
     * Stops the edit in progress without storing it; called from a StartEdit or EndEdit listener,
     * it keeps that edit from starting or from being stored.
     */
    public void cancelEdit() { controller.cancelEdit(); }

    /**
     * Starts editing the active cell with the text typed, or its entry when typed is null (in the
     * cell); false when protection or a listener stops it.
     */
    private boolean startEdit(String typed) {
        // the edit bar shows the cell's entry when the edit starts
        sheetView.notifyViewUpdate();
        // typing goes to the edit bar where it is shown, as the controller's typing does; else into the cell
        boolean inCell = typed == null || !showEditBar;
        if (!controller.startEdit(false, inCell, typed != null, typed == null ? 0 : typed.charAt(0), typed)) return false;
        if (typed != null) controller.getCurCellEdit().setCaretPosition(typed.length());
        return true;
    }

    /** The controller's edits as the book's StartEdit, EndEdit and CancelEdit events. */
    private class Edits implements ControllerListener {
        public boolean editStarting(TextBuffer text, boolean inEditBar) {
            StartEditEvent e = new StartEditEvent(JBook.this, text.toString());
            for (StartEditListener l : new ArrayList<>(startEditListeners)) l.startEdit(e);
            return false;
        }

        public boolean editEnded(TextBuffer text, boolean inEditBar) {
            EndEditEvent e = new EndEditEvent(JBook.this, text.toString(), getActiveRow(), getActiveCol());
            for (EndEditListener l : new ArrayList<>(endEditListeners)) l.endEdit(e);
            return false;
        }

        public void editCanceled() {
            CancelEditEvent e = new CancelEditEvent(JBook.this);
            for (CancelEditListener l : new ArrayList<>(cancelEditListeners)) l.cancelEdit(e);
        }

        public boolean hyperlinkClicked(String url, int type) { return false; }
        public void objectClicked(GRObject o) { }
        public void objectDoubleClicked(GRObject o) { }
    }

    /** The controller's in-cell editor is put on this component: Tab reaches the controller, a click elsewhere ends the edit. */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof JTextField) cellEditorAdded((JTextField) comp);
    }

    private void cellEditorAdded(JTextField field) {
        field.setFocusTraversalKeysEnabled(false);
        field.addFocusListener(editorFocus);
    }

    // ================================================================ geometry

    private int scaled(int v) { return v * viewScale / 100; }

    private int colPx(int c) {
        try {
            return book.isColHidden(sheet, c) ? 0 : scaled(book.getColWidth(sheet, c) * 7 / 256);
        } catch (F1Exception e) {
            return 0;
        }
    }

    private int rowPx(int r) {
        try {
            return scaled(book.getRowHeight(sheet, r) / 15);
        } catch (F1Exception e) {
            return 0;
        }
    }

    private int headingWidth() { return model().isShowRowHeading() ? scaled(40) : 0; }
    private int headingHeight() { return model().isShowColHeading() ? scaled(17) : 0; }

    private int firstScrollRow() {
        Sheet s = book.getSheet(sheet);
        return s.getFixedRows() > 0 ? s.getFixedRow() + s.getFixedRows() : 0;
    }

    private int firstScrollCol() {
        Sheet s = book.getSheet(sheet);
        return s.getFixedCols() > 0 ? s.getFixedCol() + s.getFixedCols() : 0;
    }

    /** The area the cells are painted in. */
    private Rectangle gridArea() {
        int top = showEditBar ? editBar.getPreferredHeight() : 0;
        if (showTabs == eTabsTop) top += 20;
        int sb = vScroll.getPreferredSize().width;
        return new Rectangle(0, top, Math.max(0, getWidth() - sb), Math.max(0, getHeight() - top - sb));
    }

    /** Rows shown, top to bottom: the fixed rows, then from the top row on. */
    private List<int[]> rowsShown() {
        List<int[]> rows = new ArrayList<>();
        Rectangle g = gridArea();
        int y = g.y + headingHeight(), bottom = g.y + g.height;
        Sheet s = book.getSheet(sheet);
        SheetViewInfo v = sheetView.getSheetViewInfo();
        for (int r = s.getFixedRow(); r < s.getFixedRow() + s.getFixedRows() && y < bottom; r++) {
            int h = rowPx(r);
            if (h > 0) rows.add(new int[] {r, y, h});
            y += h;
        }
        for (int r = v.topRow; r <= model().getMaxRow() && y < bottom; r++) {
            int h = rowPx(r);
            if (h > 0) rows.add(new int[] {r, y, h});
            y += h;
        }
        return rows;
    }

    private List<int[]> colsShown() {
        List<int[]> cols = new ArrayList<>();
        Rectangle g = gridArea();
        int x = g.x + headingWidth(), right = g.x + g.width;
        Sheet s = book.getSheet(sheet);
        SheetViewInfo v = sheetView.getSheetViewInfo();
        for (int c = s.getFixedCol(); c < s.getFixedCol() + s.getFixedCols() && x < right; c++) {
            int w = colPx(c);
            if (w > 0) cols.add(new int[] {c, x, w});
            x += w;
        }
        for (int c = v.leftCol; c <= model().getMaxCol() && x < right; c++) {
            int w = colPx(c);
            if (w > 0) cols.add(new int[] {c, x, w});
            x += w;
        }
        return cols;
    }

    private int visibleRows() { return Math.max(1, rowsShown().size() - book.getSheet(sheet).getFixedRows() - 1); }
    private int visibleCols() { return Math.max(1, colsShown().size() - book.getSheet(sheet).getFixedCols() - 1); }

    /** The width of the fixed columns, the height of the fixed rows. */
    private int fixedWidth() {
        Sheet s = book.getSheet(sheet);
        int w = 0;
        for (int c = s.getFixedCol(); c < s.getFixedCol() + s.getFixedCols(); c++) w += colPx(c);
        return w;
    }

    private int fixedHeight() {
        Sheet s = book.getSheet(sheet);
        int h = 0;
        for (int r = s.getFixedRow(); r < s.getFixedRow() + s.getFixedRows(); r++) h += rowPx(r);
        return h;
    }

    private void updateScrollBars() {
        if (book.getSheetCount() == 0) return;
        SheetViewInfo v = sheetView.getSheetViewInfo();
        int last = 0;
        try {
            last = book.getLastRow(sheet);
        } catch (F1Exception e) {
            // an empty sheet
        }
        int rows = visibleRows(), cols = visibleCols();
        vScroll.setValues(v.topRow, rows, firstScrollRow(), Math.min(model().getMaxRow() + 1, Math.max(last + rows, v.topRow + rows)));
        int lastCol = 0;
        try {
            lastCol = book.getLastCol(sheet);
        } catch (F1Exception e) {
            // an empty sheet
        }
        hScroll.setValues(v.leftCol, cols, firstScrollCol(), Math.min(model().getMaxCol() + 1, Math.max(lastCol + cols, v.leftCol + cols)));
    }

    public void doLayout() {
        int w = getWidth(), h = getHeight();
        int sb = vScroll.getPreferredSize().width;
        int top = 0;
        if (showEditBar) {
            int eh = editBar.getPreferredHeight();
            editBar.getAdapter().getContainer().setBounds(0, 0, w, eh);
            top = eh;
        }
        if (showTabs == eTabsTop) {
            tabs.setBounds(0, top, w, 20);
            tabs.setVisible(true);
            top += 20;
            hScroll.setBounds(0, h - sb, w - sb, sb);
        } else if (showTabs == eTabsBottom) {
            int tw = Math.min(w / 2, tabs.getPreferredSize().width);
            tabs.setBounds(0, h - sb, tw, sb);
            tabs.setVisible(true);
            hScroll.setBounds(tw, h - sb, w - sb - tw, sb);
        } else {
            tabs.setVisible(false);
            hScroll.setBounds(0, h - sb, w - sb, sb);
        }
        vScroll.setBounds(w - sb, top, sb, h - top - sb);
        updateScrollBars();
        sheetView.moveInCellEdit();
    }

    // ================================================================ painting

    static Font font(CellFormat cf, int scale) {
        return new Font(cf.getFontName(), cf.isFontBold() ? Font.BOLD : Font.PLAIN, Math.max(1, cf.getFontSize() * scale * 4 / 3 / 2000));
    }

    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        if (book.getSheetCount() == 0) return;
        Graphics2D g = (Graphics2D) g0.create();
        Rectangle area = gridArea();
        g.clipRect(area.x, area.y, area.width, area.height);
        paintCells(g, this, book, sheet, rowsShown(), colsShown(), model().isShowGridLines(), viewScale);
        paintSelection(g);
        paintHeadings(g, area);
        g.dispose();
    }

    /** Paints cells: fills, grid lines, text and borders; used for the screen and for printing. */
    static void paintCells(Graphics2D g, Component c, Book book, int sheet, List<int[]> rows, List<int[]> cols, boolean gridLines, int scale) {
        Shape clip = g.getClip();
        List<RangeRef> merged;
        try {
            merged = book.getMergedRanges(sheet);
        } catch (F1Exception e) {
            merged = new ArrayList<>();
        }
        java.util.Set<RangeRef> filled = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        for (int[] r : rows) {
            for (int[] col : cols) {
                RangeRef m = mergedAt(merged, r[0], col[0]);
                if (m != null && !filled.add(m)) continue;
                Rectangle box = m == null ? new Rectangle(col[1], r[1], col[2], r[2]) : span(m, rows, cols);
                try {
                    CellFormat cf = book.getCellFormat(sheet, r[0], col[0], r[0], col[0]);
                    int x = box.x, y = box.y, w = box.width, h = box.height;
                    if (cf.getPattern() == 1) {
                        g.setColor(new Color(cf.getPatternFG()));
                        g.fillRect(x, y, w, h);
                    } else if (cf.getPattern() > 1) {
                        g.setColor(new Color(cf.getPatternBG()));
                        g.fillRect(x, y, w, h);
                        g.setColor(new Color(cf.getPatternFG() >> 16 & 0xFF, cf.getPatternFG() >> 8 & 0xFF, cf.getPatternFG() & 0xFF, 48));
                        for (int i = 2; i < h; i += 4) g.drawLine(x, y + i, x + w - 1, y + i);
                    }
                    if (gridLines) {
                        g.setColor(new Color(0xD0D0D0));
                        g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
                        g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
                    }
                } catch (F1Exception e) {
                    // nothing to paint for this cell
                }
            }
        }
        for (int ri = 0; ri < rows.size(); ri++) {
            int[] r = rows.get(ri);
            for (int ci = 0; ci < cols.size(); ci++) {
                int[] col = cols.get(ci);
                RangeRef m = mergedAt(merged, r[0], col[0]);
                try {
                    CellFormat cf = book.getCellFormat(sheet, r[0], col[0], r[0], col[0]);
                    paintBorders(g, cf, col[1], r[1], col[2], r[2]);
                    if (m != null && (r[0] != m.getRow1() || col[0] != m.getCol1())) continue;
                    String text = book.getFormattedText(sheet, r[0], col[0]);
                    if (text.isEmpty()) continue;
                    Rectangle box = m == null ? new Rectangle(col[1], r[1], col[2], r[2]) : span(m, rows, cols);
                    int x = box.x, y = box.y, w = box.width, h = box.height;
                    Font f = font(cf, scale);
                    g.setFont(f);
                    FontMetrics fm = g.getFontMetrics(f);
                    int tw = fm.stringWidth(text);
                    short type = book.getType(sheet, r[0], col[0]);
                    if (Math.abs(type) == Book.eTypeNumber && tw > w - 4 && m == null) {
                        // a number that does not fit shows as #s, never cut
                        text = "#".repeat(Math.max(1, (w - 4) / Math.max(1, fm.charWidth('#'))));
                        tw = fm.stringWidth(text);
                    }
                    int align = cf.getHorizontalAlignment();
                    if (align == CellFormat.eHAlignGeneral) {
                        align = Math.abs(type) == Book.eTypeNumber ? CellFormat.eHAlignRight
                            : Math.abs(type) == Book.eTypeLogical || Math.abs(type) == Book.eTypeError ? CellFormat.eHAlignCenter : CellFormat.eHAlignLeft;
                    }
                    // text may run on over empty cells to its right
                    int spanW = w;
                    if (align == CellFormat.eHAlignLeft && m == null) {
                        for (int k = ci + 1; k < cols.size() && tw > spanW - 4; k++) {
                            if (book.getType(sheet, r[0], cols.get(k)[0]) != Book.eTypeEmpty || mergedAt(merged, r[0], cols.get(k)[0]) != null) break;
                            spanW += cols.get(k)[2];
                        }
                    }
                    int tx = align == CellFormat.eHAlignRight ? x + w - tw - 3 : align == CellFormat.eHAlignCenter ? x + (w - tw) / 2 : x + 3;
                    g.setClip(clip);
                    g.clipRect(x, y, spanW, h);
                    g.setColor(new Color(cf.getFontColor()));
                    g.drawString(text, tx, y + h - Math.max(2, (h - fm.getAscent()) / 2) - fm.getDescent() / 2);
                    g.setClip(clip);
                } catch (F1Exception e) {
                    // nothing to paint for this cell
                }
            }
        }
    }

    private static RangeRef mergedAt(List<RangeRef> merged, int row, int col) {
        for (RangeRef m : merged) {
            if (row >= m.getRow1() && row <= m.getRow2() && col >= m.getCol1() && col <= m.getCol2()) return m;
        }
        return null;
    }

    /** The screen rectangle of the shown part of a merged range. */
    private static Rectangle span(RangeRef m, List<int[]> rows, List<int[]> cols) {
        Rectangle box = null;
        for (int[] r : rows) {
            if (r[0] < m.getRow1() || r[0] > m.getRow2()) continue;
            for (int[] c : cols) {
                if (c[0] < m.getCol1() || c[0] > m.getCol2()) continue;
                Rectangle cell = new Rectangle(c[1], r[1], c[2], r[2]);
                box = box == null ? cell : box.union(cell);
            }
        }
        return box;
    }

    private static void paintBorders(Graphics2D g, CellFormat cf, int x, int y, int w, int h) {
        short[] styles = {cf.getTopBorder(), cf.getBottomBorder(), cf.getLeftBorder(), cf.getRightBorder()};
        int[][] lines = {{x, y, x + w - 1, y}, {x, y + h - 1, x + w - 1, y + h - 1}, {x, y, x, y + h - 1}, {x + w - 1, y, x + w - 1, y + h - 1}};
        g.setColor(Color.black);
        for (int i = 0; i < 4; i++) {
            if (styles[i] == 0) continue;
            int[] l = lines[i];
            int thick = styles[i] == 2 ? 2 : styles[i] == 5 ? 3 : 1;
            g.setStroke(new BasicStroke(thick));
            g.drawLine(l[0], l[1], l[2], l[3]);
            if (styles[i] == 6) {
                int dx = i >= 2 ? (i == 2 ? 2 : -2) : 0, dy = i < 2 ? (i == 0 ? 2 : -2) : 0;
                g.drawLine(l[0] + dx, l[1] + dy, l[2] + dx, l[3] + dy);
            }
            g.setStroke(new BasicStroke(1));
        }
    }

    private void paintSelection(Graphics2D g) {
        List<int[]> rows = rowsShown(), cols = colsShown();
        for (RangeRef r : selection()) {
            Rectangle box = null;
            for (int[] row : rows) {
                if (row[0] < r.getRow1() || row[0] > r.getRow2()) continue;
                for (int[] col : cols) {
                    if (col[0] < r.getCol1() || col[0] > r.getCol2()) continue;
                    Rectangle cell = new Rectangle(col[1], row[1], col[2], row[2]);
                    box = box == null ? cell : box.union(cell);
                }
            }
            if (box == null) continue;
            if (r.getRow1() != r.getRow2() || r.getCol1() != r.getCol2()) {
                g.setColor(new Color(0, 0, 128, 40));
                g.fillRect(box.x, box.y, box.width, box.height);
            }
            g.setColor(Color.black);
            g.setStroke(new BasicStroke(2));
            g.drawRect(box.x, box.y, box.width - 1, box.height - 1);
            g.setStroke(new BasicStroke(1));
        }
    }

    private void paintHeadings(Graphics2D g, Rectangle area) {
        Font f = new Font("Dialog", Font.PLAIN, Math.max(6, scaled(11)));
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        Color back = new Color(0xE8E8E8);
        if (model().isShowColHeading()) {
            int hh = headingHeight();
            g.setColor(back);
            g.fillRect(area.x, area.y, area.width, hh);
            for (int[] c : colsShown()) {
                g.setColor(Color.gray);
                g.drawRect(c[1], area.y, c[2] - 1, hh - 1);
                g.setColor(Color.black);
                String t = CellReference.convertNumToColString(c[0]);
                g.drawString(t, c[1] + (c[2] - fm.stringWidth(t)) / 2, area.y + hh - 4);
            }
        }
        if (model().isShowRowHeading()) {
            int hw = headingWidth();
            g.setColor(back);
            g.fillRect(area.x, area.y + headingHeight(), hw, area.height);
            for (int[] r : rowsShown()) {
                g.setColor(Color.gray);
                g.drawRect(area.x, r[1], hw - 1, r[2] - 1);
                g.setColor(Color.black);
                String t = Integer.toString(r[0] + 1);
                g.drawString(t, area.x + (hw - fm.stringWidth(t)) / 2, r[1] + r[2] - Math.max(2, (r[2] - fm.getAscent()) / 2));
            }
            if (model().isShowColHeading()) {
                g.setColor(back);
                g.fillRect(area.x, area.y, hw, headingHeight());
            }
        }
    }

    // ================================================================ mouse and keys

    /** Row (or -1) at y, column at x; -2 where the point is on a heading. */
    private int[] hit(int x, int y) {
        int row = -1, col = -1;
        for (int[] r : rowsShown()) if (y >= r[1] && y < r[1] + r[2]) row = r[0];
        for (int[] c : colsShown()) if (x >= c[1] && x < c[1] + c[2]) col = c[0];
        Rectangle g = gridArea();
        if (model().isShowColHeading() && y >= g.y && y < g.y + headingHeight()) row = -2;
        if (model().isShowRowHeading() && x >= g.x && x < g.x + headingWidth()) col = -2;
        return new int[] {row, col};
    }

    /** The selected ranges, kept after one added with the control key; none otherwise. */
    private List<RangeRef> others(boolean keep) {
        List<RangeRef> sel = selection();
        return keep ? sel : new ArrayList<>();
    }

    /** Selecting with the mouse: cells, rows and columns (from the headings), and dragging. */
    private class Grid extends MouseAdapter {
        private int anchorRow, anchorCol;

        public void mousePressed(MouseEvent e) {
            requestFocusInWindow();
            if (controller.isEditing() && !controller.endEdit(true, false)) return;
            int[] h = hit(e.getX(), e.getY());
            SheetViewInfo v = sheetView.getSheetViewInfo();
            if (h[0] == -1 || h[1] == -1) return;
            if (h[0] == -2 && h[1] >= 0) {
                select(new RangeRef(book.getSheet(sheet), 0, h[1], model().getMaxRow(), h[1]), v.topRow, h[1], others(e.isControlDown()));
                return;
            }
            if (h[1] == -2 && h[0] >= 0) {
                select(new RangeRef(book.getSheet(sheet), h[0], 0, h[0], model().getMaxCol()), h[0], v.leftCol, others(e.isControlDown()));
                return;
            }
            if (h[0] < 0 || h[1] < 0) return;
            if (e.isShiftDown()) {
                select(new RangeRef(book.getSheet(sheet), getActiveRow(), getActiveCol(), h[0], h[1]), getActiveRow(), getActiveCol(), others(false));
                return;
            }
            anchorRow = h[0];
            anchorCol = h[1];
            select(new RangeRef(book.getSheet(sheet), h[0], h[1], h[0], h[1]), h[0], h[1], others(e.isControlDown()));
            if (e.getClickCount() == 2) startEdit(null);
        }

        /** The release and the click reach the other listeners with the selection the press made. */
        public void mouseReleased(MouseEvent e) {
            fireSelectionChanged();
        }

        public void mouseDragged(MouseEvent e) {
            int[] h = hit(e.getX(), e.getY());
            if (h[0] < 0 || h[1] < 0 || controller.isEditing()) return;
            List<RangeRef> sel = selection();
            RangeRef now = sel.get(0);
            RangeRef want = new RangeRef(book.getSheet(sheet), anchorRow, anchorCol, h[0], h[1]);
            if (now.getRow1() == want.getRow1() && now.getRow2() == want.getRow2() && now.getCol1() == want.getCol1() && now.getCol2() == want.getCol2()) return;
            select(want, getActiveRow(), getActiveCol(), sel.subList(1, sel.size()));
        }
    }

    /**
     * Typing into a cell starts an edit with the key typed. The controller's own typing
     * (Controller.keyTyped) reads the book's Group for its character weights, which cannot be
     * made here (README "Known limits").
     */
    private class Typing extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            if (controller.isEditing() || e.isControlDown() || e.isAltDown() || c < ' ' || c == KeyEvent.VK_DELETE || c == KeyEvent.CHAR_UNDEFINED) return;
            startEdit(String.valueOf(c));
        }
    }

    /**
     * The view of the book in this component: the sheet, selection and scroll position it keeps
     * are this book's; its geometry (headings, fixed rows and columns, edit bar and tabs above the
     * cells) is the one this book paints; its messages and entries are this book's.
     */
    private class SheetView extends View {
        SheetView(Book b, com.f1j.mvc.Adapter adapter) {
            super(b, adapter);
        }

        /** The book's options for every sheet: arrow keys, the locked-cell message, zoom, last row and column. */
        public SheetViewInfo getSheetViewInfo() {
            SheetViewInfo info = super.getSheetViewInfo();
            info.arrowKeysEnabled = allowArrows;
            info.showLockedError = allowLockedCellsErrMsg;
            info.zoom = viewScale;
            info.selection.setMax(model().getMaxRow(), model().getMaxCol());
            return info;
        }

        public void setSheet(Sheet s) {
            JBook.this.sheet = s.getIndex();
            super.setSheet(s);
            doLayout();
            tabs.repaint();
        }

        /** The pane's cells start below and right of the headings and the fixed rows and columns. */
        public Painter getPainter(int panes) {
            Painter p = super.getPainter(panes);
            Rectangle g = gridArea();
            p.bounds.setBounds(g.x, g.y, g.width, g.height);
            p.colAxis.startPixel = g.x + headingWidth() + fixedWidth();
            p.rowAxis.startPixel = g.y + headingHeight() + fixedHeight();
            p.colAxis.endPixel = p.colAxis.maxPixel = Math.max(p.colAxis.startPixel, g.x + g.width - 1);
            p.rowAxis.endPixel = p.rowAxis.maxPixel = Math.max(p.rowAxis.startPixel, g.y + g.height - 1);
            return p;
        }

        /** The cells as painted, fixed ones included; 0 when none of them is shown. */
        public int rangeToPixels(int row1, int col1, int row2, int col2, Insets out) {
            Rectangle box = span(new RangeRef(model(), row1, col1, row2, col2), rowsShown(), colsShown());
            if (box == null) return 0;
            out.setEdges(box.x, box.y, box.x + box.width, box.y + box.height);
            return 1;
        }

        public void showCell(int row, int col) {
            JBook.this.showCell(row, col);
        }

        /** Scrolls as the view does, never into the fixed rows and columns. */
        public void scroll(boolean rows, int how, int amount, boolean whole) {
            super.scroll(rows, how, amount, whole);
            SheetViewInfo v = getSheetViewInfo();
            v.topRow = Math.max(firstScrollRow(), v.topRow);
            v.leftCol = Math.max(firstScrollCol(), v.leftCol);
            updateScrollBars();
        }

        /** The in-cell editor's keys and focus go to the controller, as the edit bar's do. */
        public void add(EditorComponent c, boolean onTop, int layer) {
            super.add(c, onTop, layer);
            if (c instanceof EditField) getAdapter().addListeners((EditField) c);
        }

        /** A changed sheet, active cell or selection is the book's SelectionChanged. */
        public void invalidateSelection() {
            super.invalidateSelection();
            if (!selectionState(this).equals(selectionState)) selectionChanged();
        }

        /** The locked-cell message is the book's own. */
        public void showError(short code) {
            if (code == F1Exception.LOCKED_CELLS_CANNOT_BE_MODIFIED) JBook.this.messageBox("Locked cells cannot be modified.", "Protected", eOK);
            else super.showError(code);
        }

        /** An entry goes in as the book's setEntry (validation and ValidationFailed); a refused one is shown. */
        public void enterEntry(int s, int row, int col, String entry) throws F1Exception {
            try {
                setEntry(s, row, col, entry);
            } catch (F1Exception ex) {
                // the controller keeps the edit open and shows no message for a refused entry
                if (ex.getError() == F1Exception.VALIDATION_FAILED) JBook.this.messageBox(ex.getMessage(), "Invalid Entry", eOK);
                throw ex;
            }
        }
    }

    /**
     * The sheet controller with the book's options: Enter moves down only when set, Delete keeps
     * to the sheet's protection. While a formula is edited, the keys that move the active cell
     * stay in the editor: the controller would put references in, with a Group; F2 (the text
     * dialog) and F4 (absolute and relative references) read a Group too.
     */
    private class SheetController extends Controller {
        SheetController(View v) {
            super(v);
        }

        public boolean keyTyped(EditorComponent c, char ch) { return false; }

        public boolean keyPressed(EditorComponent c, int code) {
            if (isEditing()) {
                switch (code) {
                    case KeyEvent.VK_PAGE_UP: case KeyEvent.VK_PAGE_DOWN: case KeyEvent.VK_END: case KeyEvent.VK_HOME:
                    case KeyEvent.VK_LEFT: case KeyEvent.VK_UP: case KeyEvent.VK_RIGHT: case KeyEvent.VK_DOWN:
                        if (isEditingFormula()) return false;
                        break;
                    case KeyEvent.VK_F2: case KeyEvent.VK_F4:
                        return false;
                    default:
                }
            }
            if (code == KeyEvent.VK_ENTER && !enterMovesDown) {
                endEdit(true, false);
                return true;
            }
            if (code == KeyEvent.VK_DELETE && !isEditing()) {
                try {
                    for (RangeRef r : selection()) checkUnlocked(r);
                } catch (F1Exception ex) {
                    if (allowLockedCellsErrMsg) JBook.this.messageBox(ex.getMessage(), "Error", eOK);
                    return true;
                }
            }
            // an edit the key starts begins from the entry the edit bar shows
            if (code == KeyEvent.VK_F2) sheetView.notifyViewUpdate();
            boolean handled = super.keyPressed(c, code);
            if (handled) sheetView.invalidateSelection();
            return handled;
        }
    }

    /** The sheet tabs: visible sheets, the active one raised; a click activates a sheet. */
    private class SheetTabs extends JComponent {
        SheetTabs() {
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    int x = 2;
                    FontMetrics fm = getFontMetrics(getFont());
                    for (int s = 0; s < book.getSheetCount(); s++) {
                        if (book.getSheet(s).getHiddenState() != Sheet.eSheetShown) continue;
                        int w = fm.stringWidth(book.getSheet(s).getName()) + 16;
                        if (e.getX() >= x && e.getX() < x + w) {
                            try {
                                setSheet(s);
                            } catch (F1Exception ex) {
                                // the tab's sheet is gone
                            }
                            return;
                        }
                        x += w;
                    }
                }
            });
            setFont(new Font("Dialog", Font.PLAIN, 11));
        }

        public Dimension getPreferredSize() {
            FontMetrics fm = getFontMetrics(getFont());
            int w = 4;
            for (int s = 0; s < book.getSheetCount(); s++) {
                if (book.getSheet(s).getHiddenState() == Sheet.eSheetShown) w += fm.stringWidth(book.getSheet(s).getName()) + 16;
            }
            return new Dimension(w, 18);
        }

        protected void paintComponent(Graphics g) {
            g.setColor(new Color(0xE8E8E8));
            g.fillRect(0, 0, getWidth(), getHeight());
            FontMetrics fm = g.getFontMetrics();
            int x = 2;
            for (int s = 0; s < book.getSheetCount(); s++) {
                if (book.getSheet(s).getHiddenState() != Sheet.eSheetShown) continue;
                String name = book.getSheet(s).getName();
                int w = fm.stringWidth(name) + 16;
                g.setColor(s == sheet ? Color.white : new Color(0xD0D0D0));
                g.fillRect(x, 0, w - 2, getHeight() - 2);
                g.setColor(Color.gray);
                g.drawRect(x, 0, w - 2, getHeight() - 2);
                g.setColor(Color.black);
                g.drawString(name, x + 8, getHeight() - 5);
                x += w;
            }
        }
    }

    /** Prints a sheet's print area (or used range) page by page, with its print titles and row page breaks. */
    private static class SheetPrinter implements Printable {
        private final JBook owner;
        private final Book book;
        private final int sheet;
        private List<int[][]> pages;

        SheetPrinter(JBook owner, Book book, int sheet) {
            this.owner = owner;
            this.book = book;
            this.sheet = sheet;
        }

        private int rowH(int r) throws F1Exception { return book.getRowHeight(sheet, r) / 20; }
        private int colW(int c) throws F1Exception { return book.isColHidden(sheet, c) ? 0 : book.getColWidth(sheet, c) * 6 / 256; }

        /** Splits the area into pages: rows at page breaks and where the page is full, columns where it is full. */
        private void paginate(PageFormat pf) throws F1Exception {
            RangeRef area;
            try {
                area = book.formulaToRangeRef(book.getDefinedName(Book.quoteSheetName(book.getSheet(sheet).getName()) + "!Print_Area"), sheet);
            } catch (F1Exception none) {
                area = book.getSheet(sheet).getActiveRange();
            }
            int titleRows = 0;
            RangeRef titles = null;
            try {
                titles = book.formulaToRangeRef(book.getDefinedName(Book.quoteSheetName(book.getSheet(sheet).getName()) + "!Print_Titles"), sheet);
                if (titles.getCol2() == Book.MAX_COL) for (int r = titles.getRow1(); r <= titles.getRow2(); r++) titleRows += rowH(r);
                else titles = null;
            } catch (F1Exception none) {
                // no print titles
            }
            pages = new ArrayList<>();
            List<int[]> colBands = new ArrayList<>();
            int start = area.getCol1(), width = 0;
            for (int c = area.getCol1(); c <= area.getCol2(); c++) {
                if (width + colW(c) > pf.getImageableWidth() && c > start) {
                    colBands.add(new int[] {start, c - 1});
                    start = c;
                    width = 0;
                }
                width += colW(c);
            }
            colBands.add(new int[] {start, area.getCol2()});
            List<int[]> rowBands = new ArrayList<>();
            start = area.getRow1();
            int height = titleRows;
            for (int r = area.getRow1(); r <= area.getRow2(); r++) {
                boolean brk = r > start && book.getNextRowPageBreak(sheet, r) == r;
                if (brk || height + rowH(r) > pf.getImageableHeight() && r > start) {
                    rowBands.add(new int[] {start, r - 1});
                    start = r;
                    height = titleRows;
                }
                height += rowH(r);
            }
            rowBands.add(new int[] {start, area.getRow2()});
            for (int[] rb : rowBands) {
                for (int[] cb : colBands) {
                    pages.add(new int[][] {rb, cb, titles == null ? null : new int[] {titles.getRow1(), titles.getRow2()}});
                }
            }
        }

        public int print(Graphics g0, PageFormat pf, int pageIndex) throws PrinterException {
            try {
                if (pages == null) paginate(pf);
                if (pageIndex >= pages.size()) return NO_SUCH_PAGE;
                int[][] page = pages.get(pageIndex);
                Graphics2D g = (Graphics2D) g0;
                List<int[]> rows = new ArrayList<>(), cols = new ArrayList<>();
                int y = (int) pf.getImageableY();
                if (page[2] != null && page[0][0] > page[2][1]) {
                    for (int r = page[2][0]; r <= page[2][1]; r++) {
                        if (rowH(r) > 0) rows.add(new int[] {r, y, rowH(r)});
                        y += rowH(r);
                    }
                }
                for (int r = page[0][0]; r <= page[0][1]; r++) {
                    if (rowH(r) > 0) rows.add(new int[] {r, y, rowH(r)});
                    y += rowH(r);
                }
                int x = (int) pf.getImageableX();
                for (int c = page[1][0]; c <= page[1][1]; c++) {
                    if (colW(c) > 0) cols.add(new int[] {c, x, colW(c)});
                    x += colW(c);
                }
                paintCells(g, owner, book, sheet, rows, cols, false, 75);
                Sheet model = book.getSheet(sheet);
                g.setClip(null);
                g.setColor(Color.black);
                g.setFont(new Font("Dialog", Font.PLAIN, 9));
                FontMetrics fm = g.getFontMetrics();
                double mid = pf.getImageableX() + pf.getImageableWidth() / 2;
                String header = model.getPrintHeader(), footer = model.getPrintFooter();
                if (!header.isEmpty()) g.drawString(header, (float) (mid - fm.stringWidth(header) / 2.0), (float) pf.getImageableY() - 8);
                if (!footer.isEmpty()) g.drawString(footer, (float) (mid - fm.stringWidth(footer) / 2.0), (float) (pf.getImageableY() + pf.getImageableHeight() + 16));
                return PAGE_EXISTS;
            } catch (F1Exception e) {
                throw new PrinterException(e.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer, .spreadsheet, .tools

    /** A book of the designer: its workbook a com.f1j.spreadsheet.BookImpl of group (see README "Known limits" for the Group). */
    public JBook(Object owner, com.f1j.util.Group group) {
        this();
        bookGroup = group;
        book = new BookImpl(group);
        newView();
    }

    private com.f1j.awt.Adapter adapter;
    private final Map<Integer, String> colTexts = new java.util.HashMap<>();
    private final java.util.Set<String> parameters = new java.util.HashSet<>();
    private com.f1j.data.DataSourceCollection dataSources;
    private boolean allowSelections = true;
    private short showSelections = 1;

    /** The adapter of the book's views (its lock, the owner of its dialogs' list panels). */
    public com.f1j.awt.Adapter getAdapter() {
        if (adapter == null) adapter = new com.f1j.awt.Adapter(this, null);
        return adapter;
    }

    public void getLock() { getAdapter().getLock(); }
    public void releaseLock() { getAdapter().releaseLock(); }

    /** The name of the program the book is in: the title of its frame ("" where it has none). */
    public String getApplicationName() {
        java.awt.Window w = SwingUtilities.getWindowAncestor(this);
        return w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : "";
    }

    /** The book that shows this one in the designer: the book itself. */
    public JBook getDesigner() { return this; }

    /** Works the formulas out again and paints the book. */
    public void refresh() {
        book.recalc();
        repaint();
    }

    /** Whether a cell is being edited. */
    public boolean isEditing() { return controller.isEditing(); }

    /** The view is the active one of its designer window: it takes the focus. */
    public void childIsActive() { requestFocusInWindow(); }

    /** A new view of the same workbook. */
    public JBook clone() {
        JBook b = new JBook();
        b.attach(this);
        return b;
    }

    /** Shows the workbook of another book. */
    public void attach(JBook other) {
        if (controller.isEditing()) cancelEdit();
        book = other.book;
        sheet = 0;
        newView();
        fileName = other.fileName;
        updateScrollBars();
        tabs.repaint();
        repaint();
    }

    /** Empties the workbook (a new one of the same kind). */
    public void initWorkbook() {
        if (controller.isEditing()) cancelEdit();
        book = new BookImpl(bookGroup);
        sheet = 0;
        newView();
        colTexts.clear();
        dataSources = null;
        updateScrollBars();
        tabs.repaint();
        repaint();
    }

    public void setWorkbookName(String name) { fileName = name; }

    public String getSheetName(int s) { return book.getSheet(s).getName(); }

    public RangeRef formulaToRangeRefLocal(String formula) throws F1Exception { return book.formulaToRangeRef(formula, sheet); }

    /** The heading text of column col (its letters where none is set). */
    public String getColText(int col) {
        String t = colTexts.get(col);
        return t != null ? t : CellReference.convertNumToColString(col);
    }

    public void setColText(int col, String text) {
        if (text == null) colTexts.remove(col); else colTexts.put(col, text);
        repaint();
    }

    /** Makes column col the active cell's. */
    public void setCol(int col) throws F1Exception { setActiveCell(getActiveRow(), col); }

    /** Makes row the active cell's; -1: the whole column of the active cell is selected. */
    public void setRow(int row) throws F1Exception {
        if (row < 0) setSelection(0, getActiveCol(), Book.MAX_ROW, getActiveCol());
        else setActiveCell(row, getActiveCol());
    }

    public void setShowHScrollBar(short mode) { hScroll.setVisible(mode != 0); revalidate(); }
    public void setShowVScrollBar(short mode) { vScroll.setVisible(mode != 0); revalidate(); }
    /** How selections show (0 not at all). */
    public void setShowSelections(short mode) { showSelections = mode; repaint(); }
    public void setAllowSelections(boolean allow) { allowSelections = allow; }

    /** The data sources of the workbook (a com.f1j.spreadsheet.BookImpl's; none for another). */
    public com.f1j.data.DataSourceCollection getDataSourceCollection() {
        if (dataSources == null && book instanceof com.f1j.spreadsheet.BookImpl)
            dataSources = new com.f1j.data.DataSourceCollectionImpl((com.f1j.spreadsheet.BookImpl) book);
        return dataSources;
    }

    /** The data ranges of sheet s (a com.f1j.spreadsheet.BookImpl's; none for another). */
    public com.f1j.data.DataRangeCollection getDataRangeCollection(int s) { return book.getSheet(s).getDataRangeCollection(); }

    /** Defined name i (from 1) is a report parameter. */
    public boolean isParameter(int i) throws F1Exception { return parameters.contains(book.getDefinedName(i)); }

    public void setParameter(String name, boolean parameter) {
        if (parameter) parameters.add(name); else parameters.remove(name);
    }

    /** Defined name i is shown in dialogs (the workbook's built-in names are not). */
    public boolean isShowDefinedNameInDlg(int i) throws F1Exception { return !book.getDefinedName(i).startsWith("_xlnm."); }
}
