// Stand-in for the component's chart Selection: what is selected in a chart: its type (1 chart,
// 2 and 6 series options, 3 plot, 4 legend, 5 axis, 7 and 8 gridlines, 9 series, 10 data labels
// of a series, 11 a bar series, 12 one data label, 13 to 16 chart lines, 17 and 18 up and down
// bars, 19 a trend line, 20 and 21 other lines), its index (series, axis, point or trend line)
// and, for a trend line, the index of its series.
package com.f1j.chart;

public class Selection
{
    private short type;
    private int index;
    private int trendLineSeriesIndex;

    public Selection(short type, int index)
    {
        this.type = type;
        this.index = index;
    }

    public short getType() { return type; }
    public void setType(short type) { this.type = type; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getTrendLineSeriesIndex() { return trendLineSeriesIndex; }
    public void setTrendLineSeriesIndex(int index) { trendLineSeriesIndex = index; }
}
