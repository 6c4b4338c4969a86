// Stand-in for the component's ChartEngine: the chart behind a chart object: its model (type,
// settings, titles, legend, page), its frame style, the data source it belongs to, its plot (axes
// and series as the engine works with them), its listeners, and the defaults a chart has where its
// data gives nothing (category numbers, series names).
package com.f1j.chart;

import com.f1j.paint.Rect;
import com.f1j.util.CellEntry;
import com.f1j.util.F1Exception;
import com.f1j.util.TextBuffer;

import java.util.ArrayList;
import java.util.List;

public class ChartEngine
{
    /** The most points a series has. */
    static final int MAX_POINTS = 4000;

    final ChartModel model = new ChartModel();
    ChartDataSource dataSource;
    public final FillStyle frameStyle = new FillStyle();
    public final Plot plot = new Plot();
    private final List<ChartListener> listeners = new ArrayList<>();
    private boolean embedded;
    private int flags;

    /** The plot: the axes and series of the chart. */
    public class Plot
    {
        public int getValueAxisCount()
        {
            return model.settings.getValueAxisCount();
        }

        /** The title of the category (0), value (1, of group i) or series (2) axis. */
        public AxisTitle getAxisTitle(short type, int i)
        {
            ChartSettings s = model.settings;
            return (type == 0 ? s.categoryAxis : type == 2 ? s.seriesAxis : s.getValueAxis((short) i)).title;
        }

        public void removeSeries(int i)
        {
            if (i < model.settings.series.size())
                model.settings.series.remove(i);
        }
    }

    public void setDataSource(ChartDataSource source)
    {
        dataSource = source;
        model.owner = source;
    }

    public void setEmbedded(boolean b) { embedded = b; }

    /** Sets option flags (0x40000 and 0x80000: the chart takes the book's style). */
    public void setFlags(int f) throws F1Exception
    {
        flags |= f;
        modified();
    }

    public void addChartListener(ChartListener l)
    {
        listeners.add(l);
    }

    private void modified()
    {
        for (ChartListener l : new ArrayList<>(listeners))
            l.modified();
    }

    /** The chart changed: its listeners are told (the book it is in is modified). */
    public void invalidate()
    {
        modified();
    }

    /** Lays the chart out again and tells its views. */
    public void refresh()
    {
        for (ChartListener l : new ArrayList<>(listeners))
            l.viewChanged(new ChartEvent(this));
    }

    /** Category i where a chart has none of its own: its number from 1. */
    public CellEntry getDefaultCategory(int i)
    {
        CellEntry e = new CellEntry();
        e.setNumber(i + 1);
        return e;
    }

    /** The name of series i where it has none of its own: "Series" and its number from 1. */
    public TextBuffer getDefaultSeriesName(int i)
    {
        return new TextBuffer("Series" + (i + 1));
    }

    public int getMaxPoints() { return MAX_POINTS; }

    /** The chart's page in twips. */
    public Rect getTwipsBounds()
    {
        return new Rect(0, 0, model.page.width, model.page.height);
    }

    /** Scatter and bubble charts have X values instead of categories; bubbles have sizes. */
    public boolean hasCategories() { return model.chartType != 8 && model.chartType != 9; }
    public boolean hasXValues() { return !hasCategories(); }
    public boolean hasSizes() { return model.chartType == 9; }

    /** Takes the type, options, page and texts of another engine. */
    public void copyFrom(ChartEngine e)
    {
        model.chartType = e.model.chartType;
        model.autoPlotArea = e.model.autoPlotArea;
        model.page.setSize(e.model.page.width, e.model.page.height);
        model.title.text = e.model.title.text;
        model.legend.shown = e.model.legend.shown;
        model.legend.setLocation(e.model.legend.location);
        flags = e.flags;
        embedded = e.embedded;
    }
}
