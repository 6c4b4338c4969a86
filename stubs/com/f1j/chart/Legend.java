// Stand-in for the component's Legend: a chart's legend: whether it shows, where (location 0
// bottom, 1 corner, 2 top, 3 right, 4 left) and whether its entries stand one above another.
package com.f1j.chart;

public class Legend extends TextFrame
{
    public boolean shown;
    public boolean vertical = true;
    public short location = 3;

    public void setLocation(short location)
    {
        this.location = location;
        vertical = location == 3 || location == 4;
    }
}
