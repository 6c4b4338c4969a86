// Stand-in for the component's ChartLayout: the layout helper of a chart model (a chart's reader
// makes one; the layout itself is the chart engine's, which is not part of this build).
package com.f1j.chart;

public class ChartLayout
{
    private final ChartModel model;

    public ChartLayout(ChartModel model)
    {
        this.model = model;
    }
}
