// Stand-in for the component's ChartModel: a chart as dialogs and readers see it: its type (0
// column, 1 line, 2 area, 4 bar, 5 combination, 6 pie, 7 doughnut, 8 scatter, 9 bubble),
// settings, title, legend, chart area, page, print settings and the source it belongs to.
package com.f1j.chart;

public class ChartModel
{
    public ChartSettings settings = new ChartSettings();
    public TextFrame title = new TextFrame();
    public Legend legend = new Legend();
    public TextFrame chartArea = new TextFrame();
    public PrintSettings printSettings = new PrintSettings();
    ChartPage page = new ChartPage();
    ChartDataSource owner;
    short chartType;
    boolean autoPlotArea = true;

    public ChartDataSource getOwner() { return owner; }
    public ChartPage getPage() { return page; }
    public short getChartType() { return chartType; }
    public void setAutoPlotArea(boolean auto) { autoPlotArea = auto; }

    public void setChartType(short type)
    {
        setChartType(type, true);
    }

    /** Sets the type; withSeries: every series is plotted in the type's plot type too. */
    public void setChartType(short type, boolean withSeries)
    {
        chartType = type;
        if (withSeries && type != 5)
            for (Series s : settings.series)
                s.setPlotType(type == 1 ? (short) 1 : type == 2 ? (short) 2 : type == 8 || type == 9 ? (short) 3 : (short) 0);
    }

    /** The text of a part of the chart: 21 the title. */
    public String getText(int part)
    {
        return part == 21 ? title.text : null;
    }
}
