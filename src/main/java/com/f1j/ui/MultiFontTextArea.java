/*
 * Wraps a TextCell as an editable multi-font text area: nearly every text, selection, font and
 * bounds call is forwarded to the cell, and this class adds input syncing and auto-layout. It
 * listens to the cell and to any child inputs added later, and update copies each edit or
 * selection from the input that changed to all the others. getFormat and applyFormat turn the
 * selection's fonts into a CellFormat and back. While the suppressing flag is true, changes
 * trigger layoutText, which measures the wrapped text and grows, moves or clips the cell's bounds
 * inside the outer bounds, letting an optional sizer adjust the result.
 */
package com.f1j.ui;

import com.f1j.mvc.Adapter;
import com.f1j.paint.AlignmentMap;
import com.f1j.paint.DeviceContext;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.Palette;
import com.f1j.paint.Rect;
import com.f1j.paint.RunList;
import com.f1j.paint.TextContent;
import com.f1j.util.CellFormat;
import com.f1j.util.Format;
import com.f1j.util.Obj;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Acts both as the EditField callers use and as the TextInputListener attached to the cell and
 * every child.
 */
public class MultiFontTextArea extends Obj implements EditField, TextInputListener {

    /**
     * The wrapped input that holds the text, runs, selection and bounds; this object stays
     * registered on it as a listener until dispose.
     */
    private TextCell cell;
    private Adapter adapter;
    /**
     * Other inputs kept in step with the cell; created by the first addChild and set back to null
     * by removeChildren, so null means no children.
     */
    private Vector children = null;
    /**
     * Layout gate: layoutText returns at once unless this is true. setUpdating sets it, and the
     * updateFrom methods clear it for their duration so the setters they call do not each lay out.
     */
    private boolean suppressing = false;
    private Palette palette;
    /**
     * Vertical alignment used by layout: 1 centres the text in spare height, 2 pushes it to the
     * bottom, any other value keeps it at the top.
     */
    private int alignment = 0;
    /**
     * A selection that did not yet fit a sink's text, saved by propagate as start and length; -1
     * in both means none is pending. It is retried after each later text edit propagated to a
     * sink.
     */
    private int pendingStart = -1;
    private int pendingLength = -1;
    /**
     * Set when a propagated selection is applied while the cell has more than one font run;
     * cleared only by consumeRunsChanged.
     */
    private boolean runsChanged = false;

    /**
     * Re-entry guard for update: pushing an edit into a sink makes that sink notify this listener
     * again, and the guard drops that nested call.
     */
    private boolean updating = false;

    /**
     * Optional hook given the final layout rectangle; with null, layout uses its own result as is.
     */
    private TextAreaSizer sizer;

    public MultiFontTextArea(Adapter adapter, TextCell cell,
            Palette palette) {
        super();
        this.adapter = adapter;
        this.cell = cell;
        this.palette = palette;
        // Registering here means changes made in the cell itself also reach update and are copied
        // to the children.
        cell.addListener(this);
    }

    /**
     * The listener is attached to the cell, not to this object, so it receives the cell's
     * notifications directly.
     */
    public void addListener(TextInputListener listener) {
        cell.addListener(listener);
    }

    public void addChild(TextInput child) {
        if (children == null) {
            children = new Vector();
        }
        // Listening to the child lets its edits flow back to the cell and to the other children
        // through update. Nothing checks for duplicates, so a child added twice is stored and
        // listened to twice.
        child.addListener(this);
        children.addElement(child);
    }

    public char charAt(int index) {
        return cell.charAt(index);
    }

    public void copy(Object clipboard) {

        cell.copy(clipboard);
    }

    public void cut(Object clipboard) {

        cell.cut(clipboard);
    }

    public void destroy() {

        cell.destroy();
    }

