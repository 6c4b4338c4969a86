// Stand-in for the component's FontSpec: a font (name, size in twips, palette colour index and
// style flags). Books keep one shared FontSpec per distinct font in their font table, where it has
// its slot (getIndex) and a count of the cells, runs and objects that use it.
package com.f1j.paint;

import com.f1j.util.ListEntry;

import java.util.Objects;

public class FontSpec extends ListEntry
{
    public String name = "Arial";
    public int size = 200;
    public int color;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikeout;
    public boolean outline;
    public boolean shadow;
    public int charset;
    private int refs;

    public FontSpec()
    {
    }

    public FontSpec(String name, int size, boolean bold, boolean italic)
    {
        this.name = name;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    public String getName() { return name; }
    public int getSize() { return size; }
    public int getColor() { return color; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isUnderline() { return underline; }

    public void copyFrom(FontSpec f)
    {
        name = f.name;
        size = f.size;
        color = f.color;
        bold = f.bold;
        italic = f.italic;
        underline = f.underline;
        strikeout = f.strikeout;
        outline = f.outline;
        shadow = f.shadow;
        charset = f.charset;
    }

    /**
     * Counts one more user of this (shared) font.
     */
    public void addRef()
    {
        refs++;
    }

    /**
     * Counts the holder that is recounting its references as a user of this font again.
     */
    public void updateRefs()
    {
        addRef();
    }

    /** The same font as java.awt draws it, at the given zoom in percent. */
    public java.awt.Font toAwtFont(int zoom)
    {
        int style = (bold ? java.awt.Font.BOLD : 0) | (italic ? java.awt.Font.ITALIC : 0);
        return new java.awt.Font(name, style, Math.max(1, size * zoom / 2000));
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof FontSpec))
            return false;
        FontSpec f = (FontSpec) o;
        return Objects.equals(name, f.name) && size == f.size && color == f.color && bold == f.bold
            && italic == f.italic && underline == f.underline && strikeout == f.strikeout
            && outline == f.outline && shadow == f.shadow && charset == f.charset;
    }

    public int hashCode()
    {
        return Objects.hash(name, size, color, bold, italic, underline);
    }
}
