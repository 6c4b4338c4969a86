// Stand-in for the component's CellPropertyEdit: an edit of a drawing object's properties (for a
// property dialog, the font calls of a text box, or undo): the object's font attributes (merged
// over all of its fonts, or a range of them when not uniform), its text options, frame and cell
// link, and the text, value and image saved from it. has(id) tells which properties the edit
// holds: the Format attribute ids, 1011 the text, 1019 the value, 1023 the image.
package com.f1j.spreadsheet;

import com.f1j.paint.Brush;
import com.f1j.paint.FontRuns;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Pen;
import com.f1j.paint.TextFormat;

public class CellPropertyEdit extends com.f1j.util.CellFormat
{
    static final short TEXT = 1011, VALUE = 1019, IMAGE = 1023;

    private final GRObject object;
    private boolean uniform = true;
    private final java.util.Set<Short> saved = new java.util.HashSet<>();
    private String savedText;
    private int savedValue;
    private short savedSourceType, savedImageType;
    private String savedSourceName;
    private byte[] savedImageData;
    private boolean wrap, autoSize, clip;
    private int textHorizontal, textVertical, textMode;
    private int penStyle, penWidth, penColor, fillStyle;
    private int linkType = -1, linkRow, linkCol;

    public CellPropertyEdit(GRObject object)
    {
        this.object = object;
        setSource(object);
    }

    /** Whether the edit was made for o. */
    boolean isFor(GRObject o)
    {
        return o == object;
    }

    public boolean has(short id)
    {
        return id >= 1000 ? saved.contains(id) : hasValue(id);
    }

    /** Not uniform: the edit is for a range of a text's characters, not all of it. */
    public void setUniform(boolean uniform) { this.uniform = uniform; }
    public boolean appliesToAll() { return uniform; }

    /** Takes the fonts of a text: its runs, or the default font where it has none. */
    public void setFonts(FontSpec defaultFont, FontRuns runs)
    {
        if (runs == null || runs.getCount() == 0)
        {
            setFont(defaultFont);
            return;
        }
        setFont(runs.getFont(0));
        for (int i = 1; i < runs.getCount(); i++)
            mergeFont(runs.getFont(i));
    }

    /** Takes a text format's options (wrap, auto-size, clip, alignment, mode). */
    public void setOptions(TextFormat options)
    {
        wrap = options.isWrap();
        autoSize = options.isAutoSize();
        clip = options.isClip();
        textHorizontal = options.getHorizontalAlignment();
        textVertical = options.getVerticalAlignment();
        textMode = options.getMode();
    }

    /** Gives a text format the edit's options. */
    public void applyOptions(TextFormat options)
    {
        options.setWrap(wrap);
        options.setAutoSize(autoSize);
        options.setClip(clip);
        options.setHorizontalAlignment(textHorizontal);
        options.setVerticalAlignment(textVertical);
        options.setMode(textMode);
    }

    public void saveText(String text) { savedText = text; saved.add(TEXT); }
    public String getSavedText() { return savedText; }
    public void saveValue(int value) { savedValue = value; saved.add(VALUE); }
    public int getSavedValue() { return savedValue; }

    public void saveImage(short sourceType, String sourceName, short imageType, byte[] data)
    {
        savedSourceType = sourceType;
        savedSourceName = sourceName;
        savedImageType = imageType;
        savedImageData = data;
        saved.add(IMAGE);
    }

    public short getSavedSourceType() { return savedSourceType; }
    public String getSavedSourceName() { return savedSourceName; }
    public short getSavedImageType() { return savedImageType; }
    public byte[] getSavedImageData() { return savedImageData; }

    void saveFrame(Pen pen, Brush brush)
    {
        penStyle = pen.getStyle();
        penWidth = pen.getWidth();
        penColor = pen.getColor();
        fillStyle = brush.getFillStyle();
    }

    void applyFrame(Pen pen, Brush brush)
    {
        pen.setStyle(penStyle);
        pen.setWidth(penWidth);
        pen.setColor(penColor);
        brush.setFillStyle(fillStyle);
    }

    void saveLink(int type, int row, int col)
    {
        linkType = type;
        linkRow = row;
        linkCol = col;
    }

    boolean hasLink() { return linkType >= 0; }
    int getLinkType() { return linkType; }
    int getLinkRow() { return linkRow; }
    int getLinkCol() { return linkCol; }
}
