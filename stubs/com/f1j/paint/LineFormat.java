// Stand-in for the component's LineFormat: how a chart line is drawn: pattern, palette colour
// index, weight, or automatic.
package com.f1j.paint;

public class LineFormat
{
    public int pattern = 1;
    public int color;
    public int weight;
    public boolean auto = true;

    public void set(int pattern, int color, int weight, boolean auto)
    {
        this.pattern = pattern;
        this.color = color;
        this.weight = weight;
        this.auto = auto;
    }

    public void setAuto(boolean auto) { this.auto = auto; }

    public void copy(LineFormat l)
    {
        set(l.pattern, l.color, l.weight, l.auto);
    }
}
