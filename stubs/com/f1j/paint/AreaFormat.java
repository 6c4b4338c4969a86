// Stand-in for the component's AreaFormat: how a chart area is filled: pattern (0 none, 1 solid,
// higher numbers patterns), foreground and background palette indexes, automatic, or an image.
package com.f1j.paint;

public class AreaFormat
{
    public int pattern = 1;
    public int foreColor = 1;
    public int backColor;
    public boolean auto = true;
    public String imageName;

    public void set(int pattern, int foreColor, int backColor, boolean auto)
    {
        this.pattern = pattern;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.auto = auto;
    }

    public void setAuto(boolean auto) { this.auto = auto; }
    public void setImageName(String name) { imageName = name; }

    /**
     * Brings a fill read from the binary file format to the component's form: there a solid fill
     * has only a foreground colour, here its background is the same colour.
     */
    public void convertLegacy()
    {
        if (pattern == 1)
            backColor = foreColor;
    }

    public void copy(AreaFormat a)
    {
        set(a.pattern, a.foreColor, a.backColor, a.auto);
        imageName = a.imageName;
    }
}
