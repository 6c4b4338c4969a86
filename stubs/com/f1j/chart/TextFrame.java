// Stand-in for the component's TextFrame: a framed text of a chart (title, legend, label): its
// text, font, palette colour, position, text style and number format (linked: the format of the
// cells the value comes from).
package com.f1j.chart;

import com.f1j.paint.FontSpec;

public class TextFrame extends FramedObject
{
    public String text;
    public FontSpec font;
    public int color;
    public final ChartPosition position = new ChartPosition();
    public final AlignedTextFormat textStyle = new AlignedTextFormat();
    public String numberFormat;
    public boolean linkedFormat = true;

    public void setColor(int color) { this.color = color; }
    public void setFont(FontSpec font) { this.font = font; }

    /** Takes the look (font, colour, frame, text style, number format) of a label; nothing for null. */
    public void assign(DataLabel label)
    {
        if (label == null)
            return;
        font = label.font;
        color = label.color;
        line.copy(label.line);
        area.copy(label.area);
        shadow = label.shadow;
        textStyle.rotation = label.textStyle.rotation;
        textStyle.orientation = label.textStyle.orientation;
        textStyle.readingOrder = label.textStyle.readingOrder;
        textStyle.autoRotation = label.textStyle.autoRotation;
        textStyle.setHorizontalAlignment(label.textStyle.alignment.getHorzAlign());
        textStyle.setVerticalAlignment(label.textStyle.alignment.getVertAlign());
        numberFormat = label.numberFormat;
        linkedFormat = label.linkedFormat;
    }
}
