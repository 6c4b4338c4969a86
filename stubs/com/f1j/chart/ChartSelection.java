// Stand-in for the component's ChartSelection: whether a chart view is selected (state 1) or not
// (0), the other states being its own parts selected.
package com.f1j.chart;

public class ChartSelection
{
    private short state;
    private final ChartView view;

    ChartSelection(ChartView view)
    {
        this.view = view;
    }

    public short getState() { return state; }

    public void setState(short state)
    {
        if (this.state != state)
        {
            this.state = state;
            view.selectionChanged();
        }
    }
}
