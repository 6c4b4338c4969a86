// Stand-in for the component's Canvas: what sheet objects and charts are painted on: a
// DeviceContext on a java.awt Graphics with the output's resolution, whether it prints, and the
// current colour, line style and font.
package com.f1j.paint;

import com.f1j.ui.ImageControl;
import com.f1j.util.TextBuffer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class Canvas extends DeviceContext
{
    private final boolean printing;
    private final int dpiX, dpiY;

    public Canvas(Graphics2D g, Palette palette, int zoom, boolean printing, int dpiX, int dpiY)
    {
        super(g, palette, zoom);
        this.printing = printing;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public int getZoom() { return zoom; }
    public boolean isPrinting() { return printing; }
    public int getDpiX() { return dpiX; }
    public int getDpiY() { return dpiY; }

    /** Draws the image of an image control into the rectangle at x, y. */
    public void drawImage(ImageControl image, int x, int y, int width, int height, Object control)
    {
        image.drawImage(this, x, y, width, height, control);
    }

    /** Line style 1 is solid; the others are dashed. */
    public void setLineStyle(int style)
    {
        g.setStroke(style <= 1 ? new BasicStroke(1) : new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {style, 2}, 0));
    }

    /** Draws with the palette colour of index. */
    public void setColor(int index)
    {
        g.setColor(new Color(palette.getColor(index)));
    }

    public void drawRect(int x, int y, int width, int height)
    {
        g.drawRect(x, y, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        g.drawLine(x1, y1, x2, y2);
    }

    public void setFont(FontSpec font)
    {
        g.setFont(font.toAwtFont(zoom));
    }

    /**
     * Draws one line of text in the rectangle: flag 0x2 centres it across, 0x20 up and down;
     * otherwise it starts at the top left.
     */
    public void drawText(TextBuffer text, Rect r, int flags)
    {
        FontMetrics fm = g.getFontMetrics();
        String s = text.toString();
        int x = (flags & 0x2) != 0 ? r.x + (r.width - fm.stringWidth(s)) / 2 : r.x;
        int y = (flags & 0x20) != 0 ? r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent() : r.y + fm.getAscent();
        g.drawString(s, x, y);
    }
}
