// Stand-in for the component's Scale: the scale of a chart axis; between: whether the value axis
// crosses between categories.
package com.f1j.chart;

public class Scale
{
    public boolean between = true;

    public void copyFrom(Scale s)
    {
        between = s.between;
    }
}
