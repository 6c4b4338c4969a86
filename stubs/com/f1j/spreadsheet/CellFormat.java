/*
 * Stand-in for the spreadsheet component's CellFormat: the formatting attributes of a cell or a
 * range. Read from a range, an attribute that differs between the cells is undefined; applied to a
 * range, only the defined attributes change, so a caller can change one attribute of a range
 * without touching the others.
 */
package com.f1j.spreadsheet;

public class CellFormat implements Cloneable {
    static final int FONT_NAME = 1, FONT_SIZE = 1 << 1, FONT_COLOR = 1 << 2, BOLD = 1 << 3,
        PATTERN = 1 << 4, PATTERN_FG = 1 << 5, PATTERN_BG = 1 << 6, TOP = 1 << 7, BOTTOM = 1 << 8,
        LEFT = 1 << 9, RIGHT = 1 << 10, VALUE_FORMAT = 1 << 11, ALIGN = 1 << 12, LOCKED = 1 << 13,
        MERGE = 1 << 14;

    public static final short eHAlignGeneral = 0, eHAlignLeft = 1, eHAlignCenter = 2,
        eHAlignRight = 3;

    String fontName = "Arial";
    int fontSize = 200;
    int fontColor;
    boolean bold;
    short pattern;
    int patternFG;
    int patternBG = 0xFFFFFF;
    short topBorder, bottomBorder, leftBorder, rightBorder;
    String valueFormat = "General";
    short horizontalAlign;
    boolean locked = true;
    boolean mergeCells;
    /** Bits of the attributes that hold one value for the whole range. */
    int defined;

    public CellFormat() {}

    /** The attributes that every cell of a range shares; the others become undefined. */
    void intersect(CellFormat other) {
        if (!fontName.equals(other.fontName)) defined &= ~FONT_NAME;
        if (fontSize != other.fontSize) defined &= ~FONT_SIZE;
        if (fontColor != other.fontColor) defined &= ~FONT_COLOR;
        if (bold != other.bold) defined &= ~BOLD;
        if (pattern != other.pattern) defined &= ~PATTERN;
        if (patternFG != other.patternFG) defined &= ~PATTERN_FG;
        if (patternBG != other.patternBG) defined &= ~PATTERN_BG;
        if (topBorder != other.topBorder) defined &= ~TOP;
        if (bottomBorder != other.bottomBorder) defined &= ~BOTTOM;
        if (leftBorder != other.leftBorder) defined &= ~LEFT;
        if (rightBorder != other.rightBorder) defined &= ~RIGHT;
        if (!valueFormat.equals(other.valueFormat)) defined &= ~VALUE_FORMAT;
        if (horizontalAlign != other.horizontalAlign) defined &= ~ALIGN;
        if (locked != other.locked) defined &= ~LOCKED;
        if (mergeCells != other.mergeCells) defined &= ~MERGE;
    }

    /** This cell format with the defined attributes of change laid over it. */
    CellFormat apply(CellFormat change) {
        CellFormat cf = copy();
        int d = change.defined;
        if ((d & FONT_NAME) != 0) cf.fontName = change.fontName;
        if ((d & FONT_SIZE) != 0) cf.fontSize = change.fontSize;
        if ((d & FONT_COLOR) != 0) cf.fontColor = change.fontColor;
        if ((d & BOLD) != 0) cf.bold = change.bold;
        if ((d & PATTERN) != 0) cf.pattern = change.pattern;
        if ((d & PATTERN_FG) != 0) cf.patternFG = change.patternFG;
        if ((d & PATTERN_BG) != 0) cf.patternBG = change.patternBG;
        if ((d & TOP) != 0) cf.topBorder = change.topBorder;
        if ((d & BOTTOM) != 0) cf.bottomBorder = change.bottomBorder;
        if ((d & LEFT) != 0) cf.leftBorder = change.leftBorder;
        if ((d & RIGHT) != 0) cf.rightBorder = change.rightBorder;
        if ((d & VALUE_FORMAT) != 0) cf.valueFormat = change.valueFormat;
        if ((d & ALIGN) != 0) cf.horizontalAlign = change.horizontalAlign;
        if ((d & LOCKED) != 0) cf.locked = change.locked;
        return cf;
    }

