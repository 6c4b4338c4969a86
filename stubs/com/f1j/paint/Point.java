// Stand-in for the component's Point: two coordinates (for a grid point, a row and a column).
package com.f1j.paint;

public class Point
{
    public int x;
    public int y;

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
