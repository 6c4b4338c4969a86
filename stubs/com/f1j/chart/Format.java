// Stand-in for the component's chart Format: the format of a chart element as the chart dialogs
// edit it: the cell Format attributes (font, fill pattern and colours, line, number format) and
// the chart's own: data label type and position, marker (automatic, style, size in twips,
// fill and border palette indexes), fill shadow and whether the number format follows the data
// source. Each of these has a value or is undefined, and is marked changed when it is set.
package com.f1j.chart;

import com.f1j.paint.FillFormat;
import com.f1j.paint.PatternFormat;
import com.f1j.util.CellFormat;

public class Format extends CellFormat implements FillFormat, PatternFormat
{
    /** The chart's own attribute ids, after the cell Format's. */
    public static final short eDataLabelType = 500, eDataLabelPosition = 501, eMarker = 502, eFillShadow = 503,
        eValueFormatLinked = 504;

    private int ownDefined;
    private int ownChanged;
    private short dataLabelType;
    private short dataLabelPosition;
    private boolean markerAuto = true;
    private short markerStyle;
    private int markerSize = 100;
    private int markerFillColor;
    private int markerBorderColor;
    private boolean fillShadow;
    private boolean valueFormatLinked = true;

    private void define(short id)
    {
        ownDefined |= 1 << (id - 500);
    }

    private void change(short id)
    {
        define(id);
        ownChanged |= 1 << (id - 500);
    }

    /** Whether the chart attribute id (eDataLabelType...) was set since the format was made. */
    public boolean isOwnChanged(short id)
    {
        return (ownChanged & 1 << (id - 500)) != 0;
    }

    public boolean isUndefined(short id)
    {
        return id >= 500 ? (ownDefined & 1 << (id - 500)) == 0 : super.isUndefined(id);
    }

    public boolean isAnythingChanged()
    {
        return ownChanged != 0 || super.isAnythingChanged();
    }

    public void setAllChanged(boolean all)
    {
        super.setAllChanged(all);
        ownChanged = all ? ownDefined : 0;
    }

    // ---------------------------------------------------------------- read from the element

    /** Gives the data label attributes their values, as read from the element. */
    void initDataLabel(short type, short position)
    {
        dataLabelType = type;
        dataLabelPosition = position;
        define(eDataLabelType);
        define(eDataLabelPosition);
    }

    void initMarker(boolean auto, short style, int size, int fill, int border)
    {
        markerAuto = auto;
        markerStyle = style;
        markerSize = size;
        markerFillColor = fill;
        markerBorderColor = border;
        define(eMarker);
    }

    void initFillShadow(boolean shadow)
    {
        fillShadow = shadow;
        define(eFillShadow);
    }

    void initValueFormatLinked(boolean linked)
    {
        valueFormatLinked = linked;
        define(eValueFormatLinked);
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart

    public short getDataLabelType() { return dataLabelType; }
    public void setDataLabelType(short type) { dataLabelType = type; change(eDataLabelType); }
    public short getDataLabelPosition() { return dataLabelPosition; }
    public void setDataLabelPosition(short position) { dataLabelPosition = position; change(eDataLabelPosition); }

    public boolean isMarkerAuto() { return markerAuto; }
    public void setMarkerAuto(boolean auto) { markerAuto = auto; change(eMarker); }
    public short getMarkerStyle() { return markerStyle; }
    public void setMarkerStyle(short style) { markerStyle = style; change(eMarker); }
    public int getMarkerSize() { return markerSize; }
    public void setMarkerSize(int size) { markerSize = size; change(eMarker); }
    public int getMarkerFillColor() { return markerFillColor; }
    public void setMarkerFillColor(int index) { markerFillColor = index; change(eMarker); }
    public int getMarkerBorderColor() { return markerBorderColor; }
    public void setMarkerBorderColor(int index) { markerBorderColor = index; change(eMarker); }

    public boolean isFillShadow() { return fillShadow; }
    public void setFillShadow(boolean shadow) { fillShadow = shadow; change(eFillShadow); }

    public boolean isValueFormatLinkedToDataSource() { return valueFormatLinked; }
    public void setValueFormatLinkedToDataSource(boolean linked) { valueFormatLinked = linked; change(eValueFormatLinked); }
}
