// Stand-in for the component's ChartLegend: a label made while reading a chart, shaped after the
// chart's legend (update takes the legend's current look).
package com.f1j.chart;

public class ChartLegend extends DataLabel
{
    private final ChartModel model;

    public ChartLegend(ChartModel model)
    {
        this.model = model;
    }

    /** Back to the legend's look, as a fresh label. */
    public void update()
    {
        font = model.legend.font;
        color = model.legend.color;
        line.copy(model.legend.line);
        area.copy(model.legend.area);
        contents = 0;
        placement = 0;
        text = null;
        ownText = false;
        position.setBounds(0, 0, 0, 0);
    }
}