    /**
     * Returns this area when the cell has focus, otherwise the first focused child in the order
     * they were added, or null when none has focus.
     */
    public TextInput findFocus() {
        if (isFocus()) {
            return this;
        }
        else if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                TextInput child = (TextInput) children.elementAt(i);
                if (child.isFocus()) {
                    return child;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }

    /**
     * Scratch TextContent reused by layoutText for measuring; created on the first layout.
     */
    private TextContent formatState;

    public void applyFormatState(TextContent state) {

        state.setText(getText());
        writeRuns(state.getAlignmentMap());
    }

    /**
     * Horizontal alignment comes from the cell, while vertical alignment comes from this object's
     * alignment field.
     */
    public void writeRuns(AlignmentMap map) {

        map.setHorzAlign(cell.getHorzAlign());
        map.setVertAlign(alignment);
        map.setRuns(cell.getRuns());
    }

    public Insets getBorderMargin() {

        return cell.getBorderMargin();
    }

    public void getBounds(Rect bounds) {
        cell.getBounds(bounds);
    }

    public Format getFormat() {
        // The palette and adapter group travel with the format, and marking this object as source
        // makes applyFormat accept the format only when it comes back to this area.
        CellFormat result = new GroupedTextFormat(
                this, this.palette, adapter.getGroup());
        result.setSource(this);
        // Font choice: an empty selection, empty text, or a selection starting at or past the end
        // uses the input font; a single run gives its font directly; otherwise the fonts of the
        // selected runs are merged.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart == selEnd) {
            result.setFont(cell.getInputFont());
        }
        else {
            RunList runs;
            int len = cell.getTxt().length();
            if (selStart >= len || len <= 0) {
                result.setFont(cell.getInputFont());
            }
            else if ((runs = cell.getRuns()).getRunCount() == 1) {
                result.setFont(runs.getFont(0));
            }
            else {
                if (selStart <= 0 && selEnd >= len) {
                    // the entire text is selected, so we must check
                    // every font
                    result.setFont(runs.getFont(0));
                    for (int i = 1; i < runs.getRunCount(); i++) {
                        result.mergeFont(runs.getFont(i));
                    }
                }
                else {
                    // text is partially selected, so we check the font
                    // at every selected position
                    result.setFont(runs.getFont(runs.findRun(selStart)));
                    // Checks each selected character, calling findRun per position. For text
                    // "abcdef" with runs starting at 0 and 3 and selection 1 to 4, positions 1 and
                    // 2 give run 0 and position 3 gives run 1, so both fonts are merged.
                    for (int i = selStart + 1; i < selEnd; i++) {
                        result.mergeFont(runs.getFont(runs.findRun(i)));
                    }
                }
            }
        }
        result.indexes2Values();
        return result;
    }

    /**
     * The lock hooks required by TextInputListener are served by the adapter's lock.
     */
    public void acquireLock() {

        adapter.getLock();
    }

    /**
     * Returns 1073741823 (2^30 - 1) when there are no outer bounds or the outer width is zero, so
     * the limit lies far beyond any real edge; layoutText uses the same value for each unset outer
     * side.
     */
    private int getClipRight() {
        return ((outerBounds == null) || (outerBounds.width == 0))
                ? 1073741823
                : outerBounds.x + outerBounds.width;
    }

    /**
     * Vertical counterpart of getClipRight, keyed on the outer height.
     */
    private int getClipBottom() {
        return ((outerBounds == null) || (outerBounds.height == 0))
                ? 1073741823
                : outerBounds.y + outerBounds.height;
    }

    public TextInput getCell() {

        return cell;
    }

    public Dimension getPreferredSize() {
        return cell.getPreferredSize();
    }

    public RunList getRuns() {

        return cell.getRuns();
    }

    public int getSelectionEnd() {

        return cell.getSelectionEnd();
    }

    public int getSelectionStart() {

        return cell.getSelectionStart();
    }

    public String getText() {

        return cell.getTxt();
    }

    public Object getViewData() {
        return cell.getViewData();
    }

    public int indexOf(char ch) {

        return getText().indexOf(ch);
    }

    public void insert(int index, String str) {

        cell.insert(index, str);
    }

    public boolean isFocus() {
        return cell.isFocus();
    }

    /**
     * Returns whether a multi-run selection change was seen since the last call, and clears the
     * flag so each change is reported once.
     */
    public boolean consumeRunsChanged() {

        boolean result = runsChanged;
        runsChanged = false;
        return result;
    }

