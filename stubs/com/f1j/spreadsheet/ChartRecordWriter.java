// Stand-in for the component's ChartRecordWriter: writes a chart's records as ChartRecordReader
// reads them: the chart's size, its type record, each series (its name, format and key), the
// legend, and the end-of-file record.
package com.f1j.spreadsheet;

import com.f1j.chart.Series;

class ChartRecordWriter extends ChartContext
{
    private final RecordWriter out;

    ChartRecordWriter(GRChart chart, RecordWriter out, boolean forPrint)
    {
        super(chart, forPrint);
        this.out = out;
        changed = out.newFormat;
        valid = out.version == 4 || out.version == 11;
    }

    void write() throws Exception
    {
        out.beginRecord((short) 4098);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(chartModel.getPage().width / 20 << 16);
        out.writeInt(chartModel.getPage().height / 20 << 16);
        writeType();
        int count = chartSettings.getSeriesCount();
        for (int i = 0; i < count; i++)
            writeSeries(chartSettings.getSeries((short) i), i);
        if (chartModel.legend.shown)
        {
            out.beginRecord((short) 4117);
            com.f1j.chart.ChartPosition p = chartModel.legend.position;
            out.writeInt(p.x);
            out.writeInt(p.y);
            out.writeInt(p.width);
            out.writeInt(p.height);
            out.writeByte((byte) chartModel.legend.location);
            out.writeByte((byte) 1);
            out.writeShort((short) (chartModel.legend.vertical ? 0x10 : 0));
        }
        out.beginRecord((short) 10);
        out.endRecord();
    }

    private void writeType()
    {
        short type = chartModel.getChartType();
        short flags = (short) ((chartSettings.stacked ? 1 : 0) | (chartSettings.percent ? 2 : 0));
        switch (type)
        {
            case 1:
                out.beginRecord((short) 4120);
                out.writeShort(flags);
                break;
            case 2:
                out.beginRecord((short) 4122);
                out.writeShort(flags);
                if (!valid)
                    out.writeShort(type);
                break;
            case 6:
            case 7:
                out.beginRecord((short) 4121);
                out.writeShort(chartSettings.firstSliceAngle);
                out.writeShort(type == 6 ? 0 : chartSettings.donutHole);
                if (changed)
                    out.writeShort((short) (valid && chartSettings.leaderLines.visible ? 2 : chartSettings.pieOption ? 4 : 0));
                break;
            case 8:
            case 9:
                out.beginRecord((short) 4123);
                if (changed)
                {
                    out.writeShort(chartSettings.bubbleSizeRatio);
                    out.writeShort((short) 0);
                    out.writeShort((short) (type == 9 ? 1 : 0));
                }
                break;
            default:
                out.beginRecord((short) 4119);
                out.writeShort(chartSettings.overlap);
                out.writeShort(chartSettings.gapWidth);
                out.writeShort((short) ((type == 4 ? 1 : 0) | (chartSettings.stacked ? 2 : 0) | (chartSettings.percent ? 4 : 0)));
                break;
        }
    }

    private void writeSeries(Series series, int i)
    {
        out.beginRecord((short) 4099);
        GRChart.SeriesEntry entry = chart.getSeriesEntryAt(i);
        if (entry != null && entry.getPartFormula(0) == null)
        {
            String name = entry.getNameValue();
            out.beginRecord((short) 4109);
            out.writeShort((short) 0);
            out.writeByte((byte) name.length());
            out.writeString(name);
        }
        out.beginRecord((short) 4102);
        out.writeShort((short) -1);
        out.writeShort((short) i);
        out.writeShort((short) i);
        out.writeShort((short) 0);
        out.beginRecord((short) 4106);
        writeColor(series.frame.area.foreColor);
        writeColor(series.frame.area.backColor);
        out.writeShort((short) series.frame.area.pattern);
        out.writeShort((short) ((series.frame.area.auto ? 1 : 0) | (series.invertIfNegative ? 2 : 0)));
        if (changed)
        {
            out.writeShort((short) series.frame.area.foreColor);
            out.writeShort((short) series.frame.area.backColor);
        }
        out.beginRecord((short) 4165);
        out.writeShort((short) 0);
    }

    /** A palette colour as the three colour bytes and a spare byte of older streams. */
    private void writeColor(int index)
    {
        int rgb = palette.getColor(index);
        out.writeByte((byte) (rgb >> 16));
        out.writeByte((byte) (rgb >> 8));
        out.writeByte((byte) rgb);
        out.writeByte((byte) 0);
    }
}
