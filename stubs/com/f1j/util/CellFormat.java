// Stand-in for the component's util CellFormat: one set of formatting (font, alignment, pattern,
// line, number format) as the Format interface gives it to dialogs and editors. Each attribute
// has a value or is undefined (when it differs across what the format was read from), and is
// marked changed when it is set. Colours are kept both as palette indexes and as 0xRRGGBB values:
// indexes2Values works out the values from the indexes, values2Indexes the other way. The format
// can name its source, the object it was read from and may be applied to.
package com.f1j.util;

import com.f1j.paint.FontSpec;
import com.f1j.paint.Palette;

public class CellFormat extends Obj implements Format
{
    private static final short[] FONT_IDS = {eFontName, eFontSize, eFontBold, eFontItalic, eFontUnderline, eFontStrikeout, eFontColor, eFontOutline, eFontShadow, eFontCharSet};

    private long defined;
    private long changed;
    private Object source;
    private final Palette defaultPalette = new Palette();

    private String fontName = "Arial";
    private int fontSize = 10;
    private boolean bold, italic, underline, strikeout, outline, shadow;
    private int fontColor, fontColorIndex, charSet;
    private short horizontalAlignment, verticalAlignment, orientation, readingOrder;
    private boolean wordWrap;
    private short pattern;
    private boolean patternAuto = true;
    private int patternFG, patternFGIndex, patternBG, patternBGIndex;
    private String patternURL;
    private String valueFormat = "General";
    private short lineStyle = eLineSolid;
    private int lineColor, lineColorIndex, lineWeight;
    private boolean lineAuto = true;

    public CellFormat()
    {
    }

    /** The palette colour indexes refer to. */
    public Palette getPalette()
    {
        return defaultPalette;
    }

    private void set(short id)
    {
        defined |= 1L << id;
        changed |= 1L << id;
    }

    public void setSource(Object source) { this.source = source; }
    public boolean isSource(Object o) { return source == o; }
    public boolean hasValue(short id) { return (defined & 1L << id) != 0; }
    public boolean hasChanges() { return changed != 0; }
    public boolean isAnythingChanged() { return changed != 0; }
    public boolean isAttributeChanged(short id, Object source) { return isSource(source) && (changed & 1L << id) != 0; }
    public boolean isUndefined(short id) { return !hasValue(id); }
    public boolean isUsed(short id) { return hasValue(id); }
    public boolean isUndefinedAlwaysAllowed() { return true; }

    public void setUndefined(short id, boolean undefined)
    {
        if (undefined)
            defined &= ~(1L << id);
        else
            defined |= 1L << id;
    }

    public void setAllChanged(boolean all) { changed = all ? defined : 0; }

    /** Every attribute has a value (nothing undefined). */
    public void useAllFormats() { defined = -1L; }

    /** Back to the default format, every attribute with its default value and nothing changed. */
    public void init()
    {
        CellFormat d = new CellFormat();
        copyFormat(d);
        defined = -1L;
        changed = 0;
    }

    private void copyFormat(CellFormat d)
    {
        fontName = d.fontName; fontSize = d.fontSize; bold = d.bold; italic = d.italic; underline = d.underline;
        strikeout = d.strikeout; outline = d.outline; shadow = d.shadow; fontColor = d.fontColor;
        fontColorIndex = d.fontColorIndex; charSet = d.charSet; horizontalAlignment = d.horizontalAlignment;
        verticalAlignment = d.verticalAlignment; orientation = d.orientation; readingOrder = d.readingOrder;
        wordWrap = d.wordWrap; pattern = d.pattern; patternAuto = d.patternAuto; patternFG = d.patternFG;
        patternFGIndex = d.patternFGIndex; patternBG = d.patternBG; patternBGIndex = d.patternBGIndex;
        patternURL = d.patternURL; valueFormat = d.valueFormat; lineStyle = d.lineStyle; lineColor = d.lineColor;
        lineColorIndex = d.lineColorIndex; lineWeight = d.lineWeight; lineAuto = d.lineAuto;
    }

    // ---------------------------------------------------------------- fonts

    /** Takes every font attribute from f (its size in twips, its colour an index). */
    public void setFont(FontSpec f)
    {
        fontName = f.name; fontSize = f.size / 20; bold = f.bold; italic = f.italic; underline = f.underline;
        strikeout = f.strikeout; outline = f.outline; shadow = f.shadow; fontColorIndex = f.color; charSet = f.charset;
        for (short id : FONT_IDS)
            defined |= 1L << id;
    }

    /** Makes undefined each font attribute whose value in f differs. */
    public void mergeFont(FontSpec f)
    {
        Object[][] pairs = {{fontName, f.name}, {fontSize, f.size / 20}, {bold, f.bold}, {italic, f.italic},
            {underline, f.underline}, {strikeout, f.strikeout}, {fontColorIndex, f.color}, {outline, f.outline},
            {shadow, f.shadow}, {charSet, f.charset}};
        for (int i = 0; i < FONT_IDS.length; i++)
            if (!pairs[i][0].equals(pairs[i][1]))
                defined &= ~(1L << FONT_IDS[i]);
    }