    /**
     * True only when the text starts with '='; null or empty text gives false.
     */
    public boolean isFormula() {

        String text = cell.getTxt();
        if (text != null && text.length() >= 1 && text.charAt(0) == '=') {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isShowing() {
        return cell.isShowing();
    }

    public void paste(Object clipboard) {

        cell.paste(clipboard);
    }

    public void releaseLock() {

        adapter.releaseLock();
    }

    public void remove(int start, int len) {

        cell.remove(start, len);
    }

    /**
     * Detaches this listener from all children and from the cell but, unlike destroy, leaves the
     * cell itself alive.
     */
    public void dispose() {

        removeChildren();
        cell.removeListener(this);
    }

    /**
     * Each child stops notifying this area before the list is dropped; a later addChild starts a
     * new list.
     */
    public void removeChildren() {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                ((TextInput) children.elementAt(i)).removeListener(this);
            }
            children.removeAllElements();
            children = null;
        }
    }

    public void removeListener(TextInputListener listener) {

        cell.removeListener(listener);
    }

    public void replaceSelection(String str) {

        cell.replaceSelection(str);
    }

    public void requestFocus() {
        cell.requestFocus();
    }

    /**
     * Scratch objects for layoutText: boundsTemp receives the cell's current bounds, and areaTemp
     * serves both as the measuring area and as the new bounds being built.
     */
    private Rect boundsTemp;
    private Insets areaTemp;

    /**
     * Width and height, borders included, recorded by the last layout that finished; -1 before the
     * first. Layout reacts when the text narrows below lastX and skips vertical work when y equals
     * lastY.
     */
    private int lastX = -1;
    private int lastY = -1;

