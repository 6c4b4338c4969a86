// Stand-in for the component's ChartAxis: an axis of a chart (0 category, 1 value, 2 series): its
// line, gridlines, tick marks, labels, title and scale (1 value, 2 date, else category).
package com.f1j.chart;

public class ChartAxis extends ChartLine
{
    /** Tick marks: their type (0 none, 1 inside, 2 outside, 3 across), where labels go, length. */
    public static class Ticks
    {
        public short type;
        public short labelPosition;
        public int length;
    }

    private final short axisType;
    public final ChartLine majorGridlines = new ChartLine();
    public final ChartLine minorGridlines = new ChartLine();
    public final Ticks majorTicks = new Ticks();
    public final Ticks minorTicks = new Ticks();
    public final TextFrame labels = new TextFrame();
    public final AxisTitle title = new AxisTitle();
    public boolean drawTicks = true;
    private Scale scale;

    public ChartAxis(short axisType)
    {
        this.axisType = axisType;
        scale = axisType == 1 ? new ValueScale() : new CategoryScale();
        visible = true;
    }

    public short getAxisType() { return axisType; }
    public boolean hasScale() { return scale != null; }
    public Scale getScale() { return scale; }
    public void setDrawTicks(boolean b) { drawTicks = b; }

    /** Makes the scale a value scale (1), a date scale (2) or a category scale. */
    public void setScaleType(short type)
    {
        Scale s = type == 1 ? new ValueScale() : type == 2 ? new DateScale() : new CategoryScale();
        if (scale.getClass() != s.getClass())
            scale = s;
    }

    public ValueScale getValueScale() { return scale instanceof ValueScale ? (ValueScale) scale : null; }
    public CategoryScale getCategoryScale() { return scale instanceof CategoryScale ? (CategoryScale) scale : null; }
    public DateScale getDateScale() { return scale instanceof DateScale ? (DateScale) scale : null; }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (through ChartModel)

    /** Whether the axis shows on the other side of the plot too; its length in percent of the plot. */
    public boolean adjacentVisible;
    public int lengthRatio = 100;
}
