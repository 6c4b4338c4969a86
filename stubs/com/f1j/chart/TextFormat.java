// Stand-in for the component's chart TextFormat: how a chart text is shown: its rotation,
// orientation, reading order, whether it turns by itself, and whether its layout is fixed.
package com.f1j.chart;

public class TextFormat
{
    public int rotation;
    public int orientation;
    public int readingOrder;
    public boolean autoRotation = true;
    public boolean fixed;

    public boolean isFixed() { return fixed; }
    public void setRotation(int angle) { rotation = angle; }
    public void setOrientation(int o) { orientation = o; }
    public void setReadingOrder(int r) { readingOrder = r; }
    public void setAutoRotation(boolean b) { autoRotation = b; }
}