    /**
     * Measures the wrapped text and fits the cell's bounds to it. If the text fits the inner
     * bounds only the top margin changes; otherwise edges grow or move by alignment, are clipped
     * to the outer bounds, and the text is re-measured at the clipped size. Each re-measure sets a
     * clip flag that is never cleared, and each flag allows one re-measure, so the loop makes at
     * most three passes.
     */
    private void layoutText() {
        if (!suppressing) {
            return;
        }
        if (boundsTemp == null) {
            boundsTemp = new Rect();
        }
        cell.getBounds(boundsTemp);
        // An empty cell area has nothing to fit.
        if (boundsTemp.width <= 0 || boundsTemp.height <= 0) {
            return;
        }
        if (formatState == null) {
            formatState = new TextContent();
        }
        applyFormatState(formatState);
        formatState.setWordWrap(true);
        formatState.setMeasuring(true);

        if (areaTemp == null) {
            areaTemp = new Insets();
        }
        DeviceContext dc = cell.getDC();
        // The first measurement may use the full outer size, or 1073741823 on an axis with no
        // outer limit.
        areaTemp.setEdges(
                0,
                0,
                (outerBounds == null || outerBounds.width == 0)
                        ? 1073741823
                        : outerBounds.width,
                (outerBounds == null || outerBounds.height == 0)
                        ? 1073741823
                        : outerBounds.height);
        // drawText leaves the measured size in areaTemp, which is read back below; the device
        // context is released through the adapter right after.
        dc.drawText(formatState, areaTemp, 2560);
        adapter.release(dc);
        // Adding the border margins on both sides gives x and y, the sizes the cell's bounds need
        // to show the measured text.
        int xborder = getBorderMargin().left + getBorderMargin().right;
        int yborder = getBorderMargin().top + getBorderMargin().bottom;
        int x = areaTemp.getWidth() + xborder;
        int y = areaTemp.getHeight() + yborder;
        boolean horizontalClipped = false;
        boolean verticalClipped = false;
        // Each pass tries, in order: accept the inner bounds, cap to the outer size, grow or move
        // edges by alignment, then clip to the outer bounds and re-measure.
        while (true) {
            // look for a scenario that requires no clipping
            if ((innerBounds == null ? 0 : innerBounds.width) > 0
                    && x <= (innerBounds == null ? 0 : innerBounds.width)
                    && (innerBounds == null ? 0 : innerBounds.height) > 0
                    && y <= (innerBounds == null ? 0 : innerBounds.height)) {
                // The text fits inside the inner bounds, so only the top margin moves: with inner
                // height 100 and y 60, middle alignment gives a margin of 20 and bottom alignment
                // gives 40.
                int heightDiff = (innerBounds == null ? 0 : innerBounds.height) - y;
                switch (alignment) {
                    case 1: // middle
                        setTopMargin(heightDiff / 2);
                        break;
                    case 2: // bottom
                        setTopMargin(heightDiff);
                        break;
                    default:
                        setTopMargin(0);
                        break;
                }
                lastX = x;
                lastY = y;
                return;
            }
            // Sizes larger than a set outer width or height are cut down to it; with no outer
            // limit the 1073741823 cap never applies.
            if (((outerBounds == null || outerBounds.width == 0)
                    ? 1073741823
                    : outerBounds.width) > 0
                    && x > ((outerBounds == null || outerBounds.width == 0)
                            ? 1073741823
                            : outerBounds.width)) {
                x = (outerBounds == null || outerBounds.width == 0)
                        ? 1073741823
                        : outerBounds.width;
            }
            if (((outerBounds == null || outerBounds.height == 0)
                    ? 1073741823
                    : outerBounds.height) > 0
                    && y > ((outerBounds == null || outerBounds.height == 0)
                            ? 1073741823
                            : outerBounds.height)) {
                y = (outerBounds == null || outerBounds.height == 0)
                        ? 1073741823
                        : outerBounds.height;
            }
            // Nothing to do when the size already matches the cell; lastX and lastY keep their old
            // values in this case.
            if (x == boundsTemp.width && y == boundsTemp.height) {
                return;
            }

            // Moved flags mark that the far edge (right or bottom) changes, and stretched flags
            // mark that the near edge (left or top) shifts.
            boolean horizontalStretched = false;
            boolean verticalStretched = false;
            boolean horizontalMoved = false;
            boolean verticalMoved = false;
            // Edits start again from the cell's current edges on every pass.
            areaTemp.setEdges(
                    boundsTemp.x,
                    boundsTemp.y,
                    boundsTemp.x + boundsTemp.width,
                    boundsTemp.y + boundsTemp.height);
            // Horizontal work runs when the text is wider than the cell or narrower than at the
            // last layout. Example, centred: left 100, width 50, x 80 gives left 85 and right 165.
            if (x > boundsTemp.width || x < lastX) {
                // Uses the cell's horizontal alignment held in formatState: 2 centres, 3 keeps the
                // right edge, any other value keeps the left edge.
                switch (formatState.getAlignmentMap().getHorzAlign()) {
                    default:
                        horizontalMoved = true;
                        break;
                    case 2: // centered
                        areaTemp.left -= (x - boundsTemp.width) / 2;
                        horizontalMoved = true;
                        horizontalStretched = true;
                        break;
                    case 3: // right-aligned
                        areaTemp.left -= (x - boundsTemp.width);
                        horizontalStretched = true;
                        break;
                }
                areaTemp.right = areaTemp.left + x;
            }
            // Vertical work is skipped when y equals the current height or the last measured
            // height; alignment 2 keeps the bottom edge by moving only the top.
            if (y != boundsTemp.height && y != lastY) {
                switch (alignment) {
                    default:
                        areaTemp.bottom = areaTemp.top + y;
                        verticalMoved = true;
                        break;
                    case 1: // middle
                        areaTemp.top -= (y - boundsTemp.height) / 2;
                        areaTemp.bottom = areaTemp.top + y;
                        verticalMoved = true;
                        verticalStretched = true;
                        break;
                    case 2: // bottom
                        areaTemp.top -= (y - boundsTemp.height);
                        verticalStretched = true;
                        break;
                }
            }
            // Without outer bounds there is nothing to clip against, so the grown area is used as
            // is.
            if (outerBounds == null) {
                break;
            }
            if (!horizontalClipped && (horizontalStretched || horizontalMoved)) {
                // The limits reach out to the outer bounds but never inside the cell's current
                // extent, so clipping cannot shrink the cell past where it already is.
                int left = Math.min(
                        outerBounds == null ? 0 : outerBounds.x,
                        boundsTemp.x);
                int right = Math.max(
                        getClipRight(),
                        boundsTemp.x + boundsTemp.width);
                // Centred example: a cell spanning 100 to 150 with x 120 grows to 65 to 185; with
                // outer left 90 and right 400 the left limit is 90, so right drops by the 25
                // overflow to 160 and left becomes 90, keeping the centre at 125.
                if (horizontalStretched && areaTemp.left < left) {
                    horizontalClipped = true;
                    if (horizontalMoved) {
                        if (areaTemp.right > right) {
                            areaTemp.right = right;
                        }
                        else {
                            areaTemp.right -= (left - areaTemp.left);
                        }
                    }
                    areaTemp.left = left;
                }
                else if (horizontalMoved && areaTemp.right > right) {
                    // On right overflow, a centred area also moves its left edge in by the same
                    // amount.
                    horizontalClipped = true;
                    if (horizontalStretched) {
                        areaTemp.left += (areaTemp.right - right);
                    }
                    areaTemp.right = right;
                }
                // The clipped width changes the wrapping, so the text is re-measured at that width
                // less borders and the loop restarts with the new size; horizontalClipped stays
                // true, so this block does not run again.
                if (horizontalClipped) {
                    areaTemp.setEdges(
                            0,
                            0,
                            areaTemp.getWidth() - xborder,
                            (outerBounds == null || outerBounds.height == 0)
                                    ? 1073741823
                                    : outerBounds.height);
                    DeviceContext dc2 = cell.getDC();
                    dc2.drawText(formatState, areaTemp, 32768);
                    adapter.release(dc2);
                    x = areaTemp.getWidth() + xborder;
                    y = areaTemp.getHeight() + yborder;
                    continue;
                }
            }
            // Vertical clipping follows the same rules as horizontal, using getClipBottom for the
            // far limit.
            if (verticalClipped || (!verticalStretched && !verticalMoved)) {
                break;
            }
            int top = Math.min(
                    outerBounds == null ? 0 : outerBounds.y,
                    boundsTemp.y);
            int bottom = Math.max(
                    getClipBottom(),
                    boundsTemp.y + boundsTemp.height);
            if (verticalStretched && areaTemp.top < top) {
                verticalClipped = true;
                if (verticalMoved) {
                    if (areaTemp.bottom > bottom) {
                        areaTemp.bottom = bottom;
                    }
                    else {
                        areaTemp.bottom -= (top - areaTemp.top);
                    }
                }
                areaTemp.top = top;
            }
            else if (verticalMoved && areaTemp.bottom > bottom) {
                verticalClipped = true;
                if (verticalStretched) {
                    areaTemp.top += (areaTemp.bottom - bottom);
                }
                areaTemp.bottom = bottom;
            }
            // A vertical re-measure happens only when this pass clipped vertically and no
            // horizontal clip has happened.
            if (!verticalClipped || horizontalClipped) {
                break;
            }
            // Re-measures at the clipped height less borders, with the full outer width, then
            // loops with the new size.
            areaTemp.setEdges(
                    0,
                    0,
                    (outerBounds == null || outerBounds.width == 0)
                            ? 1073741823
                            : outerBounds.width,
                    areaTemp.getHeight() - yborder);
            DeviceContext dc2 = cell.getDC();
            dc2.drawText(formatState, areaTemp, 8192);
            adapter.release(dc2);
            x = areaTemp.getWidth() + xborder;
            y = areaTemp.getHeight() + yborder;
        }
        // The sizer, if any, may replace the area before it is applied.
        resizeArea(areaTemp);
        // When the final area is taller than the text, the spare height becomes a top margin set
        // by alignment; otherwise the margin is zero.
        if (y < areaTemp.getHeight()) {
            int heightDiff = areaTemp.getHeight() - y;
            switch (alignment) {
                case 1: // middle
                    setTopMargin(heightDiff / 2);
                    break;
                case 2: // bottom
                    setTopMargin(heightDiff);
                    break;
                default:
                    setTopMargin(0);
                    break;
            }
        }
        else {
            setTopMargin(0);
        }
        // The cell's bounds change only here; every earlier return leaves them untouched.
        setBounds(
                areaTemp.left,
                areaTemp.top,
                areaTemp.getWidth(),
                areaTemp.getHeight());
        lastX = x;
        lastY = y;
    }

