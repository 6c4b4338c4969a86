// Stand-in for the component's AlignmentMap: the layout of a text: its horizontal and vertical
// alignment (as Alignment's internal codes), its font runs, whether the alignment was set by hand
// (custom) and its layout mode (orientation).
package com.f1j.paint;

public class AlignmentMap
{
    private int horzAlign = 1;
    private int vertAlign;
    FontRuns runs = new FontRuns();
    private boolean custom;
    private int mode;

    /** The horizontal alignment of a stored text record (1 left, 2 centre, 3 right, 4 justify). */
    public static int horizontalAlignment(short stored)
    {
        return Alignment.toInternalHorizontal(stored);
    }

    /** The vertical alignment of a stored text record (1 top, 2 centre, 3 bottom, 4 justify). */
    public static int verticalAlignment(short stored)
    {
        return Alignment.toInternalVertical(stored);
    }

    public int getHorzAlign() { return horzAlign; }
    public void setHorzAlign(int align) { horzAlign = align; }
    public int getVertAlign() { return vertAlign; }
    public void setVertAlign(int align) { vertAlign = align; }
    public void setCustom(boolean custom) { this.custom = custom; }
    public void setMode(int mode) { this.mode = mode; }
    public int getMode() { return mode; }

    /** Takes the runs of the text (a copy of them; none for null). */
    public void setRuns(RunList runs)
    {
        this.runs = new FontRuns();
        if (runs != null)
            this.runs.copy(runs);
    }

    public int getRunCount() { return runs.size(); }
    public int getRunStart(int i) { return runs.getStart(i); }
    public FontSpec getRunFont(int i) { return runs.getFont(i); }
}
