// Stand-in for the component's AxisTitle: the title of a chart axis: its text frame and text
// format, shown when it has text.
package com.f1j.chart;

public class AxisTitle extends TextFrame
{
    public final TextFormat format = textStyle;

    public boolean isShown()
    {
        return text != null && !text.isEmpty();
    }
}
