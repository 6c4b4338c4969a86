// Stand-in for the component's Palette: the 64 colours that colour indexes refer to. Indexes 8 to
// 63 start as the default workbook palette (taken from Apache POI), 0 to 7 as its first eight
// colours, as in the binary file format.
package com.f1j.paint;

import org.apache.poi.hssf.record.PaletteRecord;

public class Palette
{
    private final int[] rgb = new int[64];

    public Palette()
    {
        PaletteRecord defaults = new PaletteRecord();
        for (int i = 8; i < 64; i++)
        {
            byte[] c = defaults.getColor((short) i);
            rgb[i] = (c[0] & 0xFF) << 16 | (c[1] & 0xFF) << 8 | (c[2] & 0xFF);
        }
        System.arraycopy(rgb, 8, rgb, 0, 8);
    }

    /** The colour of an index as 0xRRGGBB (black for an index outside the palette). */
    public int getColor(int index)
    {
        return index >= 0 && index < 64 ? rgb[index] : 0;
    }

    public void setColor(int index, int color)
    {
        rgb[index] = color & 0xFFFFFF;
    }

    /**
     * The index (from 8 on) of the palette colour nearest to color, as 0xRRGGBB; fallback when
     * color is negative (no colour).
     */
    public int findColor(int color, int fallback)
    {
        if (color < 0)
            return fallback;
        int best = fallback;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 8; i < 64; i++)
        {
            int dr = (rgb[i] >> 16) - (color >> 16 & 0xFF);
            int dg = (rgb[i] >> 8 & 0xFF) - (color >> 8 & 0xFF);
            int db = (rgb[i] & 0xFF) - (color & 0xFF);
            long distance = (long) dr * dr + dg * dg + db * db;
            if (distance < bestDistance)
            {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
