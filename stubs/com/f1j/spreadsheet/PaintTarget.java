// Stand-in for the component's PaintTarget: what a painter found under a control: the drawing
// object the control shows.
package com.f1j.spreadsheet;

class PaintTarget
{
    final GRObject object;

    PaintTarget(GRObject object)
    {
        this.object = object;
    }
}
