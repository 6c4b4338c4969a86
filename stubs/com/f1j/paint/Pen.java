// Stand-in for the component's Pen: how an object's outline is drawn (style, width in twips,
// palette colour index).
package com.f1j.paint;

public class Pen
{
    private int style;
    private int width;
    private int color;

    public void setStyle(int style) { this.style = style; }
    public int getStyle() { return style; }
    public void setWidth(int width) { this.width = width; }
    public int getWidth() { return width; }
    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}
