// Stand-in for the component's paint FillStyle: a fill of its own (pattern, foreground and
// background palette indexes, automatic), e.g. the default fill a page starts from.
package com.f1j.paint;

public class FillStyle implements FillFormat
{
    private final short pattern;
    private final int foreground;
    private final int background;
    private final boolean auto;

    public FillStyle(int pattern, int foreground, int background, boolean auto)
    {
        this.pattern = (short) pattern;
        this.foreground = foreground;
        this.background = background;
        this.auto = auto;
    }

    public short getPattern() { return pattern; }
    public int getPatternFGIndex() { return foreground; }
    public int getPatternBGIndex() { return background; }
    public boolean isPatternAuto() { return auto; }
}