    public void select(int start, int end) {

        cell.select(start, end);
    }

    public boolean updateFromFormatState(TextContent state) {

        // Layout is suppressed while the text and runs are set, then done once if anything
        // changed. The runs are applied even when setText returns false.
        boolean oldSuppressing = suppressing;
        suppressing = false;
        boolean result = setText(state.getTextBuffer().toString())
                | updateFromRuns(state.getAlignmentMap());
        // The nested updateFromRuns also saw the gate closed and skipped its own layout, so the
        // restored flag alone decides whether the single layout below does anything.
        suppressing = oldSuppressing;
        if (result) {
            layoutText();
        }
        return result;
    }

    /**
     * Applies horizontal alignment, vertical alignment and every run's font with the gate closed,
     * so setAlignment does not lay out early; returns true if any setter reported a change, and
     * then lays out once.
     */
    public boolean updateFromRuns(AlignmentMap map) {

        boolean oldSuppressing = suppressing;
        suppressing = false;
        boolean result = setHorzAlignment(map.getHorzAlign());
        if (setAlignment(map.getVertAlign())) {
            result = true;
        }
        int startIndex = 0;
        int runCount = map.getRunCount();
        // Run i spans from its start to the next run's start, and the last run extends to the end
        // of the text. Runs at 0 and 5 on 12 characters give setFont(f0, 0, 5) and setFont(f1, 5,
        // 7).
        for (int i = 0; i < runCount; i++) {
            int endIndex;
            if (i < runCount - 1) {
                endIndex = map.getRunStart(i + 1);
            }
            else {
                endIndex = getText().length();
            }
            startIndex = map.getRunStart(i);
            if (setFont(map.getRunFont(i),
                    startIndex,
                    endIndex - startIndex)) {
                result = true;
            }
        }
        suppressing = oldSuppressing;
        if (result) {
            layoutText();
        }
        return result;
    }

