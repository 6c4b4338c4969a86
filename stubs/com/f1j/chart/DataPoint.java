// Stand-in for the component's DataPoint: one point of a series with its own frame, marker,
// label, pie explosion and whether it is drawn inverted when negative.
package com.f1j.chart;

import com.f1j.util.Obj;

public class DataPoint extends Obj
{
    public final FramedObject frame = new FramedObject();
    public final MarkerFormat marker = new MarkerFormat();
    public final DataLabel label = new DataLabel();
    public short explosion;
    public boolean invertIfNegative;
}
