// Stand-in for the component's ChartListener: hears of changes to a chart: its view, its model,
// its selection.
package com.f1j.chart;

public interface ChartListener
{
    void viewChanged(ChartEvent e);

    void modified();

    void selectionChanged(ChartEvent e);
}
