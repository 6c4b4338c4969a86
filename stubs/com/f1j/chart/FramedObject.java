// Stand-in for the component's FramedObject: a part of a chart with a frame: its line, its fill
// and whether it casts a shadow.
package com.f1j.chart;

import com.f1j.paint.AreaFormat;
import com.f1j.paint.LineFormat;

public class FramedObject
{
    public final LineFormat line = new LineFormat();
    public final AreaFormat area = new AreaFormat();
    public boolean shadow;
}
