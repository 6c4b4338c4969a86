// Stand-in for the component's CategoryScale: the scale of a category axis: every how many
// categories a label and a tick mark go, and whether labels are in levels.
package com.f1j.chart;

public class CategoryScale extends AxisScale
{
    public int labelInterval = 1;
    public int tickInterval = 1;
    public boolean levelOption;

    public void copyFrom(Scale s)
    {
        super.copyFrom(s);
        if (s instanceof CategoryScale)
        {
            CategoryScale c = (CategoryScale) s;
            labelInterval = c.labelInterval;
            tickInterval = c.tickInterval;
            levelOption = c.levelOption;
        }
    }
}
