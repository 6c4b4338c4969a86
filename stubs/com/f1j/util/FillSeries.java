// Stand-in for the component's FillSeries: a series that auto fill continues: numbers going up by
// a step, or a text whose trailing number goes up by one. getValue(i) is its value i steps on
// from the first.
package com.f1j.util;

public class FillSeries
{
    private final String prefix;
    private final double first;
    private final double step;

    /** Numbers from first by step; with a prefix, that text followed by the number. */
    public FillSeries(String prefix, double first, double step)
    {
        this.prefix = prefix;
        this.first = first;
        this.step = step;
    }

    public String getValue(int i) throws F1Exception
    {
        double v = first + step * i;
        String n = v == Math.rint(v) && Math.abs(v) < 1e15 ? Long.toString((long) v) : Double.toString(v);
        return prefix == null ? n : prefix + n;
    }
}