    CellFormat copy() {
        try {
            return (CellFormat) clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /** Identifies the cell style that these attributes make (merging is not part of a style). */
    String styleKey() {
        return fontName + '|' + fontSize + '|' + fontColor + '|' + bold + '|' + pattern + '|'
            + patternFG + '|' + patternBG + '|' + topBorder + '|' + bottomBorder + '|' + leftBorder
            + '|' + rightBorder + '|' + horizontalAlign + '|' + locked + '|' + valueFormat;
    }

    public String getFontName() { return fontName; }
    public void setFontName(String name) { fontName = name; defined |= FONT_NAME; }
    /** Font size in twips (20 per point). */
    public int getFontSize() { return fontSize; }
    public void setFontSize(int twips) { fontSize = twips; defined |= FONT_SIZE; }
    /** Font colour as 0xRRGGBB. */
    public int getFontColor() { return fontColor; }
    public void setFontColor(int rgb) { fontColor = rgb; defined |= FONT_COLOR; }
    public boolean isFontBold() { return bold; }
    public void setFontBold(boolean b) { bold = b; defined |= BOLD; }
    /** Fill pattern: 0 none, 1 solid (in the foreground colour), 2-18 patterns of FG over BG. */
    public short getPattern() { return pattern; }
    public void setPattern(short p) { pattern = p; defined |= PATTERN; }
    public int getPatternFG() { return patternFG; }
    public void setPatternFG(int rgb) { patternFG = rgb; defined |= PATTERN_FG; }
    public int getPatternBG() { return patternBG; }
    public void setPatternBG(int rgb) { patternBG = rgb; defined |= PATTERN_BG; }
    /** Border line styles: 0 none, 1 thin, 2 medium, 5 thick, 6 double... */
    public short getTopBorder() { return topBorder; }
    public void setTopBorder(short s) { topBorder = s; defined |= TOP; }
    public short getBottomBorder() { return bottomBorder; }
    public void setBottomBorder(short s) { bottomBorder = s; defined |= BOTTOM; }
    public short getLeftBorder() { return leftBorder; }
    public void setLeftBorder(short s) { leftBorder = s; defined |= LEFT; }
    public short getRightBorder() { return rightBorder; }
    public void setRightBorder(short s) { rightBorder = s; defined |= RIGHT; }
    /** Number format, e.g. "General", "0.00", "d-mmm-yy", "d;;". */
    public String getValueFormat() { return valueFormat; }
    public void setValueFormat(String f) { valueFormat = f; defined |= VALUE_FORMAT; }
    public short getHorizontalAlignment() { return horizontalAlign; }
    public void setHorizontalAlignment(short a) { horizontalAlign = a; defined |= ALIGN; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean b) { locked = b; defined |= LOCKED; }
    public boolean isMergeCells() { return mergeCells; }
    public void setMergeCells(boolean b) { mergeCells = b; defined |= MERGE; }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Cell, Controller, TextBox, GRChart)

    /** The font of the format (set where a sheet gives the format of a cell). */
    public com.f1j.paint.FontSpec font;
    /** The number formatter (null: numbers are formatted by the book's model). */
    public com.f1j.util.CellFormatter formatter;
    public boolean wordWrap;
    /** Vertical alignment: 0 top, 1 centre, 2 bottom. */
    public short verticalAlign = 2;
    /** Reading order, when readingOrderFlag is set: 1 left to right, 2 right to left. */
    public int readingOrderFlag;
    public byte readingOrder;

    /** A copy of the format (a copy across books is then put in the target book's pool). */
    public CellFormat clone(com.f1j.util.CopyInfo ci) {
        return copy();
    }

    /** Counts the format's font once more as used (when the users of fonts are counted again). */
    public void updateRefs() {
        if (font != null) font.updateRefs();
    }

    public NumberFormat getNumberFormat() {
        return new NumberFormat(valueFormat);
    }

    /** The font entries are edited in: the format's font, else one made of its attributes. */
    public com.f1j.paint.FontSpec getEditFont() {
        if (font != null) return font;
        com.f1j.paint.FontSpec f = new com.f1j.paint.FontSpec(fontName, fontSize, bold, false);
        f.color = getFontColorIndex();
        return f;
    }

    /** The palette index nearest to the font colour. */
    public int getFontColorIndex() {
        return font != null ? font.color : new com.f1j.paint.Palette().findColor(fontColor, 0);
    }

    public boolean isFontItalic() { return font != null && font.italic; }
    public boolean isFontUnderline() { return font != null && font.underline; }
    public boolean isFontStrikeout() { return font != null && font.strikeout; }
    public boolean isFontOutline() { return font != null && font.outline; }
    public boolean isFontShadow() { return font != null && font.shadow; }
    public int getCharset() { return font != null ? font.charset : 0; }
}
