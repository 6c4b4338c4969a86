// Stand-in for the component's ValueScale: the scale of a value axis: minimum, maximum, major and
// minor units (each automatic or set) and whether it is logarithmic.
package com.f1j.chart;

public class ValueScale extends AxisScale
{
    public double minimum, maximum, majorUnit, minorUnit;
    public boolean autoMinimum = true, autoMaximum = true, autoMajorUnit = true, autoMinorUnit = true;
    public boolean logarithmic;
}
