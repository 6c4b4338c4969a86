// Stand-in for the component's TextFormat: the text of a text box with its default font, font
// runs, alignment, mode (orientation: 2 and 3 are turned a quarter), wrapping, auto-size and
// clipping. Its runs are those of its alignment map.
package com.f1j.paint;

import com.f1j.util.CopyInfo;
import com.f1j.util.TextBuffer;

public class TextFormat extends TextContent
{
    private FontSpec defaultFont = FontRuns.DEFAULT;
    private boolean autoSize;
    private boolean clip;
    private int state;

    public void setWrap(boolean wrap) { setWordWrap(wrap); }
    public void setAutoSize(boolean autoSize) { this.autoSize = autoSize; }
    public void setClip(boolean clip) { this.clip = clip; }
    public void setDefaultFont(FontSpec font) { defaultFont = font; }
    public int getMode() { return map.getMode(); }
    public void setMode(int mode) { map.setMode(mode); }
    public int getHorizontalAlignment() { return map.getHorzAlign(); }
    public void setHorizontalAlignment(int align) { map.setHorzAlign(align); }
    public int getVerticalAlignment() { return map.getVertAlign(); }
    public void setVerticalAlignment(int align) { map.setVertAlign(align); }

    /** Marks how the text was last changed (32: run fonts edited). */
    public void setState(int state) { this.state = state; }

    public TextBuffer getBuffer() { return text; }
    public TextBuffer getText() { return text; }
    public FontRuns getRuns() { return map.runs; }
    public int getRunCount() { return map.runs.size(); }
    public int getRunStart(int i) { return map.runs.getStart(i); }
    public FontSpec getRunFont(int i) { return map.runs.getFont(i); }

    /** The options of the format (wrap, auto-size, clip, alignment, mode): the format itself. */
    public TextFormat getOptions() { return this; }

    public boolean isWrap() { return wordWrap; }
    public boolean isAutoSize() { return autoSize; }
    public boolean isClip() { return clip; }

    /** The text in the default font (no runs); null is no text. */
    public void setText(String s)
    {
        super.setText(s);
        map.runs = new FontRuns();
    }

    /** The text in one font (the default font for null). */
    public void setText(String s, FontSpec font)
    {
        setText(s);
        if (font != null && text.length > 0)
            map.runs.addRun(0, font);
    }

    /** The text with runs: fonts[i] applies from starts[i] on. */
    public void setText(String s, FontSpec[] fonts, int[] starts)
    {
        setText(s);
        for (int i = 0; i < fonts.length; i++)
            map.runs.addRun(starts[i], fonts[i]);
    }

    /** Gives the len characters from start the font, keeping the fonts of the others. */
    public void setFont(FontSpec font, int start, int len)
    {
        int n = text.length;
        FontSpec[] at = new FontSpec[n];
        for (int i = 0; i < n; i++)
            at[i] = map.runs.size() == 0 ? defaultFont : map.runs.getFont(map.runs.findRun(i));
        for (int i = Math.max(0, start); i < Math.min(n, start + len); i++)
            at[i] = font;
        map.runs = new FontRuns();
        for (int i = 0; i < n; i++)
            if (i == 0 || !at[i].equals(at[i - 1]))
                map.runs.addRun(i, at[i]);
    }

    public ViewData newViewData()
    {
        return new ViewData(this);
    }

    public void copy(TextFormat source, CopyInfo ci)
    {
        text.assign(source.text);
        map.runs = new FontRuns();
        map.runs.copy(source.map.runs);
        map.setHorzAlign(source.map.getHorzAlign());
        map.setVertAlign(source.map.getVertAlign());
        map.setMode(source.map.getMode());
        wordWrap = source.wordWrap;
        defaultFont = source.defaultFont;
        autoSize = source.autoSize;
        clip = source.clip;
        state = source.state;
    }
}
