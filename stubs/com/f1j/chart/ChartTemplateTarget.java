// Stand-in for the component's ChartTemplateTarget: a chart that takes the look of a template
// chart's engine.
package com.f1j.chart;

public interface ChartTemplateTarget
{
    void applyTemplate(ChartEngine template);
}
