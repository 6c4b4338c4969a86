// Stand-in for the component's chart FillStyle: a pen and a brush (a chart's frame).
package com.f1j.chart;

import com.f1j.paint.Brush;
import com.f1j.paint.Pen;

public class FillStyle
{
    public final Pen pen = new Pen();
    public final Brush brush = new Brush();
}
