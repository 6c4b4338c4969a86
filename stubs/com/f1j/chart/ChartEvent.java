// Stand-in for the component's ChartEvent: a change of a chart view (its source).
package com.f1j.chart;

public class ChartEvent extends java.util.EventObject
{
    public ChartEvent(Object source)
    {
        super(source);
    }
}
