// Stand-in for the component's Brush: how an object's inside is filled. Fill style 0 is no fill,
// 1 a solid fill, higher styles are patterns.
package com.f1j.paint;

public class Brush
{
    private int fillMode;
    private int fillStyle;

    public void setFillMode(int mode) { fillMode = mode; }
    public void setFillStyle(int style) { fillStyle = style; }
    public int getFillStyle() { return fillStyle; }
    public boolean isEmpty() { return fillStyle == 0; }
    public boolean isSolid() { return fillStyle == 1; }
}
