// Stand-in for the component's SeriesDefaults: what a series looks like when nothing is set for
// it: its colour (palette index; the fills take palette entries 24 to 31 in turn, the lines 32 to
// 39), its marker style (1 to 9 in turn) and border colour, and the default fill of up bars
// (white) and down bars (black).
package com.f1j.chart;

import com.f1j.paint.FillStyle;

public class SeriesDefaults
{
    public static int seriesColor(int series, boolean fill)
    {
        int i = Math.max(series, 0) % 8;
        return fill ? 24 + i : 32 + i;
    }

    public static short markerStyle(int series)
    {
        return (short) (1 + Math.max(series, 0) % 9);
    }

    public static int markerBorderColor(int series)
    {
        return seriesColor(series, false);
    }

    /** up: the fill of up bars (palette index 9, white), else of down bars (8, black). */
    public static FillStyle defaultFill(boolean up)
    {
        return new FillStyle(1, up ? 9 : 8, 0, true);
    }
}
