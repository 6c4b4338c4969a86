// Stand-in for the component's DataLabel: the label of a series or point: what it shows
// (contents: 0 nothing, 1 value, 2 percent, 3 category, 4 category and percent, 5 bubble size)
// and where (placement 0 to 9), or a text of its own.
package com.f1j.chart;

public class DataLabel extends TextFrame
{
    public short contents;
    public short placement;
    public boolean ownText;

    public void assign(DataLabel label)
    {
        super.assign(label);
        if (label != null)
        {
            contents = label.contents;
            placement = label.placement;
        }
    }

    /** A text of its own (linked: one that follows its source). */
    public void setText(String text, boolean linked)
    {
        this.text = text;
        ownText = !linked;
    }
}
