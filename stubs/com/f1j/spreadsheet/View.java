// Stand-in for the component's sheet View: a view of a Book in a Swing component (through its
// adapter): the sheet shown, the selected sheets, each sheet's selection, scroll position and
// options, the pane's painter, the controls and editors on it (in-cell editor, sheet objects) and
// its edit bar when it has one. The grid itself is painted by the host (JBook); this view keeps
// what the sheet controller reads and changes.
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Insets;
import com.f1j.ui.EditorComponent;
import com.f1j.util.F1Exception;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.swing.SwingUtilities;

public class View extends com.f1j.mvc.View
{
    public final Book m_book;
    /** The edit bar panel of the view, when it shows one. */
    public EditBarPanel editBar;
    public boolean m_bShowSelections = true;
    public boolean m_bInEatSelectionChanged;
    private Sheet sheet;
    private final BookViewInfo bookViewInfo;
    private final Map<Sheet, SheetViewInfo> sheetViews = new IdentityHashMap<>();
    private final Painter painter;
    private boolean updatePending;

    public View(Book book, Adapter adapter)
    {
        m_book = book;
        init(book, adapter);
        bookViewInfo = new BookViewInfo(book.getSheetCount());
        sheet = book.getSheet(0);
        painter = new Painter(this);
        if (book instanceof BookImpl)
            ((BookImpl) book).bookListeners.add(this);
    }

    public Book getBook() { return m_book; }
    public Sheet getSheet() { return sheet; }
    public BookViewInfo getBookViewInfo() { return bookViewInfo; }

    /** Shows sheet s, which becomes the one selected sheet. */
    public void setSheet(Sheet s)
    {
        sheet = s;
        bookViewInfo.selectOnly(s.getIndex(), m_book.getSheetCount());
        invalidateSelection();
    }

    public SheetViewInfo getSheetViewInfo()
    {
        SheetViewInfo info = sheetViews.get(sheet);
        if (info == null)
        {
            info = new SheetViewInfo();
            info.selection.maxRow = sheet.getMaxRow();
            info.selection.maxCol = sheet.getMaxCol();
            info.selection.sheet = sheet instanceof SheetImpl ? (SheetImpl) sheet : null;
            info.selection.select(0, 0, 0, 0, 0, 0);
            sheetViews.put(sheet, info);
        }
        return info;
    }

    public Selection getSelection() { return getSheetViewInfo().selection; }
    public int getActiveRow() { return getSelection().activeCell.getRow(); }
    public int getActiveCol() { return getSelection().activeCell.getCol(); }

    public int getNrSheetsSelected()
    {
        int n = 0;
        for (boolean b : bookViewInfo.selectedSheets)
            if (b)
                n++;
        return n;
    }

    /**
     * Selects the range row1, col1 to row2, col2 with the active and anchor cell at row, col and
     * the extent cell at extentRow, extentCol; unless noScroll the active cell is scrolled into
     * view.
     */
    public void setSelection(int row1, int col1, int row2, int col2, int row, int col, int extentRow, int extentCol, boolean noScroll)
    {
        Selection s = getSelection();
        s.select(row1, col1, row2, col2, row, col);
        s.extentCell.set(extentRow, extentCol);
        // the controller takes a selection made during a cell edit: a typed entry is stored first
        if (getController() instanceof Controller && ((Controller) getController()).isEditing())
        {
            m_bInEatSelectionChanged = true;
            ((Controller) getController()).eatSelectionChanged();
            m_bInEatSelectionChanged = false;
        }
        if (!noScroll)
            showActiveCell();
        invalidateSelection();
    }

    public Painter getPainter(int panes)
    {
        painter.layout(getAdapter() == null ? 0 : container().getWidth(), getAdapter() == null ? 0 : container().getHeight());
        return painter;
    }

    private java.awt.Container container()
    {
        Object c = getAdapter().getContainer();
        return (java.awt.Container) c;
    }

    public void showActiveCell()
    {
        showCell(getActiveRow(), getActiveCol());
    }

    public void showActiveCellWithoutException()
    {
        showActiveCell();
    }

    public void showCell(int row, int col)
    {
        Painter p = getPainter(0);
        p.rowAxis.show(row);
        p.colAxis.show(col);
    }

    /**
     * Scrolls rows (or columns): how 0 one up, 1 one down, 2 a page down, 3 a page up, by at
     * least amount.
     */
    public void scroll(boolean rows, int how, int amount, boolean whole)
    {
        Axis axis = rows ? getPainter(0).rowAxis : getPainter(0).colAxis;
        int page = Math.max(1, axis.getLastVisible() - axis.getFirstVisible());
        int by = Math.max(amount, how >= 2 ? page : 1);
        axis.setFirst(axis.getFirstVisible() + (how == 0 || how == 3 ? -by : by));
        invalidateSelection();
    }

    /** The pixels of the range; 1 when any of it is in view, else 0. */
    public int rangeToPixels(int row1, int col1, int row2, int col2, Insets out) throws F1Exception
    {
        Painter p = getPainter(0);
        p.rangeToPixels(row1, col1, row2, col2, out, true, true);
        boolean shown = out.right > p.colAxis.startPixel && out.left <= p.colAxis.endPixel
            && out.bottom > p.rowAxis.startPixel && out.top <= p.rowAxis.endPixel;
        return shown ? 1 : 0;
    }

    /** Adds a control in layer (higher layers are kept above the lower ones). */
    public void add(EditorComponent c, boolean onTop, int layer)
    {
        add(c, onTop || layer > 0);
    }

    /** The selection changed: it is shown again, and so is the active cell's entry in the edit bar. */
    public void invalidateSelection()
    {
        container().repaint();
        if (getController() instanceof Controller)
            ((Controller) getController()).invalidateEdit();
    }

    /** Brings the edit bar and the display up to date once the current event is handled. */
    public void updateGUILater()
    {
        if (updatePending)
            return;
        updatePending = true;
        SwingUtilities.invokeLater(() -> {
            updatePending = false;
            notifyViewUpdate();
        });
    }

    /** The view changed: its edit bar shows the active cell and entry again. */
    public void notifyViewUpdate()
    {
        if (getController() instanceof Controller)
            ((Controller) getController()).checkEdit();
        if (editBar != null)
            editBar.refreshSelection();
        container().repaint();
    }

    public int messageBox(String text, String title, short style)
    {
        return getAdapter().messageBox(text, title, style);
    }

    public void showError(Throwable t)
    {
        showError(t instanceof F1Exception || t.getMessage() != null ? t.getMessage() : t.toString());
    }

    public void showError(short code)
    {
        showError(new F1Exception(code));
    }

    /** An object's control got the focus: the object becomes the selection. */
    public void notifyObjectGotFocus(GRObject o)
    {
        getSelection().clear();
        getSelection().addObject(o);
        invalidateSelection();
    }

    /** An object's control lost the focus: it is no longer selected. */
    public void notifyObjectLostFocus(GRObject o)
    {
        getSelection().removeObject(o);
        invalidateSelection();
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.JBook and SheetAction

    /** The pane scrolled, zoomed or was laid out again: the in-cell editor goes back over its cell. */
    public void moveInCellEdit()
    {
        if (getController() instanceof Controller)
            ((Controller) getController()).moveInCellEdit();
    }

    /**
     * Enters text in a cell of sheet s as a user typed it (SheetAction.enterValue); a host that
     * checks entries (a JBook's validation rules and their event) hands it on to its own.
     */
    public void enterEntry(int s, int row, int col, String entry) throws F1Exception
    {
        m_book.setEntry(s, row, col, entry);
    }
}
