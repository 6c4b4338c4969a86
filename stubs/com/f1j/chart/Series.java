// Stand-in for the component's Series: a series of a chart: its points (the list's items), frame,
// marker, label, plot type (0 bar, 1 line, 2 area, 3 scatter), axis group, trend lines and the
// options of its drawing.
package com.f1j.chart;

import com.f1j.util.ObjList;

import java.util.ArrayList;
import java.util.List;

public class Series extends ObjList
{
    private final ChartSettings settings;
    public final FramedObject frame = new FramedObject();
    public final MarkerFormat marker = new MarkerFormat();
    public final DataLabel label = new DataLabel();
    public short plotType;
    public short axisGroup;
    public boolean invertIfNegative;
    public boolean smoothLine;
    public short riserShape, taperShape = 100;
    private final List<Trendline> trendlines = new ArrayList<>();

    Series(ChartSettings settings)
    {
        this.settings = settings;
    }

    /** The position of the series in its chart. */
    public int getIndex()
    {
        return settings.series.indexOf(this);
    }

    /** Point i, made when it is first asked for. */
    public DataPoint getPoint(int i)
    {
        while (size <= i)
            add(new DataPoint());
        return (DataPoint) items[i];
    }

    public int getPointCount() { return size; }
    public void setPlotType(short type) { plotType = type; }
    public int getTrendlineCount() { return trendlines.size(); }

    /** A new trend line at index i. */
    public Trendline createTrendline(int i)
    {
        Trendline t = new Trendline();
        t.setSeries(this);
        trendlines.add(i, t);
        return t;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (through ChartModel)

    /** The series' name; null: its default name ("Series" and its number). */
    public String name;

    public Trendline getTrendline(int i) { return trendlines.get(i); }

    public void removeTrendline(Trendline t) { trendlines.remove(t); }

    /** Puts back a trend line taken off the series (undo). */
    public void addTrendline(Trendline t)
    {
        if (!trendlines.contains(t))
            trendlines.add(t);
    }
}
