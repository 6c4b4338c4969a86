// Stand-in for the page of a chart: its size in twips.
package com.f1j.chart;

public class ChartPage
{
    public int width = 7200, height = 4800;

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
