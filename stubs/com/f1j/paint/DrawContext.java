// Stand-in for the component's DrawContext: what a sheet object is drawn with: the canvas and the
// metrics that turn twips into pixels.
package com.f1j.paint;

public class DrawContext
{
    public final Canvas canvas;
    public final Metrics metrics;

    public DrawContext(Canvas canvas)
    {
        this.canvas = canvas;
        metrics = new Metrics(canvas.getDpiX(), canvas.getDpiY(), canvas.getZoom());
    }

    /** Turns twips (1440 an inch) into pixels at a resolution and zoom (percent). */
    public static class Metrics
    {
        final int dpiX, dpiY, zoom;

        public Metrics(int dpiX, int dpiY, int zoom)
        {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.zoom = zoom;
        }

        public int toPixelsX(int twips)
        {
            return (int) ((long) twips * dpiX * zoom / 144000);
        }

        public int toPixelsY(int twips)
        {
            return (int) ((long) twips * dpiY * zoom / 144000);
        }
    }
}
