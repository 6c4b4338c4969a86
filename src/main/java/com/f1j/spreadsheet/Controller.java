/*
 * Turns keyboard, mouse and focus events from one spreadsheet View into selection moves, cell
 * edits, object copies, format painting and clears. A cell edit runs from startEdit, which fills
 * the shared EditInfo and makes it curEditInfo, through eatSelectionChanged (reference insertion
 * while a formula is typed) to endEdit → endSSEdit → checkEnterValue, which commits the text
 * through SheetAction and ends the edit. curEditInfo being non-null marks an edit in progress, and
 * a separate text-box editor in m_taEdit is always closed before a cell edit starts or ends.
 * cancelEditCount is bumped on every cancel so callers can detect a cancel that happened inside
 * listener callbacks. Registered ControllerListeners can veto edit start and edit end, and they
 * are told about cancels, object clicks and hyperlink clicks.
 */
package com.f1j.spreadsheet;

import com.f1j.mvc.BaseController;
import com.f1j.mvc.Mouser;
import com.f1j.paint.Insets;
import com.f1j.paint.RunList;
import com.f1j.mvc.PointerEvent;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Offset;
import com.f1j.paint.Rect;
import com.f1j.ui.EditorComponent;
import com.f1j.ui.EditListener;
import com.f1j.ui.EditorEventListener;
import com.f1j.ui.EditField;
import com.f1j.ui.MultiFontTextArea;
import com.f1j.util.F1Exception;
import com.f1j.util.Format;
import com.f1j.util.Group;
import com.f1j.util.Obj;
import com.f1j.util.RscBase;
import com.f1j.util.WeightTable;
import com.f1j.util.WeightTableBase;
import com.f1j.util.RichTextBuffer;
import com.f1j.util.FillSeries;
import com.f1j.util.CellValue;
import com.f1j.util.CopyInfo;
import com.f1j.util.pvt.Resources;
import com.f1j.util.StringParser;
import com.f1j.util.TextBuffer;

import java.awt.Toolkit;

/**
 * Registers itself with edit fields and text areas through addListener(this), so field events such
 * as keys, focus changes and runs changes arrive here.
 */
