/*
 * Represents a text box drawn on a sheet and keeps its text, font runs, alignment and mode in one
 * TextFormat. Public getters and setters read or change fonts, over the whole text or over a
 * character range, and each holds the object lock. A setter fills a CellPropertyEdit from the
 * current fonts, changes one property and writes the result back through applyEdit or
 * applyRangeEdit. It then calls update, which repaints and, when linkType is nonzero, uses
 * syncWithCell to copy the text and runs into the linked cell; refreshText copies the other way.
 * createTextEditor opens an in-place MultiFontTextArea and closeEditor commits or drops its
 * contents, while readRecord and writeRecord load and save the box from a record stream.
 */
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.mvc.HitContext;
import com.f1j.paint.Alignment;
import com.f1j.paint.DrawContext;
import com.f1j.paint.FontRuns;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Rect;
import com.f1j.paint.TextFormat;
import com.f1j.paint.ViewData;
import com.f1j.ui.EditorComponent;
import com.f1j.ui.MultiFontTextArea;
import com.f1j.util.CellValue;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Locale;
import com.f1j.util.TextBuffer;
import com.f1j.util.TextConverter;

/**
 * A DrawObject that adds text. Editing, painting, cell linking and serialization all read and
 * write the single format field.
 */
public class TextBox
extends DrawObject {

    /**
     * The text buffer, font runs, default font, alignment, mode and options. Every getter, setter,
     * reader and writer in this class goes through it.
     */
    private TextFormat format;
    /**
     * Non-null only while an in-place editor is open. createTextEditor builds a new one only when
     * this is null, and closeEditor sets it back to null.
     */
    private MultiFontTextArea textArea;
    /**
     * Guard for refreshText: while it is true, a nested refreshText returns at once, so the
     * refresh cannot re-enter itself.
     */
    private boolean updating;
    /**
     * The view the editor was added to, kept so closeEditor can remove the editor and give focus
     * back to the view. Null when no editor is open.
     */
    private View view;

    /**
     * A new box has pen style 1, width 20 and colour 0, brush fill mode and style 1, and a format
     * that wraps, auto-sizes and clips.
     */
    public TextBox(SheetImpl sheetImpl) {
        super(sheetImpl);
        getPen().setStyle(1);
        getPen().setWidth(20);
        getPen().setColor(0);
        getBrush().setFillMode(1);
        getBrush().setFillStyle(1);
        this.format = new TextFormat();
        this.format.setWrap(true);
        this.format.setAutoSize(true);
        this.format.setClip(true);
        // The book group's UI locale number chooses the locale's sans-serif document font for the
        // default font.
        int n = sheetImpl.getBook().getGroup().getUILocale();
        FontSpec f = new FontSpec(Locale.s_localeInfoFactory.getDocFontSansSerif(n), 200, false, false);
        f.color = 0;
        this.format.setDefaultFont(f);
    }

    @Override
    void notifyClicked(PaintContext paintContext) {
        // The click is passed to the controller of the host view, with this box as the object that
        // was clicked.
        Controller controller = (Controller)paintContext.host.view.getController();
        controller.notifyObjectClicked(this);
    }

    @Override
    GRObject duplicate(SheetImpl sheetImpl, CopyInfo copyInfo)
    throws F1Exception {
        // The copy is built on the target sheet first, so its constructor defaults come from that
        // sheet's locale before copyFrom overwrites them.
        TextBox textBox = new TextBox(sheetImpl);
        textBox.copyFrom(this, copyInfo);
        return textBox;
    }

    @Override
    void copyFrom(GRObject grObject, CopyInfo copyInfo)
    throws F1Exception {
        // Base drawing state is copied before the text format. The cast below fails with
        // ClassCastException if grObject is not a TextBox.
        super.copyFrom(grObject, copyInfo);
        TextBox object = (TextBox)grObject;
        this.format.copy(object.format, copyInfo);
    }

    @Override
    EditorComponent createTextEditor(PaintContext paintContext) {
        // Returns the open editor if there is one. Otherwise an editor is built only when the
        // paint context reports text bounds; with no bounds the result stays null.
        if (this.textArea == null) {
            Rect rect = paintContext.getTextBounds();
            if (rect != null) {
                // The sheet selection is cleared and redrawn so it does not stay visible while the
                // text is being edited.
                paintContext.host.view.getSelection().clear();
                paintContext.host.view.invalidateSelection();
                // The editor takes fill style 1 when the brush is empty or solid, and the brush's
                // own fill style otherwise.
                int n2 = this.getBrush().isEmpty() || this.getBrush().isSolid() ? 1 : this.getBrush().getFillStyle();
                this.textArea = paintContext.host.componentFactory().createMultiFontTextArea(n2);
                this.textArea.setWantsMouseEvents(false);
                Controller controller = (Controller)paintContext.host.view.getController();
                // Registers this box with the controller as the owner of the text-area editor.
                controller.setTextAreaEditor(this);
                paintContext.host.view.add(this.textArea.getCell(), true, 3);
                // Loads the editor from the format before it is sized, so it starts with the box's
                // current text and fonts.
                this.textArea.updateFromFormatState(this.format);
                // half the pen width in pixels, at least one
                int n3 = (int)(this.getPen().getWidth() / 20.0 * 72.0 / 96.0 + 0.5) / 2;
                // Worked example: pen width 20 gives 20/20*72/96 = 0.75, plus 0.5 is 1.25,
                // truncated to 1, halved to 0, so the floor raises it to 1. Pen width 80 gives
                // 3.5, then 3, halved to 1.
                int n4 = n3 < 1 ? 1 : n3;
                // Shrinks the bounds by the inset on every side, so the width and the height each
                // lose twice the inset.
                rect.x += n4;
                rect.y += n4;
                rect.width -= n4 * 2;
                rect.height -= n4 * 2;
                // Grows the bounds by the editor's border margin, so the editor's text area, not
                // its border, lines up with the inset text area of the box.
                Insets insets = this.textArea.getBorderMargin();
                rect.x -= insets.left;
                rect.y -= insets.top;
                rect.width += insets.left + insets.right;
                rect.height += insets.top + insets.bottom;
                // In format modes 2 and 3 chooseWidth and chooseHeight swap the two sizes.
                this.textArea.setBounds(rect.x, rect.y, this.chooseWidth(rect.width, rect.height), this.chooseHeight(rect.width, rect.height));
                this.textArea.requestFocus();
                // Selects the whole buffer, so the first keystroke replaces the existing text.
                this.textArea.select(0, ((TextBuffer)this.format.getBuffer()).length);
                // The view is stored only after the editor is fully set up and added; closeEditor
                // uses it to remove the editor.
                this.view = paintContext.host.view;
            }
        }
        return this.textArea;
    }

    @Override
    EditorComponent createView(Adapter adapter) {
        // Gives the base view fresh view data from the format, with padding 20, which the editor's
        // view data later supplies to paint.
        EditorComponent editorComponent = super.createView(adapter);
        ViewData viewData = this.format.newViewData();
        viewData.setPadding(20);
        editorComponent.setViewData(viewData);
        return editorComponent;
    }

    @Override
    void paint(DrawContext drawContext, PaintContext paintContext, int n, int n2, Insets insets) {
        // The base shape is painted first, and the text is laid out inside it afterwards.
        super.paint(drawContext, paintContext, n, n2, insets);
        ViewData viewData;
        // While editing, layout goes into the editor's own view data. Otherwise a throwaway view
        // data with the same padding as createView is used.
        if (paintContext != null && paintContext.editor != null) {
            viewData = (ViewData)paintContext.editor.getViewData();
        } else {
            viewData = this.format.newViewData();
            viewData.setPadding(20);
        }
        // Half the pen width is converted to pixels on each axis and raised to at least 1. The
        // layout box starts at that inset and loses twice it; for example, width 100 with an inset
        // of 2 lays out 96 pixels.
        int n3 = drawContext.metrics.toPixelsX(this.getPen().getWidth() / 2);
        int n4 = drawContext.metrics.toPixelsY(this.getPen().getWidth() / 2);
        if (n3 < 1) {
            n3 = 1;
        }
        if (n4 < 1) {
            n4 = 1;
        }
        viewData.layout(drawContext.metrics, n3, n4, n - n3 * 2, n2 - n4 * 2);
    }

    void attachPainter(Controller controller) {
        // Copies the controller's painter into the inherited painter field.
        this.painter = controller.painter();
    }

    /**
     * Returns the width argument n when the mode is 2 or 3, and the height n2 otherwise. It is the
     * mirror of chooseWidth.
     */
    int chooseHeight(int n, int n2) {
        int n3 = this.format.getMode();
        if (n3 != 3 && n3 != 2) {
            return n2;
        }
        return n;
    }

    /**
     * Returns n2 when the mode is 2 or 3, and n otherwise.
     */
    int chooseWidth(int n, int n2) {
        int n3 = this.format.getMode();
        if (n3 != 3 && n3 != 2) {
            return n;
        }
        return n2;
    }

    /**
     * Null whenever no in-place editor is open.
     */
    MultiFontTextArea getTextArea() {
        return this.textArea;
    }

    /**
     * Gives the one font for the whole text: DEFAULT when there are no runs or zero runs, the only
     * font when there is one run, and null when there are several. Null makes callers merge the
     * runs through a CellPropertyEdit instead.
     */
    private FontSpec getSelectedFont() {
        FontRuns fontRuns = this.format.getRuns();
        if (fontRuns == null) {
            return FontRuns.DEFAULT;
        }
        switch (fontRuns.getCount()) {
            case 0: {
                return FontRuns.DEFAULT;
            }
            case 1: {
                return fontRuns.getFont(0);
            }
        }
        return null;
    }

    /**
     * Builds a FontSpec from the cell format's font fields; the colour is kept as the cell
     * format's colour index. refreshText and syncWithCell use it to apply or compare the cell's
     * font.
     */
    private FontSpec toFontSpec(CellFormat cellFormat) {
        FontSpec fontSpec = new FontSpec();
        fontSpec.name = cellFormat.getFontName();
        fontSpec.size = cellFormat.getFontSize();
        fontSpec.color = cellFormat.getFontColorIndex();
        fontSpec.bold = cellFormat.isFontBold();
        fontSpec.italic = cellFormat.isFontItalic();
        fontSpec.underline = cellFormat.isFontUnderline();
        fontSpec.strikeout = cellFormat.isFontStrikeout();
        fontSpec.outline = cellFormat.isFontOutline();
        fontSpec.shadow = cellFormat.isFontShadow();
        fontSpec.charset = cellFormat.getCharset();
        return fontSpec;
    }

    /**
     * Returns 1 or 0 when the text has at most one font. Otherwise the answer comes from an edit
     * built over all runs, and it is -1 when that edit's has(2) is false.
     */
    public int getFontBold()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isBold() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)2) ? (cellPropertyEdit.isFontBold() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Both indexes must lie in [0, length) and n must not exceed n2, or F1Exception(2) is thrown.
     * With a 5-character text, (0,4) passes, while (3,2) and (0,5) throw. When the text has at
     * most one font, that font answers whatever the range is.
     */
    public int getFontBold(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isBold() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)2) ? (cellPropertyEdit.isFontBold() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * When there is one font, its colour is converted through toColorValue. Otherwise the merged
     * edit's colour is used, or -1 when has(6) is false.
     */
    public int getFontColor()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return this.toColorValue(fontSpec.getColor());
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)6) ? cellPropertyEdit.getFontColor() : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Checks the range the same way as getFontBold(int, int), then answers from the single font or
     * from a range edit.
     */
    public int getFontColor(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return this.toColorValue(fontSpec.getColor());
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)6) ? cellPropertyEdit.getFontColor() : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Same pattern as getFontBold, checking has(3) before reading the italic flag.
     */
    public int getFontItalic()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isItalic() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)3) ? (cellPropertyEdit.isFontItalic() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range form of getFontItalic, with the same index checks and the same -1 result.
     */
    public int getFontItalic(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isItalic() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)3) ? (cellPropertyEdit.isFontItalic() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Unlike the int getters, this one returns null rather than -1 when the merged edit's has(0)
     * is false.
     */
    public String getFontName()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.getName();
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)0) ? cellPropertyEdit.getFontName() : null;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range form of getFontName: it throws on a bad range and returns null when no single name is
     * reported.
     */
    public String getFontName(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.getName();
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)0) ? cellPropertyEdit.getFontName() : null;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Returns the size of the single font, or the merged edit's size, or -1 when has(1) is false.
     */
    public int getFontSize()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.getSize();
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)1) ? cellPropertyEdit.getFontSize() : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range form of getFontSize, with the same bounds and ordering checks.
     */
    public int getFontSize(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.getSize();
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)1) ? cellPropertyEdit.getFontSize() : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Same pattern as getFontBold, checking has(4) before reading the underline flag.
     */
    public int getFontUnderline()
    throws F1Exception {
        this.lock();
        try {
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isUnderline() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            return cellPropertyEdit.has((short)4) ? (cellPropertyEdit.isFontUnderline() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range form of getFontUnderline, with the same index checks.
     */
    public int getFontUnderline(int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            FontSpec fontSpec = this.getSelectedFont();
            if (fontSpec != null) {
                return fontSpec.isUnderline() ? 1 : 0;
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            return cellPropertyEdit.has((short)4) ? (cellPropertyEdit.isFontUnderline() ? 1 : 0) : -1;
        }
        finally {
            this.unlock();
        }
    }

    /**
     * An edit holding this box's whole-text properties, used as the starting point for every
     * whole-text getter and setter.
     */
    private CellPropertyEdit newFontEdit() {
        CellPropertyEdit cellPropertyEdit = new CellPropertyEdit(this);
        this.applyProperties(cellPropertyEdit);
        return cellPropertyEdit;
    }

    /**
     * An edit holding only the merged fonts of characters n through n2.
     */
    private CellPropertyEdit newRangeFontEdit(int n, int n2) {
        CellPropertyEdit cellPropertyEdit = new CellPropertyEdit(this);
        this.applyRangeProperties(cellPropertyEdit, n, n2);
        return cellPropertyEdit;
    }

    /**
     * Fills the edit with the base properties, the format options and the runs over DEFAULT, then
     * turns indexes into values. Any exception from indexes2Values is ignored, so the edit is
     * still returned.
     */
    protected void applyProperties(CellPropertyEdit cellPropertyEdit) {
        super.applyProperties(cellPropertyEdit);
        cellPropertyEdit.setOptions(this.format.getOptions());
        cellPropertyEdit.setFonts(FontRuns.DEFAULT, this.format.getRuns());
        try {
            cellPropertyEdit.indexes2Values();
        }
        catch (Exception exception) {
        }
    }

    /**
     * With zero runs the edit gets DEFAULT, and with one run it gets that font. Otherwise it
     * starts from the run holding character n and merges the run of each later character up to n2.
     * Example: runs at 0 and 3 with range 1..4 merge run 0 twice, then run 1 twice.
     */
    private void applyRangeProperties(CellPropertyEdit cellPropertyEdit, int n, int n2) {
        cellPropertyEdit.setUniform(false);
        FontRuns fontRuns = this.format.getRuns();
        int n3 = fontRuns.getCount();
        if (n3 == 0) {
            cellPropertyEdit.setFont(FontRuns.DEFAULT);
        } else if (n3 != 1) {
            cellPropertyEdit.setFont(fontRuns.getFont(fontRuns.findRun(n)));
            for (int i = n + 1; i <= n2; ++i) {
                cellPropertyEdit.mergeFont(fontRuns.getFont(fontRuns.findRun(i)));
            }
        } else {
            cellPropertyEdit.setFont(fontRuns.getFont(0));
        }
        cellPropertyEdit.indexes2Values();
    }

    public int getHorizontalAlignment()
    throws F1Exception {
        this.lock();
        try {
            // The format stores an internal code, which Alignment converts to the external code
            // that setHorizontalAlignment accepts.
            return Alignment.toExternalHorizontal(this.format.getHorizontalAlignment());
        }
        finally {
            this.unlock();
        }
    }

    public String getText()
    throws F1Exception {
        this.lock();
        try {
            return this.format.getText().toString();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Fixed type code for text boxes.
     */
    public short getType() {
        return 6;
    }

    public int getVerticalAlignment()
    throws F1Exception {
        this.lock();
        try {
            return Alignment.toExternalVertical(this.format.getVerticalAlignment());
        }
        finally {
            this.unlock();
        }
    }

    @Override
    boolean hitTest(Controller controller, int n, int n2, int n3, int n4, boolean bl, HitContext hitContext) {
        // A hit on the base shape counts first. Failing that, a solid brush makes the whole box
        // interior count as a hit; any other brush leaves only the base test.
        if (super.hitTest(controller, n, n2, n3, n4, bl, hitContext)) {
            return true;
        }
        if (this.getBrush().isSolid()) {
            return super.hitTestBox(n3, n4, n, n2, false);
        }
        return false;
    }

    /**
     * Returns 0 for null or empty text, and otherwise the count from encodeText. When the writer
     * is wide but not Unicode, wide is cleared during a conversion so the text is encoded narrow,
     * and the finally block ends the conversion and restores wide even if encoding fails.
     */
    private int measureText(RecordWriter recordWriter, String string) {
        if (string != null && string.length() >= 1) {
            if (((RecordCursor)recordWriter).wide && !this.isUnicode((RecordCursor)recordWriter)) {
                boolean bl = ((RecordCursor)recordWriter).wide;
                TextConverter textConverter = this.beginConversion((RecordCursor)recordWriter);
                try {
                    if (!this.isUnicode((RecordCursor)recordWriter)) {
                        ((RecordCursor)recordWriter).wide = false;
                    }
                    return recordWriter.encodeText(string);
                }
                finally {
                    this.endConversion(recordWriter, textConverter);
                    ((RecordCursor)recordWriter).wide = bl;
                }
            }
            return recordWriter.encodeText(string);
        }
        return 0;
    }

    protected int readRecord(RecordReader recordReader)
    throws Exception {
        // The base part of the record is read first; its result is returned whatever the text
        // parsing below does.
        int n = super.readRecord(recordReader);
        // Two layouts. The extended one moves past every following record whose low type byte is
        // 236 and then reads a separate header; the other reads a fixed header from the current
        // record.
        if (this.isExtendedFormat((RecordCursor)recordReader) && recordReader.extended) {
            do {
                recordReader.nextRecord();
            } while ((((RecordCursor)recordReader).recordType & 255) == 236);
            int n3 = recordReader.readShort();
            // Bits 1 to 3 hold the horizontal alignment and bits 4 to 6 the vertical one. For
            // example, 34 gives (34>>1)&7 = 1 and (34>>4)&7 = 2.
            this.format.setHorizontalAlignment(Alignment.toInternalHorizontal(n3 >> 1 & 7));
            this.format.setVerticalAlignment(Alignment.toInternalVertical(n3 >> 4 & 7));
            this.format.setMode(recordReader.readShort());
            recordReader.skip(6);
            int n4 = recordReader.readShort();
            if (n4 > 0) {
                int n5 = recordReader.readShort();
                // The run table holds 8 bytes per run plus one 8-byte terminator, so a 24-byte
                // table means 2 runs. A size of 0 means no runs.
                int n2 = n5 > 0 ? n5 / 8 - 1 : 0;
                recordReader.skip(4);
                recordReader.nextRecord();
                String string = recordReader.readString(n4);
                recordReader.nextRecord();
                if (n2 > 0) {
                    this.readRichText(recordReader, string, n2);
                }
            }
        } else {
            // Fixed-header fields in order: text length, run-table size, font index for unstyled
            // text, options, mode, and a byte count n11 that is skipped after the text.
            int n7 = recordReader.readShort();
            recordReader.skip(2);
            int n8 = recordReader.readShort();
            int n9 = recordReader.readShort();
            recordReader.skip(2);
            int n10 = recordReader.readShort();
            this.format.setHorizontalAlignment(Alignment.toInternalHorizontal(n10 >> 1 & 7));
            this.format.setVerticalAlignment(Alignment.toInternalVertical(n10 >> 4 & 7));
            this.format.setMode(recordReader.readShort());
            recordReader.skip(2);
            int n11 = recordReader.readShort();
            recordReader.skip(8);
            this.readObjectData(recordReader);
            // Unicode streams read the text as a string. Other streams read raw bytes and convert
            // them with the book's code page.
            if (this.isUnicode((RecordCursor)recordReader)) {
                this.readSimpleText(recordReader, n7, n8, n9, n11);
            } else {
                this.readPlainText(recordReader, n7, n8, n9, n11);
            }
            this.readTrailer(recordReader, true);
        }
        return n;
    }

    /**
     * Reads n2 bytes into a temporary array, then copies them into byArray starting at offset n.
     */
    private void readBytes(RecordReader recordReader, byte[] byArray, int n, int n2) throws Exception {
        byte[] byArray2 = new byte[n2];
        recordReader.read(byArray2, n2);
        System.arraycopy(byArray2, 0, byArray, n, n2);
    }

    private void readPlainText(RecordReader recordReader, int n, int n2, int n3, int n4) throws Exception {
        // Rejects a negative text length, a negative table size, and a table of 1 to 7 bytes,
        // which cannot hold even the terminator.
        if (n < 0 || n2 < 0 || (n2 != 0 && n2 < 8)) {
            throw new F1Exception((short)2);
        }
        byte[] byArray = new byte[n];
        FontSpec[] fontArray = null;
        int[] nArray = null;
        // Only the text bytes that fit before the run table and the trailing bytes of this record
        // are read now, clamped to [0, n]. Example: record length 100, position 40, table 16 and
        // trailing 4 leave 40 bytes, so a 50-byte text reads 40 now and 10 later.
        int n5 = Math.max(0, Math.min(((RecordCursor)recordReader).recordLength - ((RecordCursor)recordReader).position - n2 - n4, n));
        recordReader.read(byArray, n5);
        int n6 = n - n5;
        if (n6 <= 0) {
            // When all the text has been read, it is padded to an even position and the trailing
            // bytes are skipped before the run table.
            if (((RecordCursor)recordReader).position % 2 != 0) {
                recordReader.skip(1);
            }
            recordReader.skip(n4);
        }
        if (n2 != 0) {
            fontArray = new FontSpec[n2 / 8 - 1];
            nArray = new int[fontArray.length];
            // Each run entry is a start short, a font index short and 4 ignored bytes. The 8-byte
            // terminator entry is skipped afterwards.
            for (int i = 0; i < fontArray.length; ++i) {
                nArray[i] = recordReader.readShort();
                int n8 = recordReader.readShort();
                fontArray[i] = this.sheet.styles.getFont(n8);
                recordReader.skip(4);
            }
            recordReader.skip(8);
        }
        // Text bytes that did not fit come after the run table and are followed by the same
        // padding and trailing skip.
        if (n6 > 0) {
            this.readBytes(recordReader, byArray, n5, n6);
            if (((RecordCursor)recordReader).position % 2 != 0) {
                recordReader.skip(1);
            }
            recordReader.skip(n4);
        }
        short s = this.sheet.getBook().getGroup().getCodePage();
        // A book code page of 0 means the code page of the default locale is used instead.
        TextConverter textConverter = Locale.s_localeInfoFactory.getTextConverter(s == 0
                ? Locale.getCodePage(Locale.s_localeInfoFactory.getDefault()) : s);
        TextBuffer textBuffer = new TextBuffer();
        textConverter.toUnicode(textBuffer, byArray, 0, byArray.length);
        // With no run table, the whole text takes the font at index n3.
        if (n2 == 0) {
            this.format.setText(textBuffer.toString(), this.sheet.styles.getFont(n3));
            return;
        }
        this.format.setText(textBuffer.toString(), fontArray, nArray);
    }

    private void readSimpleText(RecordReader recordReader, int n, int n2, int n3, int n4) throws Exception {
        // Reads n characters, pads to an even position and skips n4 bytes, then applies either the
        // single font n3 or n2/8-1 runs.
        String string = recordReader.readString(n);
        if (((RecordCursor)recordReader).position % 2 != 0) {
            recordReader.skip(1);
        }
        recordReader.skip(n4);
        if (n2 == 0) {
            this.format.setText(string, this.sheet.styles.getFont(n3));
            return;
        }
        this.readRichText(recordReader, string, n2 / 8 - 1);
    }

    private void readRichText(RecordReader recordReader, String string, int n) throws Exception {
        // A negative count is rejected. A count of zero still skips the terminator and sets the
        // text with empty run arrays.
        if (n < 0) {
            throw new F1Exception((short)2);
        }
        FontSpec[] fontArray = new FontSpec[n];
        int[] nArray = new int[n];
        for (int i = 0; i < n; ++i) {
            nArray[i] = recordReader.readShort();
            int n2 = recordReader.readShort();
            fontArray[i] = this.sheet.styles.getFont(n2);
            recordReader.skip(4);
        }
        recordReader.skip(8);
        this.format.setText(string, fontArray, nArray);
    }

    void refreshText()
    throws F1Exception {
        // Pulls the linked cell's text and formatting into the box, only when linkType is nonzero.
        // If the cell is missing or has type 0, the box's own text is pushed into the cell
        // instead.
        if (this.updating) {
            return;
        }
        this.updating = true;
        if (this.linkType != 0) {
            super.refreshText();
            Cell cell = this.sheet.getCell(this.row, this.col);
            if (cell != null && ((CellValue)cell).type != 0) {
                String string = this.sheet.getText(this.row, this.col);
                // For cell type 2, font runs stored in the cell's array value take priority;
                // without them, the cell format's font is used just as for other types.
                if (((CellValue)cell).type == 2) {
                    FontRuns fontRuns = FontRuns.of(cell.getArrayValue());
                    if (fontRuns == null) {
                        CellFormat cellFormat = this.sheet.styles.getCellFormat(this.sheet.getSheetNumber(), this.row, this.col,
                                this.sheet.getSheetNumber(), this.row, this.col);
                        // Null cell text clears the box, and a missing cell format leaves the text
                        // plain.
                        if (string == null) {
                            this.setText(null);
                        } else if (cellFormat == null) {
                            this.setText(string);
                        } else {
                            this.setTextFormatted(string, this.toFontSpec(cellFormat));
                        }
                    } else {
                        this.setRichText(string, fontRuns);
                    }
                } else {
                    CellFormat cellFormat = this.sheet.styles.getCellFormat(this.sheet.getSheetNumber(), this.row, this.col,
                            this.sheet.getSheetNumber(), this.row, this.col);
                    if (string == null) {
                        this.setText(null);
                    } else if (cellFormat == null) {
                        this.setText(string);
                    } else {
                        this.setTextFormatted(string, this.toFontSpec(cellFormat));
                    }
                }
            } else {
                this.syncWithCell();
            }
        }
        this.updating = false;
    }

    void closeEditor(boolean bl) {
        if (this.textArea != null) {
            // Passing true commits: the editor's state is copied into the format, every run font
            // is interned into the sheet font table, and the cell is synced. Passing false drops
            // the edits.
            if (bl) {
                this.textArea.applyFormatState(this.format);
                FontRuns fontRuns = this.format.getRuns();
                for (int i = 0; i < fontRuns.getCount(); ++i) {
                    fontRuns.setFont(i, (FontSpec)this.sheet.styles.fontTable.intern(fontRuns.getFont(i)));
                }
                this.syncWithCell();
            }
            // The editor is removed and the box is updated whether or not the edits were
            // committed. Nothing happens when no editor is open.
            if (this.view != null) {
                this.view.remove(this.textArea.getCell(), true);
                this.view.requestFocus();
                this.view = null;
            }
            this.textArea = null;
            this.update(true);
        }
    }

    /**
     * Whole-text setter pattern: build an edit from the current properties, change one property,
     * apply it through applyEdit, then update.
     */
    public void setFontBold(boolean bl)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontBold(bl);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range setter pattern: a range edit is built and then applied character by character through
     * applyRangeEdit.
     */
    public void setFontBold(boolean bl, int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            cellPropertyEdit.setFontBold(bl);
            this.applyRangeEdit(cellPropertyEdit, n, n2);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    public void setFontColor(int n)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontColor(n);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Here the colour value comes first and the range comes after it. The range is checked as in
     * the range getters before anything changes.
     */
    public void setFontColor(int n, int n2, int n3)
    throws F1Exception {
        this.lock();
        try {
            if (n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length || n3 < 0 || n3 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n2 > n3) {
                throw new F1Exception((short)2);
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n2, n3);
            cellPropertyEdit.setFontColor(n);
            this.applyRangeEdit(cellPropertyEdit, n2, n3);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Whole-text italic, the same as setFontBold(boolean).
     */
    public void setFontItalic(boolean bl)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontItalic(bl);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range italic, following the same edit-then-apply path as setFontBold(boolean, int, int).
     */
    public void setFontItalic(boolean bl, int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            cellPropertyEdit.setFontItalic(bl);
            this.applyRangeEdit(cellPropertyEdit, n, n2);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Whole-text font name, applied through the shared edit path.
     */
    public void setFontName(String string)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontName(string);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range font name: it throws F1Exception(2) for a range outside the text or out of order.
     */
    public void setFontName(String string, int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            if (n < 0 || n >= ((TextBuffer)this.format.getBuffer()).length || n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n > n2) {
                throw new F1Exception((short)2);
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            cellPropertyEdit.setFontName(string);
            this.applyRangeEdit(cellPropertyEdit, n, n2);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Whole-text font size, applied through applyEdit.
     */
    public void setFontSize(int n)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontSize(n);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * The size comes first and the range after it, with the same bounds checks as the other range
     * setters.
     */
    public void setFontSize(int n, int n2, int n3)
    throws F1Exception {
        this.lock();
        try {
            if (n2 < 0 || n2 >= ((TextBuffer)this.format.getBuffer()).length || n3 < 0 || n3 >= ((TextBuffer)this.format.getBuffer()).length) {
                throw new F1Exception((short)2);
            }
            if (n2 > n3) {
                throw new F1Exception((short)2);
            }
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n2, n3);
            cellPropertyEdit.setFontSize(n);
            this.applyRangeEdit(cellPropertyEdit, n2, n3);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Whole-text underline.
     */
    public void setFontUnderline(boolean bl)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newFontEdit();
            cellPropertyEdit.setFontUnderline(bl);
            this.applyEdit(cellPropertyEdit);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Range underline, applied one character at a time.
     */
    public void setFontUnderline(boolean bl, int n, int n2)
    throws F1Exception {
        this.lock();
        try {
            CellPropertyEdit cellPropertyEdit = this.newRangeFontEdit(n, n2);
            cellPropertyEdit.setFontUnderline(bl);
            this.applyRangeEdit(cellPropertyEdit, n, n2);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Replaces each run font with its interned copy from the sheet font table and adds a reference
     * to that copy. Does nothing when the format or its runs are null.
     */
    void clearRunStyles() {
        if (this.format != null) {
            FontRuns fontRuns = this.format.getRuns();
            if (fontRuns != null) {
                int n = fontRuns.getCount();
                for (int i = 0; i < n; ++i) {
                    fontRuns.setFont(i, (FontSpec)this.sheet.styles.fontTable.intern(fontRuns.getFont(i)));
                    fontRuns.getFont(i).addRef();
                }
            }
        }
    }

    protected void applyEdit(CellPropertyEdit cellPropertyEdit) {
        // Returns without changes when acceptsEdit rejects the edit. update(true) runs both before
        // and after the change.
        if (!this.acceptsEdit(cellPropertyEdit)) {
            return;
        }
        this.lock();
        try {
            this.update(true);
            super.applyEdit(cellPropertyEdit);
            cellPropertyEdit.applyOptions(this.format.getOptions());
            if (cellPropertyEdit.hasFontChanges()) {
                FontRuns fontRuns = this.format.getRuns();
                int n2 = fontRuns.getCount();
                FontSpec fontSpec = new FontSpec();
                // When the edit does not apply to everything and runs exist, each run's font is
                // copied, edited, interned and stored back, and the format state is set to 32.
                // Otherwise the edit is applied to a new FontSpec, which becomes the interned
                // default font.
                if (!cellPropertyEdit.appliesToAll() && n2 >= 1) {
                    for (int i = 0; i < n2; ++i) {
                        fontSpec = new FontSpec();
                        fontSpec.copyFrom(fontRuns.getFont(i));
                        cellPropertyEdit.applyTo(fontSpec);
                        fontRuns.setFont(i, (FontSpec)this.sheet.styles.fontTable.intern(fontSpec));
                    }
                    this.format.setState(32);
                } else {
                    cellPropertyEdit.applyTo(fontSpec);
                    this.format.setDefaultFont((FontSpec)this.sheet.styles.fontTable.intern(fontSpec));
                }
            }
            this.update(true);
        }
        catch (Throwable throwable) {
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Does not take the lock itself; the public setters call it while already holding it.
     */
    private void applyRangeEdit(CellPropertyEdit cellPropertyEdit, int n, int n2) {
        if (!this.acceptsEdit(cellPropertyEdit)) {
            return;
        }
        try {
            // Values are turned back into indexes first, and any exception from that step is
            // ignored.
            cellPropertyEdit.values2Indexes();
        }
        catch (Exception exception) {
        }
        FontRuns fontRuns = this.format.getRuns();
        // Each character from n to n2 inclusive gets its own copy of the font of its current run,
        // edited and set for length 1. Range 2..4 makes three calls.
        for (int i = n; i <= n2; ++i) {
            FontSpec fontSpec = new FontSpec();
            fontSpec.copyFrom(fontRuns.getFont(fontRuns.findRun(i)));
            cellPropertyEdit.applyTo(fontSpec);
            this.format.setFont(fontSpec, i, 1);
        }
    }

    public void setHorizontalAlignment(int n)
    throws F1Exception {
        this.lock();
        try {
            // Only external codes 1 to 4 are accepted; any other value throws F1Exception(2)
            // before the format is touched.
            if (n < 1 || n > 4) {
                throw new F1Exception((short)2);
            }
            this.format.setHorizontalAlignment(Alignment.toInternalHorizontal(n));
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Stores the runs as the cell's array value, then refreshes the row. Any exception is ignored,
     * so a failed cell update does not stop the caller.
     */
    private void updateCellRuns(FontRuns fontRuns) {
        try {
            Cell cell = this.sheet.getCell(this.row, this.col);
            if (cell != null) {
                cell.setValueArray(fontRuns);
            }
            this.sheet.refresh(this.row, true, true);
        }
        catch (Exception exception) {
        }
    }

    /**
     * Replaces the text. The update it triggers also pushes the new text to a linked cell.
     */
    public void setText(String string)
    throws F1Exception {
        this.lock();
        try {
            this.format.setText(string);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Sets text with a single font. setRuns passes a null font here when the run arrays are empty.
     */
    public void setTextFormatted(String string, FontSpec fontSpec)
    throws F1Exception {
        this.lock();
        try {
            this.format.setText(string, fontSpec);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    /**
     * Chooses a setter by run count: null text clears, null or zero runs give plain text, one run
     * gives a single font, and more runs are split into font and start arrays for setRuns to
     * check.
     */
    private void setRichText(String string, FontRuns fontRuns)
    throws F1Exception {
        if (string == null) {
            this.setText(null);
        } else if (fontRuns == null) {
            this.setText(string);
        } else if (fontRuns.getCount() < 1) {
            this.setText(string);
        } else if (fontRuns.getCount() == 1) {
            this.setTextFormatted(string, fontRuns.getFont(0));
        } else {
            FontSpec[] fontArray = new FontSpec[fontRuns.getCount()];
            int[] nArray = new int[fontRuns.getCount()];
            for (int i = 0; i < fontRuns.getCount(); ++i) {
                fontArray[i] = fontRuns.getFont(i);
                nArray[i] = fontRuns.getStart(i);
            }
            this.setRuns(string, fontArray, nArray);
        }
    }

    public void setRuns(String string, FontSpec[] fontArray, int[] nArray)
    throws F1Exception {
        // All three arguments null clears the text. Validation runs before the lock is taken, so
        // bad input changes nothing.
        if (string == null && fontArray == null && nArray == null) {
            this.setText(null);
            return;
        }
        if (string == null || fontArray == null || nArray == null || fontArray.length != nArray.length) {
            throw new F1Exception((short)2);
        }
        if (fontArray.length == 0) {
            this.setTextFormatted(string, null);
            return;
        }
        // Run starts must strictly increase; {2, 2} is rejected.
        for (int i = 0; i < fontArray.length - 1; ++i) {
            if (nArray[i] >= nArray[i + 1]) {
                throw new F1Exception((short)2);
            }
        }
        int n3 = string.length();
        // Each start must lie inside the text and each font must be non-null. For "Hello", starts
        // {0, 2} pass and {0, 5} fail.
        for (int i = 0; i < fontArray.length; ++i) {
            if (nArray[i] < 0 || nArray[i] >= n3 || fontArray[i] == null) {
                throw new F1Exception((short)2);
            }
        }
        this.lock();
        try {
            this.format.setText(string, fontArray, nArray);
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    public void setVerticalAlignment(int n)
    throws F1Exception {
        this.lock();
        try {
            // Uses the same 1 to 4 external range as setHorizontalAlignment.
            if (n < 1 || n > 4) {
                throw new F1Exception((short)2);
            }
            this.format.setVerticalAlignment(Alignment.toInternalVertical(n));
            this.update();
        }
        finally {
            this.unlock();
        }
    }

    @Override
    public void update(boolean bl) {
        // Every update ends with syncWithCell, so each repaint also pushes the text and runs to a
        // linked cell.
        super.update(bl);
        this.syncWithCell();
    }

    private void syncWithCell() {
        // Does nothing when the box is not linked. All exceptions are ignored and the lock is
        // always released.
        if (this.linkType != 0) {
            this.lock();
            try {
                FontRuns fontRuns = this.format.getRuns();
                String string = this.getText();
                Cell cell = this.sheet.getCell(this.row, this.col);
                if (cell != null && ((CellValue)cell).type != 0) {
                    // When the cell text differs, both the text and the runs are written to the
                    // cell.
                    if (!string.equals(this.sheet.getText(this.row, this.col))) {
                        this.sheet.setText(this.row, this.col, string);
                        this.updateCellRuns(fontRuns);
                    } else {
                        FontRuns cellRuns = FontRuns.of(cell.getArrayValue());
                        // When the text matches and the cell has no runs, the runs are pushed if
                        // the box has several, or if its single font differs from the cell
                        // format's font. When the cell has runs, they are pushed only if they
                        // differ.
                        if (cellRuns == null) {
                            if (fontRuns.getCount() > 1) {
                                this.updateCellRuns(fontRuns);
                            } else if (!fontRuns.getFont(0)
                                    .equals(this.toFontSpec(this.sheet.styles.getCellFormat(this.sheet.getSheetNumber(), this.row, this.col,
                                    this.sheet.getSheetNumber(), this.row, this.col)))) {
                                this.updateCellRuns(fontRuns);
                            }
                        } else if (!fontRuns.sameRuns(cellRuns)) {
                            this.updateCellRuns(fontRuns);
                        }
                    }
                } else {
                    // A missing or empty cell always gets the box's text and runs.
                    this.sheet.setText(this.row, this.col, string);
                    this.updateCellRuns(fontRuns);
                }
            }
            catch (Exception exception) {
            }
            finally {
                this.unlock();
            }
        }
    }

    protected boolean writeRecord(RecordWriter recordWriter) throws Exception {
        // A false result from the base write means nothing more is written and false is returned.
        if (!super.writeRecord(recordWriter)) {
            return false;
        }
        int n2 = recordWriter.maxRecordSize;
        // The record size limit is raised to 32767 while the text is written, and the finally
        // block restores the old limit.
        recordWriter.maxRecordSize = 32767;
        try {
            String string = this.format.getText().toString();
            int n7 = this.measureText(recordWriter, string);
            recordWriter.pendingText = null;
            recordWriter.writeShort((short)n7);
            recordWriter.writeShort((short)0);
            // The table size counts one 8-byte entry per run plus the terminator: 2 runs give 24.
            // The readers invert this with size/8-1.
            int n8 = (this.format.getRunCount() + 1) * 8;
            recordWriter.writeShort((short)n8);
            recordWriter.writeZeros(4);
            // Packs the options with horizontal alignment in bits 1 to 3 and vertical alignment in
            // bits 4 to 6, the layout readRecord decodes.
            recordWriter.writeShort((short)(Alignment.toExternalHorizontal(this.format.getHorizontalAlignment()) << 1
                    | Alignment.toExternalVertical(this.format.getVerticalAlignment()) << 4));
            recordWriter.writeShort((short)this.format.getMode());
            recordWriter.writeZeros(12);
            this.writeObjectData(recordWriter);
            // Empty text writes only the run table and its terminator. Otherwise writeRichText
            // writes the text together with the table.
            if (n7 > 0) {
                this.writeRichText(recordWriter, string, n8);
            } else {
                this.writeFontTable(recordWriter, n7);
            }
            this.writeTrailer(recordWriter, true);
        }
        finally {
            recordWriter.maxRecordSize = n2;
        }
        return true;
    }

    /**
     * n is the text byte count and n2 is the space kept for the run table. The first chunk fills
     * the record up to recordLimit minus n2, and the run table follows it.
     */
    private void writeBytes(RecordWriter recordWriter, int n, int n2) throws Exception {
        int n3 = n;
        // Example: limit 100, position 50, table 24 and 40 text bytes give a first chunk of 26,
        // leaving 14 bytes for a continuation record.
        int n4 = Math.min(recordWriter.recordLimit - ((RecordCursor)recordWriter).position - n2, n);
        recordWriter.write(recordWriter.textBytes, 0, n4);
        int n5 = n - n4;
        // When all the text fits, the position is padded to even before the run table.
        if (n5 <= 0 && ((RecordCursor)recordWriter).position % 2 != 0) {
            recordWriter.writeByte((byte)0);
        }
        this.writeFontTable(recordWriter, n3);
        if (n5 > 0) {
            int n7 = n4;
            // the remaining text goes into continuation records
            while (n5 > 0) {
                recordWriter.endRecord();
                recordWriter.beginRecord((short)60);
                int n6 = Math.min(recordWriter.recordLimit - ((RecordCursor)recordWriter).position, n5);
                recordWriter.write(recordWriter.textBytes, n7, n6);
                n5 -= n6;
                n7 += n6;
            }
            if (((RecordCursor)recordWriter).position % 2 != 0) {
                recordWriter.writeByte((byte)0);
            }
        }
        recordWriter.pendingText = null;
    }

    /**
     * Writes one 8-byte entry per run (start, font index, two zero shorts), then a terminator
     * entry whose first short is n, the text byte count.
     */
    private void writeFontTable(RecordWriter recordWriter, int n) throws Exception {
        for (int i = 0; i < this.format.getRunCount(); ++i) {
            recordWriter.writeShort((short)this.format.getRunStart(i));
            recordWriter.writeShort((short)this.format.getRunFont(i).getIndex());
            recordWriter.writeShort((short)0);
            recordWriter.writeShort((short)0);
        }
        recordWriter.writeShort((short)n);
        recordWriter.writeShort((short)0);
        recordWriter.writeShort((short)0);
        recordWriter.writeShort((short)0);
    }

    private void writeRichText(RecordWriter recordWriter, String string, int n) throws Exception {
        // Measures the text again because writeRecord cleared pendingText after its own measure.
        // Nothing is written when the count is 0.
        int n2 = this.measureText(recordWriter, string);
        if (n2 > 0) {
            // Unicode writers write the encoded text in one piece, pad it to even and then write
            // the run table. Other writers go through writeBytes, which can split the text across
            // records.
            if (this.isUnicode((RecordCursor)recordWriter)) {
                recordWriter.writeEncodedText();
                if (((RecordCursor)recordWriter).position % 2 != 0) {
                    recordWriter.writeByte((byte)0);
                }
                this.writeFontTable(recordWriter, n2);
                return;
            }
            this.writeBytes(recordWriter, n2, n);
        }
    }
}
