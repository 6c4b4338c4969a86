// Stand-in for the component's AlignedTextFormat: a chart TextFormat with its alignment.
package com.f1j.chart;

import com.f1j.paint.AlignmentMap;

public class AlignedTextFormat extends TextFormat
{
    public final AlignmentMap alignment = new AlignmentMap();

    public void setHorizontalAlignment(int align) { alignment.setHorzAlign(align); }
    public void setVerticalAlignment(int align) { alignment.setVertAlign(align); }
}
