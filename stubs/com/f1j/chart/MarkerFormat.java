// Stand-in for the component's MarkerFormat: the marker of a line or scatter point: foreground
// and background palette colours (-1 none), size, type, or automatic.
package com.f1j.chart;

public class MarkerFormat
{
    public int foreColor, backColor = 1, size = 100;
    public short type;
    public boolean auto = true;

    public void set(int foreColor, int backColor, int size, short type, boolean auto)
    {
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.size = size;
        this.type = type;
        this.auto = auto;
    }

    public void copy(MarkerFormat m)
    {
        set(m.foreColor, m.backColor, m.size, m.type, m.auto);
    }
}
