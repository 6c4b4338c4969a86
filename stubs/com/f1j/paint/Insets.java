// Stand-in for the component's Insets: a rectangle given by its four edges (right and bottom
// exclusive), also used for margins.
package com.f1j.paint;

public class Insets
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public void setEdges(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getWidth()
    {
        return right - left;
    }

    public int getHeight()
    {
        return bottom - top;
    }

    /**
     * Grows the rectangle by dx on the left and right and by dy on the top and bottom.
     */
    public void inflate(int dx, int dy)
    {
        setEdges(left - dx, top - dy, right + dx, bottom + dy);
    }

    public void offset(int dx, int dy)
    {
        setEdges(left + dx, top + dy, right + dx, bottom + dy);
    }

    public boolean intersects(Insets r)
    {
        return left < r.right && r.left < right && top < r.bottom && r.top < bottom;
    }
}
