// Stand-in for the component's LineStyle: a line of its own, e.g. the default line a colour page
// starts from. It is made with a style, palette colour index, weight (twips) and whether it is
// automatic; the colour pages read its colour index and whether it is automatic.
package com.f1j.paint;

public class LineStyle implements PatternFormat
{
    private final int color;
    private final boolean auto;

    public LineStyle(int style, int color, int weight, boolean auto)
    {
        this.color = color;
        this.auto = auto;
    }

    public int getLineColorIndex() { return color; }
    public boolean isLineAuto() { return auto; }
}
