// Stand-in for the component's Rect: a rectangle given by its corner and size.
package com.f1j.paint;

public class Rect
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect()
    {
    }

    public Rect(int x, int y, int width, int height)
    {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setTo(Rect r)
    {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public boolean sameAs(Rect r)
    {
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    public boolean contains(int px, int py)
    {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
