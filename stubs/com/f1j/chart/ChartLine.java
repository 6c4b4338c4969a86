// Stand-in for the component's ChartLine: a line of a chart (an axis, gridlines, drop lines,
// high-low lines, series lines, leader lines): whether it shows and its line format.
package com.f1j.chart;

import com.f1j.paint.LineFormat;

public class ChartLine
{
    public final LineFormat line = new LineFormat();
    public boolean visible;

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
