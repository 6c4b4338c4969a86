// Stand-in for the component's ChartSettings: the settings of a chart's plot: its series, axes,
// plot area and position, bar and pie options, lines and drop bars, 3-D view, and the sheet
// properties (how blanks plot, plot visible cells only).
package com.f1j.chart;

import com.f1j.paint.Rect;

import java.util.ArrayList;
import java.util.List;

public class ChartSettings
{
    final List<Series> series = new ArrayList<>();
    private final ValueAxis[] valueAxes = {new ValueAxis(), new ValueAxis()};
    public final ChartAxis categoryAxis = new ChartAxis((short) 0);
    public final ChartAxis seriesAxis = new ChartAxis((short) 2);
    public final Rect axisBounds = new Rect();
    public final ChartPosition plotPosition = new ChartPosition();
    public final FramedObject plotArea = new FramedObject();
    public final FramedObject upBars = new FramedObject();
    public final FramedObject downBars = new FramedObject();
    public final ChartLine dropLines = new ChartLine();
    public final ChartLine highLowLines = new ChartLine();
    public final ChartLine seriesLines = new ChartLine();
    public final ChartLine leaderLines = new ChartLine();
    public final View3D view3d = new View3D();
    public short overlap, gapWidth = 150, firstSliceAngle, donutHole = 50, pieExplosion, bubbleSizeRatio = 100, blanksAs;
    public boolean stacked, percent, pieOption, variedColors, hasDropBars, plotVisibleOnly = true;
    public boolean twoDimensional = true;
    /** The axis groups used (1 primary, 2 primary and secondary). */
    public short axesUsed = 1;

    /** Series n, made (with those before it) when it is first asked for. */
    public Series getSeries(short n)
    {
        while (series.size() <= n)
            series.add(new Series(this));
        return series.get(n);
    }

    public int getSeriesCount()
    {
        return series.size();
    }

    public void insertSeries(Series s, int index)
    {
        series.add(Math.min(index, series.size()), s);
    }

    public void removeSeries(Series s, int index)
    {
        if (index >= 0 && index < series.size() && series.get(index) == s)
            series.remove(index);
        else
            series.remove(s);
    }

    public ValueAxis getValueAxis(short group)
    {
        return valueAxes[group == 0 ? 0 : 1];
    }

    int getValueAxisCount()
    {
        return axesUsed;
    }

    public void setTwoDimensional(boolean b) { twoDimensional = b; }
    public void setAxesUsed(short n) { axesUsed = n; }

    /**
     * The defaults of charts read from the binary file format where they differ from a new chart's:
     * flat, no drop, high-low, series or leader lines unless records show them.
     */
    public void applyLegacyDefaults()
    {
        twoDimensional = true;
        dropLines.setVisible(false);
        highLowLines.setVisible(false);
        seriesLines.setVisible(false);
        leaderLines.setVisible(false);
    }
}
