// Stand-in for the component's LineStyle: a line of its own (style, palette colour index, weight
// in twips, automatic), e.g. the default line a colour page starts from.
package com.f1j.paint;

public class LineStyle implements PatternFormat
{
    private final short style;
    private final int color;
    private final int weight;
    private final boolean auto;

    public LineStyle(int style, int color, int weight, boolean auto)
    {
        this.style = (short) style;
        this.color = color;
        this.weight = weight;
        this.auto = auto;
    }

    public short getLineStyle() { return style; }
    public int getLineColorIndex() { return color; }
    public int getLineWeight() { return weight; }
    public boolean isLineAuto() { return auto; }
}
