// Stand-in for the component's TextContent: a text to lay out or measure, with its alignment map
// (alignment and font runs) and whether it wraps at the width it is given.
package com.f1j.paint;

import com.f1j.util.TextBuffer;

public class TextContent
{
    final TextBuffer text = new TextBuffer();
    final AlignmentMap map = new AlignmentMap();
    boolean wordWrap;
    boolean measuring;

    public TextBuffer getTextBuffer()
    {
        return text;
    }

    public void setText(String s)
    {
        text.setText(s == null ? "" : s);
    }

    public AlignmentMap getAlignmentMap()
    {
        return map;
    }

    public void setWordWrap(boolean wrap)
    {
        wordWrap = wrap;
    }

    /** Measuring: DeviceContext.drawText works out the text's extent instead of drawing it. */
    public void setMeasuring(boolean measuring)
    {
        this.measuring = measuring;
    }
}
