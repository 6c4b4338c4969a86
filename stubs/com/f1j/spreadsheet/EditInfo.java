// Stand-in for the component's EditInfo: the state of a sheet controller's cell edit: the text as
// it started (and the buffer the edited text is taken into), the field being typed in (the edit
// bar's or the in-cell editor), the in-cell editor with its font, runs and alignment, the cell,
// sheet and selection being edited, the caret and the reference last put in by pointing.
package com.f1j.spreadsheet;

import com.f1j.paint.FontSpec;
import com.f1j.paint.RunList;
import com.f1j.ui.EditArea;
import com.f1j.ui.EditField;
import com.f1j.ui.MultiFontTextArea;
import com.f1j.util.TextBuffer;

public class EditInfo
{
    private final Controller controller;
    public EditField editBarField;
    public EditField field;
    public boolean active;
    public boolean arrowsExit;
    public boolean percentAppended;
    public boolean switchingSheet;
    public int refStart = -1, refEnd = -1;
    public int selStart, selEnd;
    public int sheetNumber;
    public boolean[] selectedSheets;
    public final Selection selection = new Selection();
    private final TextBuffer buffer = new TextBuffer();
    private String original = "";
    private MultiFontTextArea inCellEdit;
    private FontSpec font = new FontSpec();
    private FontSpec defaultFont = new FontSpec();
    private RunList runs;
    private int horizontalAlign = 1, verticalAlign;
    private boolean wordWrap;

    EditInfo(Controller controller)
    {
        this.controller = controller;
    }

    /** The text the edit starts from (the cell's entry, or what was typed); also the buffer's. */
    public void setText(String s)
    {
        original = s;
        buffer.setText(s);
    }

    public TextBuffer getBuffer()
    {
        return buffer;
    }

    /** Takes the text of the field being typed in into the buffer. */
    public void syncBuffer()
    {
        if (field != null)
            buffer.setText(field.getText());
    }

    /** Whether the field's text differs from the text the edit started from. */
    public boolean isModified()
    {
        return !(field != null ? field.getText() : buffer.toString()).equals(original);
    }

    public boolean isFormula()
    {
        String s = field != null ? field.getText() : buffer.toString();
        return s.length() > 0 && s.charAt(0) == '=';
    }

    public boolean isEditing()
    {
        return active;
    }

    /** Edit mode: the arrow keys move the caret instead of ending the edit. */
    public boolean isEditMode()
    {
        return active && !arrowsExit;
    }

    public boolean usesEditBar()
    {
        return field != null && field == editBarField;
    }

    /** The sheet of the cell being edited. */
    public Sheet getSheet()
    {
        return controller.getBook().getSheet(sheetNumber);
    }

    /**
     * Makes f the field being typed in; it shows the buffer's text with the caret or selection
     * from selStart to selEnd, or where it was in the field typed in before. False when f already
     * was the field.
     */
    public boolean setCurrentField(EditField f)
    {
        if (f == field)
            return false;
        if (field != null)
        {
            selStart = field.getSelectionStart();
            selEnd = field.getSelectionEnd();
        }
        field = f;
        if (f != null)
        {
            f.setCheckedText(buffer.toString());
            f.select(Math.min(selStart, buffer.length), Math.min(selEnd, buffer.length));
        }
        return true;
    }

    public void setDefaultFont(FontSpec f) { defaultFont = f; }
    public void setFont(FontSpec f) { font = f == null ? defaultFont : f; runs = null; }
    public void setRuns(RunList r) { runs = r; }
    public void setHorizontalAlign(int a) { horizontalAlign = a; }
    public void setVerticalAlign(int a) { verticalAlign = a; }
    public void setWordWrap(boolean b) { wordWrap = b; }

    public MultiFontTextArea getInCellEdit()
    {
        return inCellEdit;
    }

    /** The runs of the in-cell editor's text. */
    public RunList getRuns()
    {
        return inCellEdit == null ? runs : inCellEdit.getRuns();
    }

    /**
     * Makes the in-cell editor on the buffer's text in the edit's font, runs and alignment; its
     * edits are mirrored into the edit bar's area when there is one. readingOrder 2 is right to
     * left.
     */
    public MultiFontTextArea createInCellEdit(EditArea editBarArea, int readingOrder)
    {
        MultiFontTextArea mft = controller.getFactory().createMultiFontTextArea(1);
        mft.setText(buffer.toString());
        ((com.f1j.ui.TextCell) mft.getCell()).setInputFont(font);
        if (runs != null)
            for (int i = 0; i < runs.size(); i++)
                mft.setFont(runs.getFont(i), runs.getStart(i), (i + 1 < runs.size() ? runs.getStart(i + 1) : buffer.length) - runs.getStart(i));
        mft.setHorzAlignment(readingOrder == 2 && horizontalAlign == 1 ? 3 : horizontalAlign);
        mft.setAlignment(verticalAlign);
        if (editBarArea != null)
        {
            editBarArea.setCheckedText(buffer.toString());
            mft.addChild(editBarArea);
        }
        inCellEdit = mft;
        return mft;
    }

    public void removeInCellEdit()
    {
        if (inCellEdit != null)
        {
            inCellEdit.dispose();
            inCellEdit = null;
        }
    }
}