    /**
     * Sets the layout gate from the argument and lays out at once; with false, layoutText returns
     * immediately.
     */
    public void setUpdating(boolean wasSuppressing) {

        suppressing = wasSuppressing;
        layoutText();
    }

    public void setBounds(int x, int y, int width, int height) {
        cell.setBounds(x, y, width, height);
    }

    public void setBoundsWithClip(int x,
            int y,
            int width,
            int height,
            int clipX,
            int clipY,
            int clipWidth,
            int clipHeight) {
        cell.setBoundsWithClip(x,
                y,
                width,
                height,
                clipX,
                clipY,
                clipWidth,
                clipHeight);
    }

    public void setCaretPosition(int pos) {

        cell.setCaretPosition(pos);
    }

    /**
     * Calls setText only when the text differs; text must not be null, since equals is called on
     * it.
     */
    public void setCheckedText(String text) {

        if (!text.equals(getText())) {
            setText(text);
        }
    }

    /**
     * Returns the cell's report of whether the font change altered anything, which updateFromRuns
     * turns into a relayout.
     */
    public boolean setFont(FontSpec font,
            int startIndex,
            int len) {
        return cell.setFnt(font, startIndex, len);
    }

    /**
     * Only ever sets the flag, and only when the cell holds more than one run.
     */
    private void markRunsChanged(int startIndex, int len) {

        if (!runsChanged && cell.getRuns().getRunCount() > 1) {
            runsChanged = true;
        }
    }

    /**
     * Reads a CellFormat produced by getFormat back into the cell's fonts.
     */
    public void applyFormat(Format format) {

        // Any throwable, including a failed cast for a format that is not a CellFormat, is caught
        // and ignored, so attributes set before a failure stay set.
        try {
            CellFormat f1jFormat = (CellFormat) format;
            f1jFormat.values2Indexes();
            // Formats from another source, or without changes, are ignored.
            if (!f1jFormat.isSource(this)
                    || !f1jFormat.hasChanges()) {
                return;
            }
            // With all six font attributes present the format is applied as one input font in a
            // single call; otherwise only the attributes changed for this source are set one by
            // one.
            if (f1jFormat.hasValue((short) 0)
                    && f1jFormat.hasValue((short) 1)
                    && f1jFormat.hasValue((short) 6)
                    && f1jFormat.hasValue((short) 2)
                    && f1jFormat.hasValue((short) 3)
                    && f1jFormat.hasValue((short) 4)) {
                // all font attributes have values, so apply them as
                // one font
                FontSpec f = new FontSpec();
                f1jFormat.fillFont(f);
                cell.setInputFont(f);
            }
            else {
                // 0: name, 1: size, 6: color, 2: bold, 3: italic,
                // 4: underline
                if (f1jFormat.isAttributeChanged((short) 0, this)) {
                    cell.setFontName(f1jFormat.getFontName());
                }
                if (f1jFormat.isAttributeChanged((short) 1, this)) {
                    cell.setFontSize(f1jFormat.getFontSize());
                }
                if (f1jFormat.isAttributeChanged((short) 6, this)) {
                    cell.setFontColor(f1jFormat.getFontColorIndex());
                }
                if (f1jFormat.isAttributeChanged((short) 2, this)) {
                    cell.setFontBold(f1jFormat.isFontBold());
                }
                if (f1jFormat.isAttributeChanged((short) 3, this)) {
                    cell.setFontItalic(f1jFormat.isFontItalic());
                }
                if (f1jFormat.isAttributeChanged((short) 4, this)) {
                    cell.setFontUnderline(f1jFormat.isFontUnderline());
                }
            }
        } catch (Throwable t) {
            // ignored
        }
    }

