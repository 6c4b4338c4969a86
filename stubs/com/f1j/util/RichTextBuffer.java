// Stand-in for the component's RichTextBuffer: a TextBuffer that keeps the font runs of its text.
package com.f1j.util;

import com.f1j.paint.RunList;

public class RichTextBuffer extends TextBuffer
{
    public RunList runs;

    public RichTextBuffer()
    {
    }

    public RichTextBuffer(TextBuffer text, RunList runs)
    {
        super(text);
        this.runs = runs;
    }

    public RunList getAttributes()
    {
        return runs;
    }

    public void setAttributes(RunList runs)
    {
        this.runs = runs;
    }
}
