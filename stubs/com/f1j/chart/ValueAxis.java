// Stand-in for the component's ValueAxis: a value axis, with its display option.
package com.f1j.chart;

public class ValueAxis extends ChartAxis
{
    public short option;
    public boolean optionEnabled;

    public ValueAxis()
    {
        super((short) 1);
    }
}
