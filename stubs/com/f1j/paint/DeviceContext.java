// Stand-in for the component's DeviceContext: draws and measures text on a java.awt Graphics at a
// zoom (percent), colours coming from a palette.
package com.f1j.paint;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class DeviceContext
{
    protected final Graphics2D g;
    protected final Palette palette;
    protected int zoom;

    public DeviceContext(Graphics2D g, Palette palette, int zoom)
    {
        this.g = g;
        this.palette = palette;
        this.zoom = zoom;
    }

    /** The Graphics the context draws on. */
    public Graphics2D getGraphics()
    {
        return g;
    }

    public void dispose()
    {
        g.dispose();
    }

    /**
     * Draws the text in the area (left, centred or right by its alignment map, wrapped at the area
     * width when it wraps). A measuring text is not drawn: the area's right and bottom edges are
     * set to the extent the text takes. flags carry the caller's layout request and do not change
     * the result here.
     */
    public void drawText(TextContent content, Insets area, int flags)
    {
        AlignmentMap map = content.getAlignmentMap();
        FontSpec font = map.runs.size() > 0 ? map.runs.getFont(0) : FontRuns.DEFAULT;
        g.setFont(font.toAwtFont(zoom));
        FontMetrics fm = g.getFontMetrics();
        List<String> lines = lines(content.getTextBuffer().toString(), fm, content.wordWrap ? area.getWidth() : Integer.MAX_VALUE);
        int width = 0;
        for (String line : lines)
            width = Math.max(width, fm.stringWidth(line));
        if (content.measuring)
        {
            area.right = area.left + width;
            area.bottom = area.top + lines.size() * fm.getHeight();
            return;
        }
        g.setColor(new java.awt.Color(palette.getColor(font.color)));
        int y = area.top + fm.getAscent();
        for (String line : lines)
        {
            int w = fm.stringWidth(line);
            int x = map.getHorzAlign() == 2 ? area.left + (area.getWidth() - w) / 2
                : map.getHorzAlign() == 3 ? area.right - w : area.left;
            g.drawString(line, x, y);
            y += fm.getHeight();
        }
    }

    /** The lines of the text, broken at line breaks and, past width, between words. */
    static List<String> lines(String text, FontMetrics fm, int width)
    {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1))
        {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1))
            {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(next) > width)
                {
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                }
                else
                {
                    line.setLength(0);
                    line.append(next);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