    /**
     * Passes on the cell's change report, which updateFromRuns uses to decide on layout.
     */
    public boolean setHorzAlignment(int forceVert) {
        return cell.setHorzAlign(forceVert);
    }
    /**
     * Outer bounds limit how far layout may grow or move the cell, and null or a zero size on an
     * axis means no limit there; text that fits within the inner bounds needs no resizing.
     */
    private Rect outerBounds;
    private Rect innerBounds;

    /**
     * The third and fourth arguments act as right and bottom coordinates: (10, 20, 110, 220)
     * stores a rect at 10, 20 sized 100 by 200.
     */
    public void setOuterBounds(int x, int y,
            int width, int height) {
        if (outerBounds == null) {
            outerBounds = new Rect();
        }
        outerBounds.setBounds(x, y, width - x, height - y);
    }

    /**
     * Also takes right and bottom edges in its last two arguments, like setOuterBounds.
     */
    public void setInnerBounds(int x, int y,
            int width, int height) {
        if (innerBounds == null) {
            innerBounds = new Rect();
        }
        innerBounds.setBounds(x, y, width - x, height - y);
    }

    public void setScale(int scale) {
        cell.setScale(scale);
    }

    public void setSizer(TextAreaSizer sizer) {

        this.sizer = sizer;
    }

    public boolean setText(String text) {

        return cell.setTxt(text, null);
    }

    public void setTopMargin(int top) {

        cell.setTopMargin(top);
    }

    /**
     * A new vertical alignment triggers layout at once (a no-op while the gate is closed) and
     * returns true; the same value returns false with no layout.
     */
    public boolean setAlignment(int align) {
        if (alignment != align) {
            alignment = align;
            layoutText();
            return true;
        }
        return false;
    }

    public void setViewData(Object viewData) {
        cell.setViewData(viewData);
    }

    public void setVisible(boolean b) {
        cell.setVisible(b);
    }

    public void setWantsMouseEvents(boolean wantsMouseEvents) {
        cell.setWantsMouseEvents(wantsMouseEvents);
    }

    /**
     * The last rectangle offered to the sizer, used to skip identical repeat requests; null until
     * the first call.
     */
    private Rect sizeRect = null;

    /**
     * Without a sizer this returns false and leaves the area alone. If the sizer reports true, its
     * possibly edited rect is copied back into the area as edges.
     */
    private boolean resizeArea(Insets area) {
        if (sizer != null) {
            if (sizeRect == null) {
                sizeRect = new Rect();
            }
            else if ((area.left == sizeRect.x)
                    && (area.top == sizeRect.y)
                    && (area.getWidth() == sizeRect.width)
                    && (area.getHeight() == sizeRect.height)) {
                // it is a repeat, don't bother doing it
                return false;
            }
            sizeRect.setBounds(area.left,
                    area.top,
                    area.getWidth(),
                    area.getHeight());
            if (sizer.sizeTextArea(sizeRect)) {
                area.setEdges(sizeRect.x,
                        sizeRect.y,
                        sizeRect.x + sizeRect.width,
                        sizeRect.y + sizeRect.height);
                return true;
            }
            else {
                // On false, sizeRect is reset to the requested area, so the repeat check compares
                // against what was asked even if the sizer edited the rect.
                sizeRect.setBounds(area.left,
                        area.top,
                        area.getWidth(),
                        area.getHeight());
            }
        }
        return false;
    }

