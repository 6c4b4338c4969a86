// Stand-in for the component's ChartDataSource: what a chart engine takes its data from (a
// chart on a sheet); the engine's model takes its colours from it.
package com.f1j.chart;

import com.f1j.paint.Palette;

public interface ChartDataSource
{
    Palette getPalette();
}
