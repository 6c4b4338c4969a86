// Stand-in for the component's Offset: a distance in pixels along x and y.
package com.f1j.paint;

public class Offset
{
    public int x;
    public int y;

    public Offset(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