    /** Writes the defined font attributes into f. */
    public void fillFont(FontSpec f)
    {
        if (hasValue(eFontName)) f.name = fontName;
        if (hasValue(eFontSize)) f.size = fontSize * 20;
        if (hasValue(eFontBold)) f.bold = bold;
        if (hasValue(eFontItalic)) f.italic = italic;
        if (hasValue(eFontUnderline)) f.underline = underline;
        if (hasValue(eFontStrikeout)) f.strikeout = strikeout;
        if (hasValue(eFontColor)) f.color = fontColorIndex;
        if (hasValue(eFontOutline)) f.outline = outline;
        if (hasValue(eFontShadow)) f.shadow = shadow;
        if (hasValue(eFontCharSet)) f.charset = charSet;
    }

    /** Whether any font attribute was changed. */
    public boolean hasFontChanges()
    {
        for (short id : FONT_IDS)
            if ((changed & 1L << id) != 0)
                return true;
        return false;
    }

    /** Writes the changed font attributes into f. */
    public void applyTo(FontSpec f)
    {
        if ((changed & 1L << eFontName) != 0) f.name = fontName;
        if ((changed & 1L << eFontSize) != 0) f.size = fontSize * 20;
        if ((changed & 1L << eFontBold) != 0) f.bold = bold;
        if ((changed & 1L << eFontItalic) != 0) f.italic = italic;
        if ((changed & 1L << eFontUnderline) != 0) f.underline = underline;
        if ((changed & 1L << eFontStrikeout) != 0) f.strikeout = strikeout;
        if ((changed & 1L << eFontColor) != 0) f.color = fontColorIndex;
        if ((changed & 1L << eFontOutline) != 0) f.outline = outline;
        if ((changed & 1L << eFontShadow) != 0) f.shadow = shadow;
        if ((changed & 1L << eFontCharSet) != 0) f.charset = charSet;
    }

    /** Works out the colour values from the palette indexes. */
    public void indexes2Values()
    {
        fontColor = getPalette().getColor(fontColorIndex);
        patternFG = getPalette().getColor(patternFGIndex);
        patternBG = getPalette().getColor(patternBGIndex);
        lineColor = getPalette().getColor(lineColorIndex);
    }

    /** Works out the palette indexes of the colour values. */
    public void values2Indexes()
    {
        fontColorIndex = getPalette().findColor(fontColor, fontColorIndex);
        patternFGIndex = getPalette().findColor(patternFG, patternFGIndex);
        patternBGIndex = getPalette().findColor(patternBG, patternBGIndex);
        lineColorIndex = getPalette().findColor(lineColor, lineColorIndex);
    }

    public String getFontName() { return fontName; }
    public int getFontSize() { return fontSize; }
    public double getFontSizeInPoints() { return fontSize; }
    public boolean isFontBold() { return bold; }
    public boolean isFontItalic() { return italic; }
    public boolean isFontUnderline() { return underline; }
    public boolean isFontStrikeout() { return strikeout; }
    public int getFontColor() { return fontColor; }
    public int getFontColorIndex() { return fontColorIndex; }
    public boolean isFontOutline() { return outline; }
    public boolean isFontShadow() { return shadow; }

    public void setFontName(String name) { fontName = name; set(eFontName); }
    public void setFontSize(int points) { fontSize = points; set(eFontSize); }
    public void setFontSizeInPoints(double points) { setFontSize((int) Math.round(points)); }
    public void setFontBold(boolean b) { bold = b; set(eFontBold); }
    public void setFontItalic(boolean b) { italic = b; set(eFontItalic); }
    public void setFontUnderline(boolean b) { underline = b; set(eFontUnderline); }
    public void setFontStrikeout(boolean b) { strikeout = b; set(eFontStrikeout); }
    public void setFontOutline(boolean b) { outline = b; set(eFontOutline); }
    public void setFontShadow(boolean b) { shadow = b; set(eFontShadow); }
    public void setFontColor(int rgb) { fontColor = rgb; fontColorIndex = getPalette().findColor(rgb, fontColorIndex); set(eFontColor); }
    public void setFontColorIndex(int index) { fontColorIndex = index; fontColor = getPalette().getColor(index); set(eFontColor); }

    // ---------------------------------------------------------------- alignment, pattern, value format, line

    public short getHorizontalAlignment() { return horizontalAlignment; }
    public short getVerticalAlignment() { return verticalAlignment; }
    public boolean isWordWrap() { return wordWrap; }
    public short getOrientation() { return orientation; }
    public short getReadingOrder() { return readingOrder; }

    public void setHorizontalAlignment(short a) throws F1Exception
    {
        if (a < eHorizontalAlignmentGeneral || a > eHorizontalAlignmentCenterAcrossCells)
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        horizontalAlignment = a;
        set(eHorizontalAlignment);
    }