public class Controller extends BaseController
    implements Constants, EditListener, EditorEventListener
{

    /**
     * Builds one mouser of each kind, all bound to this controller, so that pickMouser only has to
     * choose among them. The View stays fixed for the controller's lifetime.
     */
    public Controller(View view1)
    {
        super(view1);
        // Starts with room for two listeners; addControllerListener doubles the array when it is
        // full.
        listeners = new ControllerListener[2];
        m_tmpBuf = new TextBuffer();
        m_rctSize = new Rect();
        view = view1;
        selectMouser = new SelectMouser(this);
        outlineMouser = new OutlineMouser(this);
        clickerMouser = new ClickerMouser(this, false);
        colWidthMouser = new ColWidthMouser(this);
        fillMouser = new FillMouser(this);
        moveMouser = new MoveMouser(this);
        rowHeightMouser = new RowHeightMouser(this);
        objClickerMouser = new ObjClickerMouser(this);
        createObjMouser = new CreateObjMouser(this);
        scrollMouser = new ScrollMouser(this);
        objMouser = new ObjMouser(this);
        m_HyperlinkMouser = new HyperlinkMouser(this);
        inCellEditRect = new Insets();
        afActiveCell = new CellRef();
        // Runs last so that editInvalid is true and the first checkEdit refreshes the edit bar.
        init();
    }

    /**
     * Appends without checking for duplicates, so a listener added twice is notified twice.
     * Example: with two listeners in a two-slot array, a third add grows the array to four slots
     * before storing.
     */
    public void addControllerListener(ControllerListener controllerlistener)
    {
        if(listenerCount == listeners.length)
        {
            ControllerListener acontrollerlistener[] = new ControllerListener[listeners.length * 2];
            System.arraycopy(listeners, 0, acontrollerlistener, 0, listenerCount);
            listeners = acontrollerlistener;
        }
        listeners[listenerCount++] = controllerlistener;
    }

    /**
     * Steps the active cell inside the current selection (down or across, with ctrl behaviour),
     * then scrolls so the new active cell is visible.
     */
    void advanceActiveCell(boolean downFlag, boolean ctrlFlag)
    {
        view.getSheetViewInfo().selection.advance(downFlag, ctrlFlag);
        view.showActiveCell();
    }

    Book book()
    {
        return view.m_book;
    }

    /**
     * The counter is bumped before ending the edit, so callers that saved cancelEditCount before a
     * commit can tell that the edit was cancelled while it ran.
     */
    public void cancelEdit()
    {
        cancelEditCount++;
        endEdit(false, false);
    }

    /**
     * Clearing the source range is all it takes to leave format-paint mode, because
     * isFormatPaintMode only tests it for null.
     */
    public void cancelFormatPaint()
    {
        formatPaintSrcRange = null;
    }

    // Cycles the absolute/relative state of the reference at the caret.
    void changeAbsRel()
    {
        int i = curEditInfo.field.getSelectionStart();
        int j = curEditInfo.field.getSelectionEnd();
        // When the caret sits collapsed at the end of the reference that this method or
        // eatSelectionChanged last wrote, that whole reference is selected again, so repeated
        // presses keep cycling the same reference.
        if(i == j && i == curEditInfo.refEnd)
        {
            i = curEditInfo.refStart;
            j = curEditInfo.refEnd;
            curEditInfo.field.select(i, j);
        }
        // Only the selected characters are parsed; any text outside the selection is left as it
        // is.
        StringParser stringparser = new StringParser(host().getGroup());
        stringparser.setText(((TextBuffer)curEditInfo.getBuffer()).chars, i, j);
        // skip a sheet prefix ending in '!'
        for(int k = stringparser.end; --k > stringparser.pos;)
            if(stringparser.chars[k] == '!')
            {
                // The scan runs backwards from the end, so parsing resumes after the last '!' and
                // only the cell part is handed to RefParser.
                stringparser.pos = k + 1;
                break;
            }

        RefParser refparser = new RefParser();
        // Anything that is not a complete reference, or that leaves characters unparsed, gives a
        // beep and no change.
        if(!refparser.parse(stringparser, true) || stringparser.pos < stringparser.end)
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        TextBuffer textbuffer = new TextBuffer();
        int i1 = 0;
        boolean flag = false;
        boolean flag1 = false;
        do
        {
            // Each end of the reference is rebuilt through formatRCNr. Type 1 sets both flags,
            // type 2 only the first and type 3 only the second, and the flags are passed in
            // negated.
            int j1 = refparser.rows[i1];
            int k1 = refparser.cols[i1];
            switch(refparser.refTypes[i1])
            {
            case 1:
                flag1 = true;
                flag = true;
                break;

            case 2:
                flag = true;
                break;

            case 3:
                flag1 = true;
                break;
            }
            textbuffer.appendString(book().formatRCNr(j1, k1, !flag, !flag1));
            // Stops after one reference, or after two when the parser saw a range, with a ':'
            // written between the two ends.
            if(++i1 == (!refparser.isRange ? 1 : 2))
                break;
            textbuffer.grow(1);
            textbuffer.chars[textbuffer.length++] = ':';
        } while(true);
        // The rebuilt text replaces the selection, and refStart/refEnd are set to its span.
        // Example: selection end 10 after writing 4 characters gives refStart 6 and refEnd 10, so
        // the next press finds the caret at refEnd.
        curEditInfo.field.replaceSelection(textbuffer.toString());
        curEditInfo.syncBuffer();
        int l = curEditInfo.field.getSelectionEnd();
        curEditInfo.refStart = l - textbuffer.length;
        curEditInfo.refEnd = l;
    }

    /**
     * Refreshes the edit bar lazily; invalidateEdit sets the flag and schedules a GUI update that
     * ends up here.
     */
    void checkEdit()
    {
        if(editInvalid)
        {
            updateEdit();
            editInvalid = false;
        }
    }

    /**
     * Commits the edit text to the active cell. Returns true when the edit is over (committed,
     * cancelled or unchanged) and false when editing must go on: formula entry is not allowed, a
     * listener vetoed, an error occurred, or a listener already ended the edit. On a false return
     * the edit field is normally re-attached so the user can keep typing.
     */
    boolean checkEnterValue(boolean commitFlag, boolean arrayFlag)
    {
        boolean flag2 = false;
        EditField editfield = getEditInfo().field;
        int i = view.getActiveRow();
        int j = view.getActiveCol();
        // With no current field on the main EditInfo, the edit-bar field is used when the edit bar
        // is in use and exists, otherwise the in-cell editor.
        if(editfield == null && curEditInfo == editInfo)
            editfield = !editInfo.usesEditBar() || editInfo.editBarField == null ? editInfo.getInCellEdit() : editInfo.editBarField;
        // Without any field there is nothing to commit, so the method falls through to
        // notifyCancelEdit.
        if(editfield == null)
            commitFlag = false;
        if(editfield != null && commitFlag)
        {
            // Loads the stored entry into editInfo so the modification test compares against what
            // the cell already holds. For array formulas the first and last characters are dropped
            // first, matching what startEdit shows.
            String s = sheet().getEntry(i, j);
            if(sheet().isArrayFormula(i, j))
                s = s.substring(1, s.length() - 1);
            editInfo.setText(s);
            // A commit is needed when the text was modified or the array setting differs from the
            // cell's current one.
            if(editInfo.isModified() || arrayFlag != sheet().isArrayFormula(i, j))
            {
                flag2 = true;
                curEditInfo.syncBuffer();
                if(curEditInfo.isFormula())
                {
                    // A formula typed where formulas are not allowed gives a beep and keeps the
                    // edit open. arrowsExit is cleared so arrow keys then move the caret instead
                    // of ending the edit.
                    if(!getSheetViewInfo().isFormulaEntryAllowed())
                    {
                        Toolkit.getDefaultToolkit().beep();
                        editInfo.arrowsExit = false;
                        setCurCellEdit(editfield);
                        return false;
                    }
                } else
                {
                    // Plain values are never entered as array formulas.
                    arrayFlag = false;
                }
            }
        }
        // Detaches the field before the commit so that focus and selection events raised by the
        // entry do not go back into the edit.
        setCurCellEdit(null);
        TextBuffer textbuffer = editInfo.getBuffer();
        UndoPoint undopoint = null;
        // The literal text "getVersion()" committed with shift and ctrl held shows the version
        // string instead of being entered, and counts as a cancel.
        if(textbuffer.contentEqualsString("getVersion()") && isShiftDown() && isCtrlDown())
        {
            cancelEditCount++;
            view.messageBox(book().getVersionString(), null, (short)1);
            notifyCancelEdit();
        } else
        if(flag2)
        {
            boolean flag1;
            try
            {
                // The undo point is taken before any change and recorded only after the entry
                // succeeds, so a failed entry leaves no undo step.
                if(isUndoEnabled())
                    undopoint = new UndoPoint(this, arrayFlag ? 0x14000001 : 0xc000000);
                // A listener returning true vetoes the commit; the field is re-attached and
                // editing continues.
                flag1 = notifyEndEdit(textbuffer);
                // A listener may itself end or cancel the edit during editEnded; in that case
                // nothing more is done here.
                if(curEditInfo == null)
                    return false;
                if(flag1)
                {
                    setCurCellEdit(editfield);
                    return false;
                }
                SheetAction sheetaction = getAction();
                // An empty buffer clears the cell instead of entering a value.
                if(textbuffer.length != 0)
                {
                    FontSpec fontspec = null;
                    RunList runlist1 = null;
                    // Font runs are taken only from the in-cell editor. A single run, or any array
                    // entry, yields one interned font that is applied after entry; several runs
                    // become a RichTextBuffer whose fonts are interned into the book's table.
                    if(editInfo.getInCellEdit() != null)
                    {
                        RunList runlist = editInfo.getRuns();
                        if(runlist != null && runlist.size() > 0)
                            if(arrayFlag || runlist.size() == 1)
                                fontspec = (FontSpec)((BookImpl)book()).fontTable.intern(runlist.getFont(0));
                            else
                            {
                                runlist1 = new RunList();
                                runlist1.copy(runlist);
                                for(int l = 0; l < runlist1.size(); l++)
                                    runlist1.setFont(l, (FontSpec)((BookImpl)book()).fontTable.intern(runlist1.getFont(l)));

                            }
                    }
                    if(arrayFlag)
                    {
                        // An array formula is entered over the first selected range, not just the
                        // active cell.
                        CellRange rangeref = view.getSelection().getRange(0);
                        sheetaction.enterArrayFormula(view, rangeref.row1, rangeref.col1, rangeref.row2, rangeref.col2, textbuffer);
                    } else
                    {
                        if(runlist1 != null)
                            textbuffer = new RichTextBuffer(textbuffer, runlist1);
                        sheetaction.enterValue(view, host().getBasicLocaleInfo(), i, j, textbuffer);
                    }
                    // The single font is applied only when the stored cell exists and its font
                    // differs, which avoids a needless format change.
                    if(fontspec != null)
                    {
                        Cell cell = sheet().getCell(i, j);
                        if(cell != null && !cell.formula.font.equals(fontspec))
                            cell.setSheetRef(fontspec);
                    }
                } else
                {
                    sheetaction.clearCells(i, j, i, j, false, (short)3, (short)2, false);
                }
                if(undopoint != null)
                    addUndoPoint(undopoint);
            }
            catch(Throwable throwable)
            {
                Throwable throwable1 = throwable;
                if(throwable1 instanceof OutOfMemoryError)
                    throwable1 = new F1Exception((short)3);
                if(!(throwable1 instanceof F1Exception) || ((F1Exception)throwable1).getError() != 42)
                    view.showError(throwable1);
                editInfo.arrowsExit = false;
                setCurCellEdit(editfield);
                editfield.requestFocus();
                return false;
            }
        } else
        {
            // An unchanged entry ends the edit as a cancel, so listeners hear editCanceled rather
            // than editEnded.
            notifyCancelEdit();
        }
        return true;
    }

    /**
     * After a commit that moved the active cell exactly one row down or one column right from the
     * cell saved by saveStateForAutoFill, starts a new edit prefilled with the next value of the
     * series found there. Example: saved B2, now B3 → difference (1,0), so a series is looked up
     * down the column.
     */
    void checkForAutoFill()
        throws F1Exception
    {
        if(!afDoAutoFill)
            return;
        CellRef cellref = new CellRef(getSheetViewInfo().selection.activeCell);
        cellref.subtract(afActiveCell);
        // Only the two single-step moves qualify; any other difference, including moving up or
        // left, does nothing.
        if(cellref.getRow() == 1 && cellref.getCol() == 0 || cellref.getCol() == 1 && cellref.getRow() == 0)
        {
            FillSeries afillseries[] = new FillSeries[1];
            int ai[] = new int[1];
            // For the axis that did not change, 0 is passed instead of the saved cell's index.
            if(book().getAutoFiller().findSeries(sheet(), afActiveCell.getRow(), afActiveCell.getCol(), afillseries, ai, null, cellref.getRow() == 0 ? 0 : afActiveCell.getRow(), cellref.getCol() == 0 ? 0 : afActiveCell.getCol()))
            {
                try
                {
                    String s = afillseries[0].getValue(ai[0]);
                    // Passing text without reset makes startEdit select the whole prefilled value,
                    // so typing replaces the suggestion. Failures in this step are ignored, while
                    // failures in findSeries reach the caller.
                    startEdit(false, !afCurCellEditWasSSEdit, afArrowsExitEditMode, 0, s);
                }
                catch(F1Exception f1exception) { }
            }
        }
    }

    /**
     * Forwards the event only while the object-creation mouser is the active one.
     */
    void checkInvertedObject(PointerEvent pointerevent)
    {
        if(curMouser == createObjMouser)
            createObjMouser.checkInverted(this, pointerevent);
    }

    /**
     * Copies one object into the given sheet and places it. When pasteFlag is set, the copy's
     * position is converted to pixels with the given painter and stored as a pixel rectangle;
     * otherwise its rectangle is shifted by (i, j) pixels and converted back into an object
     * position. The copy gets a fresh id, is added, and the sheet is notified and initialises it.
     */
    private GRObject copy(Sheet sheet, GRObject grobject, Painter painter, boolean pasteFlag, int i, int j, CopyInfo copyinfo)
        throws F1Exception
    {
        SheetImpl sheetimpl = (SheetImpl)sheet;
        GRObject grobject1 = grobject.copy(sheetimpl, copyinfo);
        Insets insets = new Insets();
        ObjPosition objposition = grobject1.m_pos;
        if(pasteFlag)
        {
            painter.objToPixels(objposition, insets);
            objposition.setRect(insets);
        } else
        {
            objposition.getRect(insets);
            insets.offset(i, j);
            painter.pixelsToObj(objposition, insets);
        }
        grobject1.id = sheetimpl.objects.nextId();
        sheetimpl.objects.add(grobject1);
        sheetimpl.objectsChanged();
        sheetimpl.initObject(grobject1, false, false);
        return grobject1;
    }

    /**
     * Copies every object of the source sheet into the current sheet and selects the copies.
     * Returns false without touching the selection when the source has no objects.
     */
    public boolean copyAllObjectsFromSheet(Sheet sheet)
        throws F1Exception
    {
        SheetImpl sheetimpl = (SheetImpl)sheet;
        ObjIterator objiterator = new ObjIterator(sheetimpl.objects);
        if(!objiterator.first())
        {
            return false;
        } else
        {
            // The offset is read from the current selection before it is cleared, because
            // getSelectionOffset derives it from that selection.
            Offset offset = getSelectionOffset();
            view.getSelection().clear();
            SheetImpl sheetimpl1 = (SheetImpl)sheet();
            CopyInfo copyinfo = sheetimpl.copier.createCopyInfo(sheetimpl1, sheetimpl);
            try
            {
                do
                {
                    // Checked before each copy, so a full target stops the loop with code 36 and
                    // keeps the copies already made.
                    if(sheetimpl1.objects.isFull())
                        throw new F1Exception((short)36);
                    GRObject grobject = copy(sheetimpl1, objiterator.current, view.getPainter(0), false, offset.x, offset.y, copyinfo);
                    view.getSelection().addObject(grobject);
                } while(objiterator.next());
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                throw new F1Exception((short)3);
            }
            return true;
        }
    }

    /**
     * Copies the selected objects into the given sheet, then shifts every object in that sheet by
     * the smallest x and y seen among the copies. Example: copies at (40,25) and (10,60) → all
     * objects move by (-10,-25). At least one object must be selected, because the loop copies the
     * first object without a null check.
     */
    public void copySelectedObjectsToSheet(Sheet sheet)
        throws F1Exception
    {
        SheetImpl sheetimpl = (SheetImpl)sheet;
        View view1 = view;
        Selection selection = view1.getSelection();
        boolean flag = false;
        int i = 0;
        int j = 0;
        SheetImpl sheetimpl1 = (SheetImpl)sheet();
        CopyInfo copyinfo = sheetimpl1.copier.createCopyInfo(sheetimpl, sheetimpl1);
        GRObject grobject = selection.firstObject();
        do
        {
            GRObject grobject1 = copy(sheetimpl, grobject, view1.getPainter(59), true, 0, 0, copyinfo);
            int l = grobject1.m_pos.getY();
            int i1 = grobject1.m_pos.getX();
            if(!flag)
            {
                flag = true;
                j = i1;
                i = l;
            } else
            {
                if(i1 < j)
                    j = i1;
                if(l < i)
                    i = l;
            }
        } while((grobject = selection.nextObject()) != null);

        // The shift covers every object in the target sheet, not only the new copies.
        ObjIterator objiterator = new ObjIterator(sheetimpl.objects);
        objiterator.first();
        do
            objiterator.current.m_pos.translate(-j, -i);
        while(objiterator.next());
    }

    /**
     * Creates the in-cell editor only when in-cell editing is enabled and none exists. The
     * argument is the reading order passed on to EditInfo. It gets the view's zoom and this
     * controller as sizer, so sizeTextArea decides its bounds. Any failure is swallowed, leaving
     * no in-cell editor, and startEdit then uses the edit bar or beeps.
     */
    void createInCellEdit(int i)
    {
        if(!getSheetViewInfo().isInCellEditing() || getEditInfo().getInCellEdit() != null)
            return;
        try
        {
            MultiFontTextArea multifonttextarea = editInfo.createInCellEdit(view.editBar != null ? view.editBar.editArea : null, i);
            multifonttextarea.setScale(getSheetViewInfo().getZoom());
            multifonttextarea.setSizer(this);
            view.add(multifonttextarea.getCell(), true, 3);
            multifonttextarea.setUpdating(true);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Removes the in-cell editor; when it had focus, focus goes back to the view so keys keep
     * arriving.
     */
    void deleteInCellEdit()
    {
        if(editInfo == null)
            return;
        MultiFontTextArea multifonttextarea = editInfo.getInCellEdit();
        if(multifonttextarea != null)
        {
            boolean flag = multifonttextarea.isFocus();
            view.remove(multifonttextarea.getCell(), true);
            editInfo.removeInCellEdit();
            if(flag)
                view.requestFocus();
        }
    }

    void designer(boolean flag)
    {
    }

    /**
     * Applies the formats of the range saved by startFormatPaint to the single selected range on
     * every selected sheet. The source is cleared first, so one paint uses it once even when a
     * check below throws.
     */
    void doFormatPaint(boolean flag)
        throws F1Exception
    {
        if(!(getSheet() instanceof SheetImpl) || formatPaintSrcRange == null)
            return;
        CellRange rangeref = formatPaintSrcRange;
        formatPaintSrcRange = null;
        // A multi-range selection is rejected with code 14, and a target overlapping the source
        // with code 23 after a message.
        if(getSheetViewInfo().selection.getRangeCount() != 1)
            throw new F1Exception((short)14);
        CellRange rangeref1 = new CellRange(getSheetViewInfo().selection.getRange(0));
        if((new CellRange()).intersect(rangeref1, rangeref))
        {
            RscBase rscbase = Resources.getResources(getBook().getGroup(), host().getUILocale());
            String s = rscbase.getText(29);
            showError(s);
            throw new F1Exception((short)23);
        }
        SheetAction sheetaction = getAction();
        // The target size counts every position across all selected sheets. Example: 2 sheets with
        // a 10×10 range gives 200.
        int i = view.getNrSheetsSelected() * rangeref1.getRowCount() * rangeref1.getColCount();
        sheetaction.resetSheets();
        // Protection is checked on each selected sheet before anything changes, so a protected
        // sheet aborts the whole paint.
        do
        {
            if(!sheetaction.hasNextSheet())
                break;
            SheetImpl sheetimpl = (SheetImpl)sheetaction.nextSheet();
            if(sheetimpl.isEnableProtection())
                sheetimpl.checkProtection(rangeref1.row1, rangeref1.col1, rangeref1.row2, rangeref1.col2, (short)5);
        } while(true);
        // For large targets, when the flag allows a prompt, existing cells are counted and the
        // user is asked once more than 100 positions have no cell. Example: 200 positions with 50
        // cells → 150 > 100 → prompt; answer 2 aborts.
        if(i >= 100 && flag)
        {
            int k = 0;
            sheetaction.resetSheets();
            do
            {
                if(!sheetaction.hasNextSheet())
                    break;
                SheetImpl sheetimpl1 = (SheetImpl)sheetaction.nextSheet();
                SheetCellIterator sheetcelliterator = new SheetCellIterator(sheetimpl1, rangeref1);
                if(sheetcelliterator.first())
                    do
                        k++;
                    while(sheetcelliterator.next());
            } while(true);
            if(i - k > 100)
            {
                RscBase rscbase1 = Resources.getResources(getBook().getGroup(), host().getUILocale());
                String s1 = rscbase1.format(30, Integer.toString(i - k));
                String s3 = rscbase1.getText(31);
                if(view.messageBox(s1, s3, (short)3) == 2)
                    return;
            }
        }
        UndoPoint undopoint = null;
        if(isUndoEnabled())
            undopoint = new UndoPoint(this, 0x14000007);
        sheetaction.copyFormats(rangeref1, rangeref, (short)0, false, (short)4);
        if(undopoint != null)
            addUndoPoint(undopoint);
    }

    /**
     * Returns true when a selection change was turned into reference text for a formula being
     * typed, so the caller does not treat it as a normal move. During a non-formula edit the
     * change commits the edit, and a text-box edit is closed with commit.
     */
    boolean eatSelectionChanged()
    {
        if(curEditInfo != null && !curEditInfo.switchingSheet)
        {
            if(curEditInfo.isFormula())
            {
                String obj = null;
                SelectionBase selectionbase = getSheetViewInfo().selection;
                if(selectionbase.getRangeCount() == 1)
                {
                    CellRange rangeref = selectionbase.getRange(0);
                    Cell cell = sheet().getCell(rangeref.row1, rangeref.col1);
                    // a merged area is referenced by its top-left cell
                    if(cell != null && cell.formula.mergeCells && ((SheetImpl)sheet()).getMergedRange(rangeref.row1, rangeref.col1).sameAs(rangeref))
                    {
                        m_tmpBuf.clear();
                        RefFormatter.appendColumn(rangeref.col1, m_tmpBuf);
                        m_tmpBuf.appendInt(rangeref.row1 + 1);
                        obj = m_tmpBuf.toString();
                    }
                }
                // Without the merged-area case, the whole selection is formatted with the book's
                // basic locale.
                if(obj == null)
                    obj = selectionbase.format(getBook().getGroup().getBasicLocaleInfo()).toString();
                int l = obj.length();
                int i1 = curEditInfo.field.getSelectionStart();
                int j1 = curEditInfo.field.getSelectionEnd();
                // The caret is never placed before position 1, so the reference can never go in
                // front of the formula's first character.
                if(i1 < 1)
                {
                    if(j1 < 1)
                        j1 = 1;
                    i1 = 1;
                    curEditInfo.field.select(i1, j1);
                }
                // A collapsed caret at the end of the previously inserted reference selects it, so
                // moving the selection replaces that reference instead of appending a new one.
                if(i1 == j1 && i1 == curEditInfo.refEnd)
                {
                    i1 = curEditInfo.refStart;
                    j1 = curEditInfo.refEnd;
                    curEditInfo.field.select(i1, j1);
                }
                String s = null;
                // A reference into another book gets a "[name]" prefix, and its length plus 2 is
                // added to l.
                if(curEditInfo.getSheet().getBook() != book())
                {
                    s = book().getName();
                    l += s.length() + 2;
                    curEditInfo.field.replaceSelection((new StringBuffer("[")).append(s).append("]").toString());
                }
                // A sheet prefix is written when the book differs, the active sheet differs from
                // the edit's sheet, or the selected sheets changed. A contiguous group of sheets
                // gives "first:last!". If the sheets are not contiguous, getSingleSheetSelection
                // throws and no prefix is written.
                if(s != null || sheet().getSheetNumber() != getEditInfo().sheetNumber || !Obj.equals(getBookViewInfo().selectedSheets, editInfo.selectedSheets))
                {
                    int ai[] = new int[2];
                    try
                    {
                        getSingleSheetSelection(ai);
                        String s1 = book().getSheet(ai[0]).getName();
                        l += s1.length() + 1;
                        curEditInfo.field.replaceSelection(s1);
                        if(ai[1] != ai[0])
                        {
                            String s2 = book().getSheet(ai[1]).getName();
                            l += s2.length() + 1;
                            curEditInfo.field.replaceSelection((new StringBuffer(":")).append(s2).toString());
                        }
                        curEditInfo.field.replaceSelection("!");
                    }
                    catch(F1Exception f1exception) { }
                }
                // l now holds the length of all inserted text. Example: sheet "Data" and reference
                // "B3" give l = 2 + 4 + 1 = 7, so refStart lands just before "Data!B3".
                curEditInfo.field.replaceSelection(obj);
                curEditInfo.syncBuffer();
                i1 = curEditInfo.field.getSelectionEnd();
                curEditInfo.refStart = i1 - l;
                curEditInfo.refEnd = i1;
                return true;
            }
            // endSSEdit resets the selection to the one saved at edit start, so a copy of the new
            // selection is restored after a successful commit to keep the user's move.
            Selection selection = getSheetViewInfo().selection.copy(getSheetViewInfo());
            if(endEdit(true, false))
                getSheetViewInfo().selection = selection;
        } else
        if(m_taEdit != null)
        {
            endTextAreaEditor(true);
        }
        return false;
    }

    /**
     * Clears the selection. Mode 0 asks the user first and turns a yes (answer 4) into mode 3.
     * Ranges take priority: with any range selected, only the cell question is asked and a no does
     * nothing.
     */
    public void editClear(short word0, short word1)
        throws F1Exception
    {
        if(word0 == 0)
        {
            RscBase rscbase = Resources.getResources(getBook().getGroup(), host().getUILocale());
            if(getSheetViewInfo().selection.getRangeCount() != 0)
            {
                String s = rscbase.getText(24);
                String s2 = rscbase.getText(25);
                if(view.messageBox(s, s2, (short)12) == 4)
                    editClear((short)3, word1);
                return;
            }
            if(getSheetViewInfo().selection.firstObject() == null)
                return;
            String s1 = rscbase.getText(26);
            String s3 = rscbase.getText(27);
            if(view.messageBox(s1, s3, (short)12) != 4)
                return;
            word0 = 3;
        }
        // Only the two low bits may be set; any other bit raises code 2.
        if((word0 & 0xfffffffc) != 0)
            throw new F1Exception((short)2);
        getAction().setActionId(word1);
        // With bit value 2, selected objects are removed one at a time, each time taking the first
        // object still in the selection.
        if((word0 & 2) != 0)
        {
            GRObject grobject;
            while((grobject = getSheetViewInfo().selection.firstObject()) != null) 
                sheet().removeGRObject(grobject);
        }
        // Each range is then cleared with the same mode bits, under the action id from word1.
        for(int i = 0; i < getSheetViewInfo().selection.getRangeCount(); i++)
            getAction().clearRange(getSheetViewInfo().selection.getRange(i), false, (short)0, word0, true);

    }

    /**
     * The text-box editor is closed first, then the spreadsheet edit. Returns true when no
     * spreadsheet edit remains.
     */
    public boolean endEdit(boolean commitFlag, boolean arrayFlag)
    {
        endTextAreaEditor(commitFlag);
        return endSSEdit(commitFlag, arrayFlag);
    }

    /**
     * For the main EditInfo it switches back to the sheet and sheet group where the edit began and
     * restores the selection saved at start, then commits. All edit state is cleared only when
     * checkEnterValue reports the edit over. Any other current EditInfo only has its field
     * detached.
     */
    private boolean endSSEdit(boolean commitFlag, boolean arrayFlag)
    {
        if(curEditInfo != null)
        {
            view.invalidateSelection();
            if(curEditInfo == getEditInfo())
            {
                if(sheet() != null && (sheet().getSheetNumber() != editInfo.sheetNumber || !Obj.equals(getBookViewInfo().selectedSheets, editInfo.selectedSheets)))
                {
                    getBookViewInfo().selectedSheets = Obj.clone(editInfo.selectedSheets);
                    // switchingSheet is raised around setSheet so that eatSelectionChanged ignores
                    // the selection change the switch causes.
                    editInfo.switchingSheet = true;
                    view.setSheet(book().getSheet(editInfo.sheetNumber));
                    editInfo.switchingSheet = false;
                }
                getSheetViewInfo().selection.set(editInfo.selection);
                if(checkEnterValue(commitFlag, arrayFlag))
                {
                    curEditInfo = null;
                    editInfo.active = false;
                    editInfo.field = null;
                    deleteInCellEdit();
                    view.requestFocus();
                    invalidateEdit();
                }
            } else
            {
                setCurCellEdit(null);
            }
        }
        return curEditInfo == null;
    }

    /**
     * The listener is removed before closing so the close does not call back into this controller.
     * Returns whether an editor was open.
     */
    private boolean endTextAreaEditor(boolean flag)
    {
        if(m_taEdit != null)
        {
            m_taEdit.getTextArea().removeListener(this);
            m_taEdit.closeEditor(flag);
            m_taEdit = null;
            return true;
        } else
        {
            return false;
        }
    }

    public EditField findFocus()
    {
        return null;
    }

    /**
     * Focus on the text-box editor stays there. Another edit field becomes the current field while
     * an edit is in progress; otherwise focus goes back to the view. Focus on any other component
     * is moved back to the current edit field by updateEditFocus.
     */
    public void focusGained(EditorComponent editorcomponent)
    {
        if(editorcomponent instanceof EditField)
        {
            if(getTextAreaEditor() == editorcomponent || getTextAreaEditorNative() == editorcomponent)
            {
                editorcomponent.requestFocus();
            } else
            {
                if(isEditing())
                    setCurCellEdit((EditField)editorcomponent);
                else
                    view.requestFocus();
            }
        } else
        {
            updateEditFocus();
        }
        if(view != null)
        {
            // Tells the view that an object gained focus, when the component belongs to a painted
            // object.
            Painter painter = view.getPainter(63);
            if(painter != null)
            {
                PaintTarget painttarget = painter.findTarget(editorcomponent);
                if(painttarget != null && painttarget.object != null)
                    view.notifyObjectGotFocus(painttarget.object);
            }
        }
    }

    /**
     * Mirrors focusGained's object notification; edit state is left alone.
     */
    public void focusLost(EditorComponent editorcomponent)
    {
        if(view != null)
        {
            Painter painter = view.getPainter(63);
            if(painter != null)
            {
                PaintTarget painttarget = painter.findTarget(editorcomponent);
                if(painttarget != null && painttarget.object != null)
                    view.notifyObjectLostFocus(painttarget.object);
            }
        }
    }

    /**
     * Created on first use and reused, so all actions share one SheetAction and its state, such as
     * the action id set by editClear.
     */
    public SheetAction getAction()
    {
        if(action != null)
        {
            return action;
        } else
        {
            action = new SheetAction(this);
            return action;
        }
    }

    public Book getBook()
    {
        return view.getBook();
    }

    public BookViewInfo getBookViewInfo()
    {
        return view.getBookViewInfo();
    }

    /**
     * Requires an edit in progress; with curEditInfo null this throws a NullPointerException.
     */
    public EditField getCurCellEdit()
    {
        return curEditInfo.field;
    }

    EditField getEdit()
    {
        return getEditInfo().editBarField;
    }

    public Format getEditFormat()
    {
        MultiFontTextArea multifonttextarea = getMFTEdit();
        return multifonttextarea == null ? null : multifonttextarea.getFormat();
    }

    /**
     * Created on first use; code that reads the editInfo field directly relies on this having run
     * or checks for null.
     */
    EditInfo getEditInfo()
    {
        if(editInfo == null)
            editInfo = new EditInfo(this);
        return editInfo;
    }

    /**
     * Reports the last in-cell editor rectangle as edges (right = x + width, bottom = y + height).
     * Returns false when there is no in-cell editor.
     */
    boolean getInCellEditRect(Insets insets)
    {
        if(editInfo != null && editInfo.getInCellEdit() != null)
        {
            insets.setEdges(m_rctSize.x, m_rctSize.y, m_rctSize.x + m_rctSize.width, m_rctSize.y + m_rctSize.height);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The text-box editor takes precedence over the in-cell editor, so format getters and setters
     * act on the text box while one is open.
     */
    private MultiFontTextArea getMFTEdit()
    {
        MultiFontTextArea multifonttextarea = getTextAreaEditor();
        if(multifonttextarea != null)
            return multifonttextarea;
        if(isEditing())
            return curEditInfo.getInCellEdit();
        else
            return null;
    }

    public short getMode()
    {
        return eMode;
    }

    /**
     * Starts from the sheet count and subtracts each unselected sheet.
     */
    int getNrSelectedSheets()
    {
        int i = book().getSheetCount();
        for(int k = i; k-- > 0;)
            if(!getBookViewInfo().isSheetSelected(k))
                i--;

        return i;
    }

    public short getPolyEditMode()
    {
        return ePolyEditMode;
    }

    public View getSSView()
    {
        return view;
    }

    /**
     * Fills indexes in ascending order; the array length comes from getNrSelectedSheets.
     */
    int[] getSelectedSheets()
    {
        int i = getNrSelectedSheets();
        int ai[] = new int[i];
        int k = 0;
        for(int l = 0; l < book().getSheetCount(); l++)
            if(getBookViewInfo().isSheetSelected(l))
                ai[k++] = l;

        return ai;
    }

    public Selection getSelection()
    {
        return getSheetViewInfo().selection;
    }

    /**
     * Finds the top-left pixel over all selected ranges and objects, with the first item seeding
     * the minimum. Example: ranges at (100,40) and (60,80) → (60,40). With nothing selected, the
     * point just inside the painter's start pixels is returned.
     */
    Offset getSelectionOffset()
    {
        boolean flag = false;
        Painter painter = view.getPainter(63);
        SheetViewInfo sheetviewinfo = view.getSheetViewInfo();
        Offset offset = new Offset(painter.colAxis.startPixel + 1, painter.rowAxis.startPixel + 1);
        Insets insets = new Insets();
        for(int j = 0; j < sheetviewinfo.selection.getRangeCount(); j++)
        {
            CellRange rangeref = sheetviewinfo.selection.getRange(j);
            painter.rangeToPixels(rangeref.row1, rangeref.col1, rangeref.row2, rangeref.col2, insets, true, true);
            if(!flag)
            {
                flag = true;
                offset.x = insets.left;
                offset.y = insets.top;
            } else
            {
                if(insets.left < offset.x)
                    offset.x = insets.left;
                if(insets.top < offset.y)
                    offset.y = insets.top;
            }
        }

        for(GRObject grobject = sheetviewinfo.selection.firstObject(); grobject != null; grobject = sheetviewinfo.selection.nextObject())
        {
            painter.objToPixels(grobject.m_pos, insets);
            if(!flag)
            {
                flag = true;
                offset.x = insets.left;
                offset.y = insets.top;
            } else
            {
                if(insets.left < offset.x)
                    offset.x = insets.left;
                if(insets.top < offset.y)
                    offset.y = insets.top;
            }
        }

        return offset;
    }

    public Sheet getSheet()
    {
        return view.getSheet();
    }

    public SheetViewInfo getSheetViewInfo()
    {
        return view.getSheetViewInfo();
    }

    /**
     * Writes the first and last selected sheet into ai[0] and ai[1]. The selected sheets must form
     * one contiguous run; none, or a gap, throws code 35. Example: sheets 2,3,4 → [2,4]; sheets 1
     * and 3 → throws.
     */
    public void getSingleSheetSelection(int ai[])
        throws F1Exception
    {
        int i = 0;
        int j = book().getSheetCount();
        BookViewInfo bookviewinfo = getBookViewInfo();
        while(!bookviewinfo.isSheetSelected(i))
            if(++i == j)
                throw new F1Exception((short)35);
        int k;
        for(k = i; k + 1 < j && bookviewinfo.isSheetSelected(k + 1); k++);
        for(int l = k + 1; l < j; l++)
            if(bookviewinfo.isSheetSelected(l))
                throw new F1Exception((short)35);

        ai[0] = i;
        ai[1] = k;
    }

    public MultiFontTextArea getTextAreaEditor()
    {
        return m_taEdit != null ? m_taEdit.getTextArea() : null;
    }

    private EditField getTextAreaEditorNative()
    {
        MultiFontTextArea multifonttextarea = getTextAreaEditor();
        return multifonttextarea != null ? (EditField) multifonttextarea.getCell() : null;
    }

    /**
     * Marks the edit bar stale and returns both modes to 0.
     */
    public void init()
    {
        editInvalid = true;
        eMode = 0;
        ePolyEditMode = 0;
    }

    /**
     * Only flags the edit bar; the refresh happens when the scheduled GUI update calls checkEdit.
     */
    public void invalidateEdit()
    {
        editInvalid = true;
        view.updateGUILater();
    }

    /**
     * Returns true for the mode values 1–9, 12, 101, 102 and 104.
     */
    boolean isCreateMode(short word0)
    {
        if(word0 >= 1 && word0 <= 9 || word0 == 5)
            return true;
        if(word0 == 102 || word0 == 101)
            return true;
        if(word0 == 104)
            return true;
        return word0 == 12;
    }

    /**
     * Locked only counts on protected sheets. Any one selected sheet whose effective format at the
     * active cell is locked is enough.
     */
    public boolean isCurCellLocked()
    {
        int i = view.getActiveRow();
        int j = view.getActiveCol();
        for(int k = 0; k < book().getSheetCount(); k++)
        {
            if(!getBookViewInfo().isSheetSelected(k))
                continue;
            Sheet sheet1 = book().getSheet(k);
            if(sheet1.isEnableProtection() && sheet1.getEffectiveFormat(sheet1.getCell(i, j), i, j, 0).isLocked())
                return true;
        }

        return false;
    }

    public boolean isEditing()
    {
        return curEditInfo != null && curEditInfo.isEditing();
    }

    public boolean isEditingFormula()
    {
        if(!isEditing())
            return false;
        MultiFontTextArea multifonttextarea = getMFTEdit();
        if(multifonttextarea == null)
            return false;
        else
            return multifonttextarea.isFormula();
    }

    boolean isEditingMode()
    {
        return curEditInfo != null && curEditInfo.isEditMode();
    }

    public boolean isFormatPaintMode()
    {
        return formatPaintSrcRange != null;
    }

    /**
     * True when any selected sheet has protection enabled.
     */
    public boolean isSelectedSheetProtected()
    {
        for(int i = 0; i < book().getSheetCount(); i++)
            if(getBookViewInfo().isSheetSelected(i) && book().getSheet(i).isEnableProtection())
                return true;

        return false;
    }

    private boolean isTextAreaEditor(EditorComponent editorcomponent)
    {
        return getTextAreaEditor() == editorcomponent || getTextAreaEditorNative() == editorcomponent;
    }

    /**
     * Handles a key code and returns whether it was consumed. A read-only view consumes nothing,
     * and an open text-box editor gets the key instead. flag5 is shift with a selection, flag6
     * ctrl with a selection, and flag7 both together, which commits as an array formula.
     */
    public boolean keyPressed(EditorComponent editorcomponent, int i)
    {
        Painter painter = view.getPainter(63);
        boolean flag = !isReadOnly();
        if(!flag)
            return flag;
        if(getTextAreaEditor() != null)
            return keyPressedEditor(editorcomponent, i);
        boolean flag1 = getSheetViewInfo().selection.getRangeCount() > 0;
        boolean flag2 = getSheetViewInfo().isSelectionEnabled();
        boolean flag3 = getSheetViewInfo().isEditDialogAllowed();
        boolean flag4 = isShiftDown();
        boolean flag5 = flag1 && flag4;
        boolean flag6 = flag1 && isCtrlDown();
        boolean flag7 = flag6 & flag5;
        Sheet sheet1 = sheet();
        try
        {
            switch(i)
            {
            case 9:
                {
                    // The cancel count is compared after the commit so that a cancel raised by a
                    // listener during the commit does not also move the active cell.
                    int j2 = cancelEditCount;
                    if(!flag7)
                        saveStateForAutoFill();
                    if(getSheetViewInfo().tabKeyEnabled)
                    {
                        if(endEdit(true, flag7) && !flag7 && flag1 && flag2 && cancelEditCount == j2)
                            advanceActiveCell(true, flag6);
                    } else
                    {
                        // With the key disabled it reports unhandled, yet the auto-fill check
                        // below still runs with the state just saved.
                        flag = false;
                    }
                    if(!flag7)
                        checkForAutoFill();
                    break;
                }

            case 10:
                {
                    int k2 = cancelEditCount;
                    if(!flag7)
                        saveStateForAutoFill();
                    if(endEdit(true, flag7) && !flag7 && flag1 && flag2 && cancelEditCount == k2)
                        advanceActiveCell(false, flag6);
                    if(!flag7)
                        checkForAutoFill();
                    break;
                }

            case 27:
                {
                    // Cancels format painting and any edit without committing, and returns to mode
                    // 0.
                    cancelFormatPaint();
                    if(curEditInfo != null)
                        endEdit(false, false);
                    setMode((short)0);
                    break;
                }

            case 113:
                // Opens the host's multi-line text dialog when an edit is in progress, or when a
                // new edit starts on text containing a newline, and the dialog is allowed. The
                // dialog reopens until the commit succeeds; a null result cancels. A started edit
                // on text without a newline stays open.
                if((isEditing() || flag1 && startEdit(false, true, false, 0, null) && editInfo.field.indexOf('\n') >= 0) && flag3)
                    do
                    {
                        String s = host().editText(Resources.getResources(getBook().getGroup(), host().getUILocale()).getText(28), editInfo.field.getText(), 6, 50, editInfo.field.getSelectionStart(), editInfo.field.getSelectionEnd());
                        if(s == null)
                        {
                            cancelEdit();
                            break;
                        }
                        editInfo.field.setCheckedText(s);
                    } while(!endEdit(true, false));
                break;

            case 114:
                if(getBookViewInfo().isDesignerEnabled())
                    designer(!isShiftDown());
                break;

            case 115:
                if(curEditInfo != null && curEditInfo.isFormula())
                    changeAbsRel();
                break;

            // These codes count as handled but do nothing.
            case 117:
            case 118:
            case 123:
                break;

            case 120:
                // Recalculates only after a successful commit; with shift and ctrl held, a forced
                // recalculation runs first.
                if(endEdit(true, false))
                {
                    if(isShiftDown() && isCtrlDown())
                        book().forceRecalc();
                    book().recalc();
                }
                break;

            case 127:
                // either cells or objects are cleared, never both
                if(curEditInfo != null || !getSheetViewInfo().isDeleteAllowed() || flag1 == (getSelection().firstObject() != null))
                {
                    flag = false;
                    break;
                }
                if(flag1)
                    view.showActiveCell();
                UndoPoint undopoint = null;
                if(isUndoEnabled())
                    undopoint = new UndoPoint(this, flag1 ? 0x14000006 : 0x2200019);
                editClear((short)2, (short)7);
                if(undopoint != null)
                    addUndoPoint(undopoint);
                break;

            default:
                // Ctrl navigation starts from the selection's extent cell, so the selection grows
                // from its far corner; otherwise it starts from the active cell.
                CellRef cellref4 = new CellRef(flag6 ? getSheetViewInfo().selection.extentCell : getSheetViewInfo().selection.activeCell);
                if(!flag2)
                {
                    flag = false;
                    break;
                }
                // While an edit is open, navigation keys only work if the edit allows arrows to
                // exit. Otherwise they are left to the field.
                if(curEditInfo != null && !curEditInfo.arrowsExit)
                {
                    flag = false;
                    break;
                }
                switch(i)
                {
                case 33:
                case 34:
                    if(flag5)
                    {
                        // With shift, moves to the nearest sheet before or after that is not
                        // hidden (hidden state 0), or beeps when there is none.
                        int l1 = sheet().getSheetNumber();
                        int j3 = l1;
                        if(i == 33)
                        {
                            while(--j3 >= 0) 
                                if(book().getSheet(j3).getHiddenState() == 0)
                                {
                                    l1 = j3;
                                    break;
                                }
                        } else
                        {
                            while(++j3 < book().getSheetCount()) 
                                if(book().getSheet(j3).getHiddenState() == 0)
                                {
                                    l1 = j3;
                                    break;
                                }
                        }
                        if(l1 != sheet().getSheetNumber())
                            view.setSheet(book().getSheet(l1));
                        else
                            Toolkit.getDefaultToolkit().beep();
                    } else
                    {
                        // Without shift, scrolls a page. When the first visible row did not
                        // change, the move goes to the first or last visible row. The active cell
                        // then lands on that row in the same column.
                        Axis axis1 = painter.rowAxis;
                        boolean flag10 = i == 33;
                        int k3 = axis1.getFirstVisible();
                        scroll(!flag5, flag10 ? 3 : 2, 0, true);
                        int l3 = axis1.getFirstVisible();
                        if(k3 == l3)
                            l3 = flag10 ? axis1.getFirstVisible() : axis1.getLastVisible();
                        moveActiveCellAbsolute(flag5 ? cellref4.getRow() : l3, flag5 ? l3 : cellref4.getCol(), flag6, false);
                    }
                    break;

                case 35:
                    if(flag4)
                    {
                        // Shift jumps to the last cell of the sheet's active range; otherwise to
                        // the last used column of the row. An empty row gives -1, which is raised
                        // to 0. Either way the key is reported unhandled.
                        RangeRef rangeref1 = sheet1.getActiveRange();
                        moveActiveCellAbsolute(rangeref1.getRow2(), rangeref1.getCol2(), flag6, false);
                    } else
                    {
                        int i3 = sheet1.getLastColForRow(cellref4.getRow());
                        i3 = i3 >= 0 ? i3 : 0;
                        moveActiveCellAbsolute(cellref4.getRow(), i3, flag6, false);
                    }
                    flag = false;
                    break;

                case 36:
                    // The column offset -32767, and with shift the large negative row offset, are
                    // clamped by the axis constrain call.
                    moveActiveCellRelative(flag4 ? 0xc0000001 : 0, -32767, flag6);
                    break;

                case 37:
                    if(!getSheetViewInfo().arrowKeysEnabled)
                    {
                        flag = false;
                        break;
                    }
                    // Ctrl with shift jumps to the data edge in the given direction, found by
                    // findEdge, which updates cellref4 in place. Otherwise the cell moves one
                    // step.
                    if(flag5)
                    {
                        ((SheetImpl)sheet1).findEdge((short)0, cellref4);
                        moveActiveCellAbsolute(cellref4.getRow(), cellref4.getCol(), flag6, false);
                        break;
                    } else
                    {
                        moveActiveCellRelative(0, -1, flag6);
                        break;
                    }

                case 38:
                    if(!getSheetViewInfo().arrowKeysEnabled)
                    {
                        flag = false;
                        break;
                    }
                    if(flag5)
                    {
                        ((SheetImpl)sheet1).findEdge((short)2, cellref4);
                        moveActiveCellAbsolute(cellref4.getRow(), cellref4.getCol(), flag6, false);
                        break;
                    } else
                    {
                        moveActiveCellRelative(-1, 0, flag6);
                        break;
                    }

                case 39:
                    if(!getSheetViewInfo().arrowKeysEnabled)
                    {
                        flag = false;
                        break;
                    }
                    if(flag5)
                    {
                        ((SheetImpl)sheet1).findEdge((short)1, cellref4);
                        moveActiveCellAbsolute(cellref4.getRow(), cellref4.getCol(), flag6, false);
                        break;
                    } else
                    {
                        moveActiveCellRelative(0, 1, flag6);
                        break;
                    }

                case 40:
                    if(!getSheetViewInfo().arrowKeysEnabled)
                    {
                        flag = false;
                        break;
                    }
                    if(flag5)
                    {
                        ((SheetImpl)sheet1).findEdge((short)3, cellref4);
                        moveActiveCellAbsolute(cellref4.getRow(), cellref4.getCol(), flag6, false);
                        break;
                    } else
                    {
                        moveActiveCellRelative(1, 0, flag6);
                        break;
                    }

                default:
                    flag = false;
                    break;
                }
                break;
            }
        }
        catch(F1Exception f1exception)
        {
            // Errors from commits and moves are shown here, and the key still counts as handled
            // unless a branch cleared the flag.
            view.showError(f1exception);
        }
        return flag;
    }

    /**
     * Only the cancel key is handled while the text-box editor is open: format painting is
     * cancelled, the editor closes without commit, and the mode goes back to 0.
     */
    private boolean keyPressedEditor(EditorComponent editorcomponent, int i)
    {
        boolean flag = false;
        switch(i)
        {
        case 27:
            cancelFormatPaint();
            endTextAreaEditor(false);
            flag = true;
            setMode((short)0);
            break;
        }
        return flag;
    }

    /**
     * Routes a typed character either into the open edit or into a new edit. Returns whether the
     * character was consumed.
     */
    public boolean keyTyped(EditorComponent editorcomponent, char c1)
    {
        Group group = getBook().getGroup();
        WeightTableBase weighttablebase = WeightTable.getForLocale(group, group != null ? group.getUILocale() : 0);
        boolean flag = false;
        if(isEditing() && (editInfo.field.isFocus() || !Obj.isJava2orBetter()))
        {
            // Right after startEdit appended '%', typing '%' with the caret just before that final
            // '%' steps over it instead of inserting a second one.
            if(editInfo.percentAppended && c1 == '%')
            {
                int i = editInfo.field.getSelectionStart();
                String s = editInfo.field.getText();
                if(i >= 0 && i == editInfo.field.getSelectionEnd() && i == s.length() - 1 && s.charAt(i) == '%')
                {
                    editInfo.field.setCaretPosition(i + 1);
                    flag = true;
                }
            }
            // On Java 2 or later, printable characters are inserted here directly instead of being
            // left to the field.
            if(Obj.isJava2orBetter() && c1 >= ' ' && !flag)
            {
                editInfo.field.replaceSelection(String.valueOf(c1));
                flag = true;
            }
        } else
        if(getTextAreaEditor() == null && (isShiftDown() == isReadOnly() || !Character.isISOControl(c1) && !weighttablebase.isLetterOrDigit(weighttablebase.getParseWeight(c1))) && (c1 == '\b' || !Character.isISOControl(c1)))
        {
            String s1;
            // Backspace starts the edit with empty text; any other character becomes the edit's
            // first text. The caret is then placed after it.
            if(c1 == '\b')
                s1 = "";
            else
                s1 = (new Character(c1)).toString();
            if(startEdit(true, false, true, c1, s1) && getEditInfo().field != null)
            {
                EditField editfield = editInfo.field;
                int j = s1.length();
                editfield.setCaretPosition(j);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Clicking an edit field while not editing starts an edit on the stored entry. The event is
     * always reported as consumed.
     */
    public boolean mouseDown(EditorComponent editorcomponent, int i, int j)
    {
        if(!isEditing() && (editorcomponent instanceof EditField))
            startEdit(false, false, false, 0, null);
        return true;
    }

    /**
     * Clamps the target through the axes relative to the current extent or anchor. Extending moves
     * only the extent; otherwise the selection collapses to the single target cell.
     */
    void moveActiveCellAbsolute(int i, int j, boolean extentFlag, boolean flag1)
    {
        CellRef cellref = extentFlag ? getSheetViewInfo().selection.extentCell : getSheetViewInfo().selection.anchorCell;
        Painter painter = painter(35);
        int k = painter.rowAxis.constrain(cellref.getRow(), i);
        int l = painter.colAxis.constrain(cellref.getCol(), j);
        if(extentFlag)
            moveCurExtent(k, l, flag1);
        else
            view.setSelection(k, l, k, l, k, l, k, l, flag1);
    }

    /**
     * Moves by a row and column delta, saving auto-fill state first and checking auto-fill after
     * the move.
     */
    void moveActiveCellRelative(int i, int j, boolean extentFlag)
        throws F1Exception
    {
        saveStateForAutoFill();
        CellRef cellref = extentFlag ? getSheetViewInfo().selection.extentCell : getSheetViewInfo().selection.anchorCell;
        int k = cellref.getRow() + i;
        int l = cellref.getCol() + j;
        if(getSheet() instanceof SheetImpl)
        {
            SheetImpl sheetimpl = (SheetImpl)getSheet();
            CellRange rangeref = sheetimpl.getMergedRange(cellref.getRow(), cellref.getCol());
            // step over the rest of a merged area
            if(rangeref != null)
                while(sheetimpl.getMergedRange(k, l) == rangeref) 
                {
                    k += i;
                    l += j;
                    if(k < 0 || k > 0x3fffffff || l < 0 || l > 0x7fff)
                        break;
                }
        }
        moveActiveCellAbsolute(k, l, extentFlag, false);
        checkForAutoFill();
    }

    /**
     * Does nothing when the extent is unchanged. Otherwise it sets the new extent and, unless told
     * not to, scrolls so the changed coordinate is visible. Example: only the column changes →
     * showCell(anchor row, new column).
     */
    void moveCurExtent(int i, int j, boolean flag)
    {
        Selection selection = getSheetViewInfo().selection;
        boolean flag1 = selection.getExtentRow() != i;
        boolean flag2 = selection.getExtentCol() != j;
        if(flag1 | flag2)
        {
            selection.setExtent(i, j);
            if(!flag)
            {
                int k = flag1 ? i : selection.getAnchorRow();
                int l = flag2 ? j : selection.getAnchorCol();
                view.showCell(k, l);
            }
            view.invalidateSelection();
        }
    }

    /**
     * Places the in-cell editor over the edited cell, or over its whole merged area, inflated by 2
     * pixels. It grows to the editor's preferred size and is confined to the painter's pane.
     */
    void moveInCellEdit()
    {
        if(editInfo == null)
            return;
        MultiFontTextArea multifonttextarea = editInfo.getInCellEdit();
        if(multifonttextarea == null)
            return;
        multifonttextarea.setScale(getSheetViewInfo().getZoom());
        multifonttextarea.setSizer(this);
        CellRef cellref = editInfo.selection.activeCell;
        int i1 = cellref.getRow();
        int j1 = cellref.getRow();
        int k1 = cellref.getCol();
        int l1 = cellref.getCol();
        if(getSheet() instanceof SheetImpl)
        {
            CellRange rangeref = ((SheetImpl)getSheet()).getMergedRange(i1, k1);
            if(rangeref != null)
            {
                i1 = rangeref.row1;
                k1 = rangeref.col1;
                j1 = rangeref.row2;
                l1 = rangeref.col2;
            }
        }
        try
        {
            // When the sheet changed, or rangeToPixels returns anything but 1, the editor is
            // parked off-screen at (-1000,-1000) with zero size instead of being removed.
            boolean flag = sheet().getSheetNumber() != editInfo.sheetNumber;
            boolean flag1 = !flag && view.rangeToPixels(i1, k1, j1, l1, inCellEditRect) == 1;
            if(!flag1)
            {
                inCellEditRect.setEdges(-1000, -1000, 0, 0);
            } else
            {
                inCellEditRect.inflate(2, 2);
                int i = multifonttextarea.getPreferredSize().height;
                if(inCellEditRect.getHeight() < i)
                    inCellEditRect.bottom = inCellEditRect.top + i;
                i = multifonttextarea.getPreferredSize().width;
                if(inCellEditRect.getWidth() < i)
                    inCellEditRect.right = inCellEditRect.left + i;
                multifonttextarea.setInnerBounds(inCellEditRect.left, inCellEditRect.top, inCellEditRect.right, inCellEditRect.bottom);
                Painter painter = view.getPainter(35);
                int k = painter.colAxis.startPixel + 1;
                int l = painter.rowAxis.startPixel + 1;
                int j = painter.colAxis.endPixel + 1;
                int i2 = painter.rowAxis.endPixel + 1;
                if(j > painter.colAxis.maxPixel)
                    j = painter.colAxis.maxPixel;
                if(i2 > painter.rowAxis.maxPixel)
                    i2 = painter.rowAxis.maxPixel;
                multifonttextarea.setOuterBounds(k - 2, l - 2, j + 2, i2 + 2);
            }
            // The rectangle is kept in m_rctSize, so sizeTextArea can skip unchanged requests and
            // getInCellEditRect can report it.
            m_rctSize.x = inCellEditRect.left;
            m_rctSize.y = inCellEditRect.top;
            m_rctSize.width = inCellEditRect.getWidth();
            m_rctSize.height = inCellEditRect.getHeight();
            multifonttextarea.setBounds(m_rctSize.x, m_rctSize.y, m_rctSize.width, m_rctSize.height);
            view.invalidateSelection();
        }
        catch(F1Exception f1exception) { }
    }

    void notifyCancelEdit()
    {
        for(int i = 0; i < listenerCount; i++)
            listeners[i].editCanceled();

    }

    /**
     * Stops at the first listener that returns true; that true vetoes the commit in
     * checkEnterValue.
     */
    boolean notifyEndEdit(TextBuffer textbuffer)
    {
        for(int i = 0; i < listenerCount; i++)
            if(listeners[i].editEnded(textbuffer, false))
                return true;

        return false;
    }

    /**
     * Asks the most recently added listener first and stops at the first one that returns true.
     */
    void notifyHyperlinkClicked(String s, int i)
    {
        for(int j = listenerCount - 1; j >= 0; j--)
            if(listeners[j].hyperlinkClicked(s, i))
                return;

    }

    void notifyObjectClicked(GRObject grobject)
    {
        for(int i = 0; i < listenerCount; i++)
            listeners[i].objectClicked(grobject);

    }

    void notifyObjectDoubleClicked(GRObject grobject)
    {
        for(int i = 0; i < listenerCount; i++)
            listeners[i].objectDoubleClicked(grobject);

    }

    /**
     * The first listener returning true vetoes the start of the edit in startEdit.
     */
    boolean notifyStartEdit(TextBuffer textbuffer)
    {
        for(int i = 0; i < listenerCount; i++)
            if(listeners[i].editStarting(textbuffer, false))
                return true;

        return false;
    }

    Painter painter()
    {
        return painter(0);
    }

    Painter painter(int i)
    {
        return view.getPainter(i);
    }

    /**
     * Chooses the mouser for the pointer position, checking candidates in priority order. It only
     * searches when the view is active (or mouse mode is 1) and the pointer lies inside painter
     * 63's bounds. Otherwise the base choice stands.
     */
    public Mouser pickMouser()
    {
        super.pickMouser();
        int i = host().getMouseX();
        int j = host().getMouseY();
        if((view.isActive() || view.getSheetViewInfo().mouseMode == 1) && painter(63).bounds.contains(i, j))
        {
            // The controller of the book's current listener view is looked up, so a formula typed
            // in another view can take references from clicks here.
            View view1 = (View)owner();
            if(book() instanceof BookImpl)
                view1 = (View)((BookImpl)book()).bookListeners.getCurrentBookListener();
            Controller controller = view1 != null ? (Controller)view1.getController() : null;
            if(getSheetViewInfo().mouseEnabled)
                if(view.m_bShowSelections)
                {
                    boolean flag = getSheetViewInfo().allowResize;
                    // On an unprotected sheet with no edit open, resize handles win over objects,
                    // fill and move handles, hyperlinks and plain selection. A protected sheet or
                    // an open edit allows only object clicks, objects, outline and selection.
                    if(!sheet().isEnableProtection() && !isEditing())
                    {
                        if(flag && outlineMouser.hitTest())
                            curMouser = outlineMouser;
                        else
                        if(flag && colWidthMouser.hitTest())
                            curMouser = colWidthMouser;
                        else
                        if(flag && rowHeightMouser.hitTest())
                            curMouser = rowHeightMouser;
                        else
                        if(createObjMouser.hitTest())
                            curMouser = createObjMouser;
                        else
                        if(getSelection().getObjectCount() == 0 && objClickerMouser.hitTest())
                            curMouser = objClickerMouser;
                        else
                        if(objMouser.hitTest())
                            curMouser = objMouser;
                        else
                        if(fillMouser.hitTest())
                            curMouser = fillMouser;
                        else
                        if(moveMouser.hitTest())
                            curMouser = moveMouser;
                        else
                        if(m_HyperlinkMouser.hitTest())
                            curMouser = m_HyperlinkMouser;
                        else
                        if(selectMouser.hitTest())
                            curMouser = selectMouser;
                    } else
                    if(objClickerMouser.hitTest())
                        curMouser = objClickerMouser;
                    else
                    if(objMouser.hitTest())
                        curMouser = objMouser;
                    else
                    if(outlineMouser.hitTest())
                        curMouser = outlineMouser;
                    else
                    if(selectMouser.hitTest())
                        curMouser = selectMouser;
                } else
                if(controller != null && view1.isActive() && controller.curEditInfo == controller.getEditInfo() && controller.curEditInfo.isFormula() && selectMouser.hitTest())
                    curMouser = selectMouser;
            // When nothing matched, object and clicker mousers are tried as a fallback.
            if(curMouser == defaultMouser)
                if(objClickerMouser.hitTest())
                    curMouser = objClickerMouser;
                else
                if(objMouser.hitTest())
                    curMouser = objMouser;
                else
                if(clickerMouser.hitTest())
                    curMouser = clickerMouser;
            // The scroll mouser overrides any earlier choice when it hits.
            if(scrollMouser.hitTest())
                curMouser = scrollMouser;
        }
        return curMouser;
    }

    /**
     * Compacts the array in place, keeping order and removing every occurrence of the listener.
     */
    public void removeControllerListener(ControllerListener controllerlistener)
    {
        int i = 0;
        for(int j = 0; j < listenerCount; j++)
            if(listeners[j] != controllerlistener)
                listeners[i++] = listeners[j];

        listenerCount = i;
    }

    void saveStateForAutoFill()
    {
        afArrowsExitEditMode = getEditInfo().arrowsExit;
        afCurCellEditWasSSEdit = getEditInfo().usesEditBar();
        // Auto fill is only considered when it is enabled and an edit is open at the moment the
        // state is saved.
        afDoAutoFill = getSheetViewInfo().isAutoFillEnabled() && isEditing();
        afActiveCell.set(getSheetViewInfo().selection.activeCell);
    }

    void scroll(boolean activeFlag, int i, int j, boolean axisNumberFlag)
    {
        view.scroll(activeFlag, i, j, axisNumberFlag);
    }

    /**
     * Text-box editor fields never become the current cell field. Focus moves only when EditInfo
     * reports the field actually changed and the field is not null.
     */
    public void setCurCellEdit(EditField editfield)
    {
        if(editfield != null)
        {
            EditField editfield1 = editfield;
            if(getTextAreaEditor() == editfield1 || getTextAreaEditorNative() == editfield1)
                return;
            if(false)
                return;
        }
        if(getEditInfo().setCurrentField(editfield) && editfield != null)
            updateEditFocus();
    }

    /**
     * Swaps the edit-bar field, moving host listeners and this controller's listener from the old
     * field to the new. Any open edit ends without commit before the new field is stored.
     */
    void setEdit(EditField editfield)
    {
        EditField editfield1 = getEdit();
        if(editfield1 != editfield)
        {
            if(editfield1 != null)
                editfield1.removeListener(this);
            if(editfield == null)
                host().removeListeners(editfield1);
            else
            {
                host().addListeners(editfield);
                editfield.addListener(this);
            }
            endEdit(false, false);
            editInfo.editBarField = editfield;
        }
    }

    public void setEditFormat(Format format)
    {
        MultiFontTextArea multifonttextarea = getMFTEdit();
        if(multifonttextarea != null)
            multifonttextarea.applyFormat(format);
    }

    /**
     * Leaving a mode cancels any object being drawn. Returning to mode 0 re-picks the mouser and
     * resets the cursor to -1.
     */
    public void setMode(short word0)
    {
        if(eMode != word0)
        {
            eMode = word0;
            if(createObjMouser.isTracking())
                createObjMouser.cancelTracking();
            view.updateGUILater();
            if(word0 == 0)
            {
                pickMouser();
                host().setCursor((short)-1);
            }
        }
    }

    /**
     * Only stores the mode and repaints the selection.
     */
    public void setPolyEditMode(short word0)
    {
        ePolyEditMode = word0;
        view.invalidateSelection();
    }

    /**
     * A previous text-box editor is closed with commit, and a new one takes this controller as
     * listener and detaches the cell field. Any spreadsheet edit is then committed, even when the
     * text box did not change.
     */
    void setTextAreaEditor(TextBox textbox)
    {
        if(textbox != m_taEdit)
        {
            if(m_taEdit != null)
            {
                m_taEdit.getTextArea().removeListener(this);
                m_taEdit.closeEditor(true);
            }
            m_taEdit = textbox;
            if(textbox != null)
            {
                m_taEdit.getTextArea().addListener(this);
                setCurCellEdit(null);
            }
        }
        endSSEdit(true, false);
    }

    Sheet sheet()
    {
        return view.getSheet();
    }

    void showError(String s)
    {
        owner().showError(s);
    }

    /**
     * Called by the in-cell editor as its sizer when it wants the given rectangle. Runs under the
     * view lock, which the finally block releases. Returns false when the rectangle is unchanged
     * or no in-cell editor exists.
     */
    public boolean sizeTextArea(Rect rect)
    {
        view.getLock();
        boolean flag1 = false;
        try
        {
            if(rect.sameAs(m_rctSize))
                return false;
            view.invalidateSelection();
            if(editInfo == null)
                return false;
            MultiFontTextArea multifonttextarea = editInfo.getInCellEdit();
            if(multifonttextarea == null)
                return false;
            CellRef cellref = editInfo.selection.activeCell;
            try
            {
                int i = cellref.getRow();
                int j = cellref.getRow();
                int k = cellref.getCol();
                int l = cellref.getCol();
                if(getSheet() instanceof SheetImpl)
                {
                    CellRange rangeref = ((SheetImpl)getSheet()).getMergedRange(i, k);
                    if(rangeref != null)
                    {
                        i = rangeref.row1;
                        k = rangeref.col1;
                        j = rangeref.row2;
                        l = rangeref.col2;
                    }
                }
                boolean flag2 = true;
                int i1 = getSheetViewInfo().getMaxIndex();
                int j1 = getSheetViewInfo().getMaxIndex();
                // widen the cell range until its pixel area covers the requested rectangle
                while(flag2) 
                {
                    boolean flag = sheet().getSheetNumber() != editInfo.sheetNumber;
                    boolean flag3 = !flag && view.rangeToPixels(i, k, j, l, inCellEditRect) == 1;
                    if(!flag3)
                        break;
                    inCellEditRect.inflate(2, 2);
                    int k1 = multifonttextarea.getPreferredSize().height;
                    if(inCellEditRect.getHeight() < k1)
                        inCellEditRect.bottom = inCellEditRect.top + k1;
                    flag2 = false;
                    if(rect.x < inCellEditRect.left && k > 0)
                    {
                        flag2 = true;
                        k--;
                    }
                    if(rect.y < inCellEditRect.top && i > 0)
                    {
                        flag2 = true;
                        i--;
                    }
                    if(rect.x + rect.width > inCellEditRect.right && l < i1)
                    {
                        flag2 = true;
                        l++;
                    }
                    if(rect.y + rect.height > inCellEditRect.bottom && j < j1)
                    {
                        flag2 = true;
                        j++;
                    }
                }
                // The rectangle handed in is overwritten with the covering area actually used, and
                // that area is also stored as the last size.
                rect.x = inCellEditRect.left;
                rect.y = inCellEditRect.top;
                rect.width = inCellEditRect.right - inCellEditRect.left;
                rect.height = inCellEditRect.bottom - inCellEditRect.top;
                m_rctSize.setTo(rect);
                flag1 = true;
            }
            catch(F1Exception f1exception) { }
        }
        finally
        {
            view.releaseLock();
        }
        return flag1;
    }

    /**
     * Starts editing the active cell and returns whether an edit is open. resetFlag starts from
     * the given text instead of the stored entry. formulaFlag prefers the in-cell editor.
     * fromKeyFlag lets arrow keys end the edit. i is the typed character and s the initial text.
     * An open text-box editor is committed first, and an edit already in progress is left as is.
     */
    public boolean startEdit(boolean resetFlag, boolean formulaFlag, boolean fromKeyFlag, int i, String s)
    {
        boolean flag = false;
        boolean flag1 = !resetFlag && s != null;
        endTextAreaEditor(true);
        if(curEditInfo == null)
        {
            if(isCurCellLocked())
            {
                // startEditBusy keeps a nested call from showing the locked-cell error a second
                // time while it is shown.
                if(!startEditBusy)
                {
                    startEditBusy = true;
                    if(getSheetViewInfo().isShowLockedError())
                        view.showError((short)29);
                    startEditBusy = false;
                }
                return false;
            }
            EditField editfield = null;
            getEditInfo().arrowsExit = fromKeyFlag;
            if(editInfo.editBarField != null || getSheetViewInfo().isInCellEditing())
            {
                view.showActiveCellWithoutException();
                editInfo.setDefaultFont(sheet().getBook().getDefaultFont());
                if(s == null && !resetFlag)
                {
                    // Without given text, the stored entry is used; for array formulas its first
                    // and last characters are dropped.
                    s = sheet().getEntry(view.getActiveRow(), view.getActiveCol());
                    if(sheet().isArrayFormula(view.getActiveRow(), view.getActiveCol()))
                        s = s.substring(1, s.length() - 1);
                }
                Cell cell = sheet().getCell(view.getActiveRow(), view.getActiveCol());
                CellFormat cellformat = cell == null ? sheet().getFormatAt(view.getActiveRow(), view.getActiveCol(), 1) : cell.formula;
                byte byte0 = 1;
                // typing a number into a percent cell appends the percent sign
                if(resetFlag && cellformat.getNumberFormat().getType() == 5)
                {
                    flag = true;
                    if(s == null)
                    {
                        s = "%";
                    } else
                    {
                        WeightTableBase weighttablebase = getBook().getGroup().getWeightTable();
                        int i1 = s.length();
                        // Appends '%' only when every character's parse weight is in 48..57 or
                        // equals 45. Example: typed "5" → "5%", with the caret later placed before
                        // the '%'.
                        for(; flag && i1-- > 0;)
                        {
                            int j1 = weighttablebase.getParseWeight(s.charAt(i1));
                            flag &= j1 <= 57 && j1 >= 48 || j1 == 45;
                        }

                        if(flag)
                            s = (new StringBuffer(String.valueOf(s))).append("%").toString();
                    }
                }
                if(s != null)
                {
                    editInfo.setText(s);
                    if(cellformat != null)
                    {
                        // The edit font and any rich-text runs come from the cell. A reset edit
                        // takes only the first run's font, while an edit of the existing text
                        // copies all runs.
                        editInfo.setFont(cellformat.getEditFont());
                        if(cell != null && cell.getArrayValue() != null)
                            if(resetFlag)
                                editInfo.setFont(cell.getArrayValue().getFont(0));
                            else
                            {
                                RunList runlist = new RunList();
                                runlist.copy(cell.getArrayValue());
                                editInfo.setRuns(runlist);
                            }
                        editInfo.setWordWrap(cellformat.wordWrap);
                        // The cell's horizontal and vertical alignments are mapped onto the
                        // editor's smaller set of values.
                        switch(cellformat.horizontalAlign)
                        {
                        case 1:
                            editInfo.setHorizontalAlign(1);
                            break;

                        case 0:
                            if(cell == null)
                                editInfo.setHorizontalAlign(1);
                            else
                            if(((CellValue)cell).type == 1)
                                editInfo.setHorizontalAlign(3);
                            else
                            if(((CellValue)cell).type == 2)
                                editInfo.setHorizontalAlign(1);
                            else
                                editInfo.setHorizontalAlign(1);
                            break;

                        case 2:
                        case 4:
                        case 6:
                            editInfo.setHorizontalAlign(2);
                            break;

                        case 3:
                        case 5:
                            editInfo.setHorizontalAlign(3);
                            break;
                        }
                        switch(cellformat.verticalAlign)
                        {
                        case 1:
                            editInfo.setVerticalAlign(1);
                            break;

                        case 2:
                            editInfo.setVerticalAlign(2);
                            break;

                        default:
                            editInfo.setVerticalAlign(0);
                            break;
                        }
                        if(cellformat.readingOrderFlag != 0)
                            byte0 = cellformat.readingOrder;
                    }
                }
                // The edit opens when formula entry is allowed, or when the cell lacks flag 0x2000
                // and the typed character code is not 61. A listener veto, or a cancel raised
                // during notifyStartEdit, aborts it.
                if(getSheetViewInfo().isFormulaEntryAllowed() || (cell == null || (cell.flags & 0x2000) == 0) && i != 61)
                {
                    int k1 = cancelEditCount;
                    if(notifyStartEdit(editInfo.getBuffer()) || k1 != cancelEditCount)
                        return false;
                    createInCellEdit(byte0);
                    // The edit-bar field is preferred; the in-cell editor is used when there is no
                    // edit bar, or when formulaFlag asks for it and it exists.
                    editfield = editInfo.editBarField;
                    if(editfield == null || formulaFlag && editInfo.getInCellEdit() != null)
                        editfield = editInfo.getInCellEdit();
                }
            }
            if(editfield != null)
            {
                // Saves the selection, sheet group and sheet number, so endSSEdit can restore them
                // before committing.
                editInfo.selection.set(getSheetViewInfo().selection);
                editInfo.selectedSheets = Obj.clone(getBookViewInfo().selectedSheets);
                editInfo.sheetNumber = sheet().getSheetNumber();
                curEditInfo = editInfo;
                editInfo.active = true;
                editInfo.percentAppended = flag;
                // The caret goes before an appended '%', otherwise to the end. Given text without
                // reset is fully selected. refStart -1 means no reference has been inserted yet.
                if(flag)
                {
                    editInfo.selStart = editInfo.selEnd = ((TextBuffer)editInfo.getBuffer()).length - 1;
                } else
                {
                    editInfo.selStart = editInfo.selEnd = ((TextBuffer)editInfo.getBuffer()).length;
                    if(flag1)
                        editInfo.selStart = 0;
                }
                editInfo.refStart = -1;
                moveInCellEdit();
                setCurCellEdit(editfield);
                editfield.requestFocus();
            } else
            {
                Toolkit.getDefaultToolkit().beep();
            }
            view.invalidateSelection();
        }
        return curEditInfo != null;
    }

    /**
     * Records a copy of the single selected range as the paint source, so later selection changes
     * do not alter it.
     */
    public void startFormatPaint()
        throws F1Exception
    {
        if(getSheetViewInfo().selection.getRangeCount() != 1)
            throw new F1Exception((short)14);
        formatPaintSrcRange = new CellRange(getSheetViewInfo().selection.getRange(0));
    }

    public void textValueChanged(EditField editfield)
    {
    }

    /**
     * Ignored while the view is inserting a reference. Otherwise the view is notified when the
     * editor's font runs changed.
     */
    public void update(EditField editfield, int i, int j, int k)
    {
        View view1 = getSSView();
        if(view1.m_bInEatSelectionChanged)
            return;
        MultiFontTextArea multifonttextarea = getMFTEdit();
        if(multifonttextarea != null && multifonttextarea.consumeRunsChanged())
            view1.notifyViewUpdate();
    }

    /**
     * Shows the active cell's stored entry in the edit bar when no edit is open. The text is
     * replaced only when it differs, and the caret then goes to position 0.
     */
    void updateEdit()
    {
        if(editInfo == null || editInfo.editBarField == null || curEditInfo != null)
            return;
        m_tmpBuf.setText(sheet().getEntry(view.getActiveRow(), view.getActiveCol()));
        editInfo.editBarField.getText();
        if(!m_tmpBuf.contentEqualsString(editInfo.editBarField.getText()))
        {
            editInfo.editBarField.setCheckedText(m_tmpBuf.toString());
            editInfo.editBarField.select(0, 0);
        }
    }

    /**
     * Moves focus to the current edit field only while the view is active and has focus.
     */
    void updateEditFocus()
    {
        if(view.isActive() && view.isFocus() && curEditInfo != null && curEditInfo.field != null)
            curEditInfo.field.requestFocus();
    }

    /**
     * Only the first listenerCount slots are live; removeControllerListener compacts them in
     * place.
     */
    private ControllerListener listeners[];
    private int listenerCount;
    /**
     * Scratch buffer shared by eatSelectionChanged and updateEdit; its contents never outlive one
     * call.
     */
    TextBuffer m_tmpBuf;
    transient SheetAction action;
    final transient View view;
    transient Mouser getFocusMouser;
    transient Mouser rowHeightMouser;
    transient Mouser colWidthMouser;
    transient Mouser fillMouser;
    transient Mouser moveMouser;
    transient CreateObjMouser createObjMouser;
    transient Mouser objMouser;
    transient Mouser objClickerMouser;
    transient Mouser selectMouser;
    transient Mouser outlineMouser;
    transient Mouser clickerMouser;
    transient Mouser scrollMouser;
    transient Mouser m_HyperlinkMouser;
    /**
     * Scratch rectangle reused by moveInCellEdit and sizeTextArea for the editor's pixel area.
     */
    transient Insets inCellEditRect;
    transient CellRange formatPaintSrcRange;
    /**
     * Active cell saved by saveStateForAutoFill and compared after a move by checkForAutoFill.
     */
    transient CellRef afActiveCell;
    transient boolean editInvalid;
    transient short eMode;
    transient short ePolyEditMode;
    /**
     * The one EditInfo this controller edits through. curEditInfo points to it while an edit is
     * open and is null otherwise.
     */
    transient EditInfo editInfo;
    transient EditInfo curEditInfo;
    transient boolean afArrowsExitEditMode;
    transient boolean afCurCellEditWasSSEdit;
    transient boolean afDoAutoFill;
    /**
     * Bumped by every cancel, so code that saves it before a callback can detect a cancel inside
     * it.
     */
    transient int cancelEditCount;
    transient boolean startEditBusy;
    /**
     * Last in-cell editor rectangle in pixels, updated by moveInCellEdit and sizeTextArea.
     */
    private Rect m_rctSize;
    /**
     * The open text-box editor, if any; it takes key handling and format changes ahead of cell
     * edits.
     */
    private TextBox m_taEdit;
}