    /**
     * Listener callback for the cell and the children: copies the change to every other input,
     * then lays out if the gate is open and the change was not a selection.
     */
    public void update(TextInput source,
            int operation,
            int startIndex,
            int len) {
        if (updating) {
            return;
        }
        updating = true;

        // propagate skips the input that is the source, so the cell and every child except the
        // originator receive the change.
        propagate(source, cell, operation, startIndex, len);

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                TextInput child = (TextInput) children.elementAt(i);
                propagate(source, child, operation, startIndex, len);
            }
        }

        // operation 4 is a selection change
        if ((operation != 4) && suppressing) {
            layoutText();
        }
        updating = false;
    }

    /**
     * Operation 4 copies a selection, 1 resynchronises the whole text, 2 copies an insert of len
     * characters at startIndex, and 3 copies a removal; other codes change no text.
     */
    private void propagate(TextInput source,
            TextInput sink,
            int operation,
            int startIndex,
            int len) {
        if (source != sink) {
            String text2 = sink.getText();
            if (operation == 4) {
                int len2 = text2.length();
                int maxIndex = startIndex + len;
                // A selection past the end of the sink's text is kept pending: a sink holding "ab"
                // with selection 1 to 4 stores start 1 and length 3.
                if (startIndex <= len2 && maxIndex <= len2) {
                    pendingStart = -1;
                    pendingLength = -1;
                    sink.select(startIndex, maxIndex);
                    markRunsChanged(startIndex, maxIndex);
                }
                else {
                    pendingStart = startIndex;
                    pendingLength = len;
                }
                return;
            }

            String text1 = source.getText();
            // The reference check short-cuts the identical case before equals; equal texts need no
            // edit.
            if (text1 != text2 && !text1.equals(text2)) {
                switch (operation) {
                    case 1:
                        // For a TextCell sink the change is applied as a minimal edit: the shared
                        // prefix and suffix stay, and the differing middle is removed and
                        // replaced. Other sinks fall through to setCheckedText with the whole
                        // text.
                        if (sink instanceof TextCell) {
                            int oldLen = text2.length();
                            int newLen = text1.length();
                            // An empty sink simply receives the whole source text.
                            if (oldLen < 1) {
                                sink.insert(0, text1);
                                break;
                            }
                            else {
                                int startMismatch = 0;

                                while (startMismatch < oldLen
                                        && startMismatch < newLen
                                        && text2.charAt(startMismatch)
                                        == text1.charAt(startMismatch)) {
                                    startMismatch++;
                                }
                                // The sink text is a prefix of the source, so only the tail is
                                // appended.
                                if (startMismatch >= oldLen) {
                                    sink.insert(
                                            oldLen,
                                            text1.substring(oldLen));
                                    break;
                                }
                                else {
                                    // The source is a prefix of the sink, so only the extra tail
                                    // is removed.
                                    if (startMismatch >= newLen) {
                                        sink.remove(
                                                newLen,
                                                oldLen - newLen);
                                        break;
                                    }
                                    else {
                                        int oldEnd = oldLen - 1;
                                        int newEnd = newLen - 1;

                                        // The suffix scan stops at startMismatch, so at least one
                                        // character there is replaced. "abc" to "abXc" removes
                                        // nothing and inserts "X" at 2; "hello world" to "hello
                                        // there world" removes "w" at 6 and inserts "there w".
                                        while (oldEnd > startMismatch
                                                && newEnd > startMismatch
                                                && text1.charAt(newEnd)
                                                == text2.charAt(oldEnd)) {
                                            newEnd--;
                                            oldEnd--;
                                        }
                                        if (oldEnd >= startMismatch) {
                                            sink.remove(
                                                    startMismatch,
                                                    oldEnd
                                                            - startMismatch + 1);
                                        }
                                        sink.insert(
                                                startMismatch,
                                                text1.substring(
                                                        startMismatch,
                                                        newEnd + 1));
                                        break;
                                    }
                                }
                            }
                        }
                        sink.setCheckedText(text1);
                        break;
                    // An insert assumes the source already holds the new text at startIndex, so
                    // the same substring is copied to the sink.
                    case 2:
                        sink.insert(
                                startIndex,
                                text1.substring(
                                        startIndex,
                                        startIndex + len));
                        break;
                    case 3:
                        sink.remove(startIndex, len);
                        break;
                    default:
                        break;
                }
            }
            // After a text edit, a pending selection is applied once the sink's text is long
            // enough to hold it.
            if (pendingStart != -1) {
                int len2 = sink.getText().length();
                if (pendingStart <= len2 && (pendingStart + pendingLength <= len2)) {
                    sink.select(pendingStart, pendingStart + pendingLength);
                    markRunsChanged(pendingStart, pendingStart + pendingLength);
                    pendingStart = -1;
                    pendingLength = -1;
                }
            }
        }
    }

    public boolean wantsMouseEvents() {
        return cell.wantsMouseEvents();
    }
}
