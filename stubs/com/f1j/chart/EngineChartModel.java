// Stand-in for the component's EngineChartModel: the ChartModel of a chart engine: its parts and
// type are the engine's.
package com.f1j.chart;

public class EngineChartModel extends ChartModel
{
    private final ChartEngine engine;

    public EngineChartModel(ChartEngine engine)
    {
        this.engine = engine;
        ChartModel m = engine.model;
        settings = m.settings;
        title = m.title;
        legend = m.legend;
        chartArea = m.chartArea;
        printSettings = m.printSettings;
        page = m.page;
        owner = engine.dataSource;
    }

    public short getChartType() { return engine.model.getChartType(); }
    public void setChartType(short type, boolean withSeries) { engine.model.setChartType(type, withSeries); }
    public void setAutoPlotArea(boolean auto) { engine.model.setAutoPlotArea(auto); }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (through ChartModel)

    public boolean isAutoPlotArea() { return engine.model.isAutoPlotArea(); }
}
