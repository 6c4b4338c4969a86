// Stand-in for the component's ViewData: a text format laid out for one view: the padding (in
// twips) around the text and the area, in pixels, the text was last laid out in.
package com.f1j.paint;

public class ViewData
{
    final TextFormat format;
    int padding;
    final Rect area = new Rect();

    ViewData(TextFormat format)
    {
        this.format = format;
    }

    public void setPadding(int twips)
    {
        padding = twips;
    }

    /** Lays the text out in the area at x, y of width w and height h, less the padding. */
    public void layout(DrawContext.Metrics metrics, int x, int y, int w, int h)
    {
        int px = metrics.toPixelsX(padding), py = metrics.toPixelsY(padding);
        area.setBounds(x + px, y + py, Math.max(0, w - 2 * px), Math.max(0, h - 2 * py));
    }
}
