// Stand-in for the component's ChartPosition: where a part of a chart is (a rectangle in the
// chart's units), set by hand or laid out automatically, relative to its default place or not,
// with the offset it was moved by.
package com.f1j.chart;

import com.f1j.paint.Rect;

public class ChartPosition extends Rect
{
    public boolean autoPosition = true;
    public boolean relative;
    public int offsetX, offsetY;

    public void setAutoPosition(boolean auto) { autoPosition = auto; }
    public void setRelative(boolean relative) { this.relative = relative; }

    public void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    public void copy(ChartPosition p)
    {
        setTo(p);
        autoPosition = p.autoPosition;
        relative = p.relative;
        offsetX = p.offsetX;
        offsetY = p.offsetY;
    }
}
