// Stand-in for the component's ChartRenderer: draws a chart engine's chart on a canvas at a
// location and zoom: the page's frame and the title (the chart engine itself, which would draw the
// plot, is not part of this build).
package com.f1j.chart;

import com.f1j.paint.Canvas;
import com.f1j.paint.Rect;
import com.f1j.util.TextBuffer;

public class ChartRenderer
{
    private final ChartEngine engine;
    private int x, y, zoom = 100;

    public ChartRenderer(ChartEngine engine)
    {
        this.engine = engine;
    }

    public void setLocation(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public void setZoom(int zoom)
    {
        this.zoom = zoom;
    }

    public void paint(Canvas canvas)
    {
        Rect twips = engine.getTwipsBounds();
        int w = twips.width * 96 / 1440 * zoom / 100, h = twips.height * 96 / 1440 * zoom / 100;
        canvas.setColor(0);
        canvas.drawRect(x, y, w - 1, h - 1);
        TextFrame title = engine.model.title;
        if (title.text != null)
        {
            if (title.font != null)
                canvas.setFont(title.font);
            canvas.setColor(title.color);
            canvas.drawText(new TextBuffer(title.text), new Rect(x, y + 4, w, h / 8), 0x2);
        }
    }
}
