// Stand-in for the component's ChartPrinter: prints a chart engine's chart on one page.
package com.f1j.chart;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Canvas;
import com.f1j.paint.Printer;

public class ChartPrinter extends Printer
{
    private final ChartEngine engine;

    public ChartPrinter(ChartEngine engine, Adapter adapter, Object printJob)
    {
        this.engine = engine;
    }

    protected void paintPage(Canvas canvas, int width, int height)
    {
        ChartRenderer r = new ChartRenderer(engine);
        int zoom = Math.max(1, Math.min(width * 1440 * 100 / 96 / Math.max(1, engine.getTwipsBounds().width),
            height * 1440 * 100 / 96 / Math.max(1, engine.getTwipsBounds().height)));
        r.setZoom(zoom);
        r.paint(canvas);
    }
}