    public void setVerticalAlignment(short a) throws F1Exception
    {
        if (a < eVerticalAlignmentTop || a > eVerticalAlignmentJustify)
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        verticalAlignment = a;
        set(eVerticalAlignment);
    }

    public void setWordWrap(boolean b) { wordWrap = b; set(eWordWrap); }

    public void setOrientation(short o) throws F1Exception
    {
        if (o != eOrientationAuto && o != eOrientationTopToBottom && (o < -90 || o > 90))
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        orientation = o;
        set(eOrientation);
    }

    public void setReadingOrder(short r) throws F1Exception
    {
        if (r < eReadingOrderContext || r > eReadingOrderRightToLeft)
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        readingOrder = r;
        set(eReadingOrder);
    }

    public short getPattern() { return pattern; }
    public boolean isPatternAuto() { return patternAuto; }
    public int getPatternFG() { return patternFG; }
    public int getPatternFGIndex() { return patternFGIndex; }
    public int getPatternBG() { return patternBG; }
    public int getPatternBGIndex() { return patternBGIndex; }
    public String getPatternURL() { return patternURL; }
    public void setPattern(short p) { pattern = p; set(ePattern); }
    public void setPatternAuto(boolean b) { patternAuto = b; set(ePatternAuto); }
    public void setPatternFG(int rgb) { patternFG = rgb; patternFGIndex = getPalette().findColor(rgb, patternFGIndex); set(ePatternFG); }
    public void setPatternFGIndex(int i) { patternFGIndex = i; patternFG = getPalette().getColor(i); set(ePatternFG); }
    public void setPatternBG(int rgb) { patternBG = rgb; patternBGIndex = getPalette().findColor(rgb, patternBGIndex); set(ePatternBG); }
    public void setPatternBGIndex(int i) { patternBGIndex = i; patternBG = getPalette().getColor(i); set(ePatternBG); }
    public void setPatternURL(String url) { patternURL = url; set(ePatternURL); }

    public String getValueFormat() { return valueFormat; }
    public String getValueFormatLocal() { return valueFormat; }
    public void setValueFormat(String f) { valueFormat = f; set(eValueFormat); }
    public void setValueFormatLocal(String f) { setValueFormat(f); }

    /** The category of the value format (General, Number, Currency, Date, DateTime, Percent...). */
    public short getValueFormatType()
    {
        return valueFormatType(valueFormat);
    }

    /** The category of a number format string. */
    public static short valueFormatType(String f)
    {
        String s = f == null ? "" : f.replaceAll("\"[^\"]*\"|\\\\.|\\[[^\\]]*\\]", "").toLowerCase();
        if (s.isEmpty() || s.equals("general"))
            return eValueFormatTypeGeneral;
        if (s.equals("@"))
            return eValueFormatTypeString;
        if (s.contains("%"))
            return eValueFormatTypePercent;
        boolean date = s.matches(".*[dy].*") || s.matches(".*m{3,}.*");
        boolean time = s.matches(".*[hs].*");
        if (date)
            return time ? eValueFormatTypeDateTime : eValueFormatTypeDate;
        if (time)
            return eValueFormatTypeDateTime;
        if (s.contains("e+") || s.contains("e-"))
            return eValueFormatTypeScientific;
        if (s.contains("/"))
            return eValueFormatTypeFraction;
        if (s.contains("$") || s.contains("\u00a4") || s.contains("\u20ac") || s.contains("\u00a3"))
            return eValueFormatTypeCurrency;
        return eValueFormatTypeNumber;
    }

    /** A value the number format can be shown on: 1234.5 (-1234.5 where it has a negative section). */
    public ValueHolder getValueFormatSampleValue()
    {
        ValueHolder v = new ValueHolder();
        v.type = 1;
        v.number = getValueFormatType() == eValueFormatTypePercent ? 0.125 : 1234.5;
        return v;
    }

    public short getLineStyle() { return lineStyle; }
    public int getLineColor() { return lineColor; }
    public int getLineColorIndex() { return lineColorIndex; }
    public int getLineWeight() { return lineWeight; }
    public boolean isLineAuto() { return lineAuto; }

    public void setLineStyle(short s) throws F1Exception
    {
        if (s != eLineNull && (s < eLineSolid || s > eLineDashDotDot))
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        lineStyle = s;
        set(eLineStyle);
    }

    public void setLineColor(int rgb) { lineColor = rgb; lineColorIndex = getPalette().findColor(rgb, lineColorIndex); set(eLineColor); }
    public void setLineColorIndex(int i) { lineColorIndex = i; lineColor = getPalette().getColor(i); set(eLineColor); }

    public void setLineWeight(int w) throws F1Exception
    {
        if (w < 0)
            throw new F1Exception(F1Exception.BAD_ARGUMENT);
        lineWeight = w;
        set(eLineWeight);
    }

    public void setLineAuto(boolean b) { lineAuto = b; set(eLineAuto); }
}
