// Stand-in for the component's AxisScale: a scale with where the other axis crosses it (at
// crossValue, at its maximum, or automatic) and whether it runs in reverse.
package com.f1j.chart;

public class AxisScale extends Scale
{
    public boolean autoCross = true;
    public double crossValue;
    public boolean crossAtMax;
    public boolean reversed;

    public void copyFrom(Scale s)
    {
        super.copyFrom(s);
        if (s instanceof AxisScale)
        {
            AxisScale a = (AxisScale) s;
            autoCross = a.autoCross;
            crossValue = a.crossValue;
            crossAtMax = a.crossAtMax;
            reversed = a.reversed;
        }
    }
}
