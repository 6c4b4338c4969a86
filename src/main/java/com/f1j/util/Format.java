/*
 * Declares the contract for reading and changing one style record: font, alignment, wrap,
 * orientation, fill pattern, value format, reading order and line settings. Callers take values
 * from the short constant groups here and pass them to the matching setters, several of which are
 * declared to throw F1Exception. isUndefined, isUsed and setUndefined work per attribute, taking a
 * short id of the same type as the attribute ids declared first. setAllChanged and
 * isAnythingChanged act on the record as a whole rather than on one property.
 */
package com.f1j.util;

public interface Format
{
    /**
     * Attribute ids 0 to 19 form one run, 20 to 33 are not declared here, and the ids resume at
     * 34. Code that loops over ids cannot assume one contiguous range.
     */
    short eFontName                 = 0;
    short eFontSize                 = 1;
    short eFontBold                 = 2;
    short eFontItalic               = 3;
    short eFontUnderline            = 4;
    short eFontStrikeout            = 5;
    short eFontColor                = 6;
    short eFontOutline              = 7;
    short eFontShadow               = 8;
    short eHorizontalAlignment      = 9;
    short eVerticalAlignment        = 10;
    short eWordWrap                 = 11;
    short eOrientation              = 12;
    short ePattern                  = 13;
    short ePatternFG                = 14;
    short ePatternBG                = 15;
    short eValueFormat              = 16;
    short eValueFormatType          = 17;
    short ePatternURL               = 18;
    short eFontCharSet              = 19;

    /**
     * The line ids and ePatternAuto continue after the gap, from 34 to 38.
     */
    short eLineStyle                = 34;
    short eLineColor                = 35;
    short eLineWeight               = 36;
    short eLineAuto                 = 37;
    short ePatternAuto              = 38;

    /**
     * At 39, the highest attribute id declared here.
     */
    short eReadingOrder             = 39;


    /**
     * Horizontal alignment values run from 0 to 6, the range getHorizontalAlignment returns and
     * setHorizontalAlignment takes; that setter is declared to throw F1Exception.
     */
    short eHorizontalAlignmentGeneral = 0;
    short eHorizontalAlignmentLeft    = 1;
    short eHorizontalAlignmentCenter  = 2;
    short eHorizontalAlignmentRight   = 3;
    short eHorizontalAlignmentFill    = 4;
    short eHorizontalAlignmentJustify = 5;
    short eHorizontalAlignmentCenterAcrossCells = 6;

    /**
     * Vertical alignment values run from 0 to 3 and reuse the numbers of the horizontal set, so
     * the two groups cannot be told apart by value alone.
     */
    short eVerticalAlignmentTop     = 0;
    short eVerticalAlignmentCenter  = 1;
    short eVerticalAlignmentBottom  = 2;
    short eVerticalAlignmentJustify = 3;

    /**
     * Orientation values are not a simple range: 0, 90, -90, 91 and 92. They must be compared
     * against each constant rather than range-checked, and -90 relies on short being signed.
     */
    short eOrientationNone             = 0;
    short eOrientationTopToBottom      = 91;
    short eOrientationCounterClockwise = 90;
    short eOrientationClockwise        = -90;
    short eOrientationAuto             = 92;

    /**
     * Reading order values run from 0 to 2, for getReadingOrder and setReadingOrder.
     */
    short eReadingOrderContext     = 0;
    short eReadingOrderLeftToRight = 1;
    short eReadingOrderRightToLeft = 2;
    
    
    /**
     * eLineNull is 255, set apart from the styles 1 to 9, so a line style of 0 matches no constant
     * in this group.
     */
    short eLineNull    = 255;
    short eLineSolid   = 1;
    short eLineRoundDot = 2;
    short eLineSquareDot = 3;
    short eLineDash    = 4;
    short eLineDashDot = 5;
    short eLineLongDash = 6;
    short eLineLongDashDot = 7;
    short eLineLongDashDotDot = 8;
    short eLineDashDotDot = 9;


    /**
     * Pattern ids run from 0 to 89 with 50 left unused. Unlike eLineNull, ePatternNull is 0.
     */
    short ePatternNull              =  0;
    short ePatternSolid             =  1;
    short ePattern50Percent         =  2;
    short ePattern70Percent         =  3;
    short ePattern25Percent         =  4;
    short ePatternDarkHorizontal    =  5;
    short ePatternDarkVertical      =  6;
    short ePatternWideDownwardDiagonal = 7;
    short ePatternWideUpwardDiagonal =  8;
    short ePatternSmallCheckerBoard =  9;
    short ePatternTrellis           = 10;
    short ePatternLightHorizontal   = 11;
    short ePatternLightVertical     = 12;
    short ePatternLightDownwardDiagonal = 13;
    short ePatternLightUpwardDiagonal = 14;
    short ePatternSmallGrid         = 15;
    short ePattern30Percent         = 16;
    short ePattern20Percent         = 17;
    short ePattern10Percent         = 18;
    short ePattern5Percent          = 19;
    short ePattern40Percent         = 20;
    short ePattern60Percent         = 21;
    short ePattern75Percent         = 22;
    short ePattern80Percent         = 23;
    short ePattern90Percent         = 24;
    short ePatternLargeCheckerBoard = 25;
    short ePatternLargeGrid         = 26;
    short ePatternDottedGrid        = 27;
    short ePatternHorizontalBrick   = 28;
    short ePatternDiagonalBrick     = 29;
    short ePatternNarrowVertical    = 30;
    short ePatternNarrowHorizontal  = 31;
    short ePatternDashedVertical    = 32;
    short ePatternDashedHorizontal  = 33;
    short ePatternDarkDownwardDiagonal = 34;
    short ePatternDarkUpwardDiagonal   = 35;
    short ePatternDashedDownwardDiagonal = 36;
    short ePatternDashedUpwardDiagonal   = 37;
    short ePatternSolidDiamond      = 38;
    short ePatternOutlinedDiamond   = 39;
    short ePatternDottedDiamond     = 40;
    short ePatternLargeConfetti     = 41;
    short ePatternSmallConfetti     = 42;
    short ePatternZigZag            = 43;
    short ePatternDivot             = 44;
    short ePatternWave              = 45;
    short ePatternShingle           = 46;
    short ePatternWeave             = 47;
    short ePatternPlaid             = 48;
    short ePatternSphere            = 49;
    short ePatternHorzGradient      = 51;
    short ePatternVertGradient      = 52;
    short ePatternDiagGradient      = 53;
    short ePatternRevDiagGradient   = 54;
    short ePatternMidHorzGradient   = 55;
    short ePatternMidVertGradient   = 56;
    short ePatternMidDiagGradient   = 57;
    short ePatternMidRevDiagGradient = 58;
    short ePatternHorzVertGradient   = 59;
    short ePatternVertHorzGradient   = 60;
    short ePatternRevHorzVertGradient = 61;
    short ePatternRevVertHorzGradient = 62;
    short ePatternCenterGradient     = 63;
    short ePatternMidGradient        = 64;
    short ePatternNewsPrint         = 65;
    short ePatternRecycledPaper     = 66;
    short ePatternParchment         = 67;
    short ePatternStationary        = 68;
    short ePatternGreenMarble       = 69;
    short ePatternWhiteMarble       = 70;
    short ePatternBrownMarble       = 71;
    short ePatternGranite           = 72;
    short ePatternBlueTissuePaper   = 73;
    short ePatternPinkTissuePaper   = 74;
    short ePatternPurpleMesh        = 75;
    short ePatternBouquet           = 76;
    short ePatternPapyrus           = 77;
    short ePatternCanvas            = 78;
    short ePatternDenim             = 79;
    short ePatternWovenMat          = 80;
    short ePatternWaterDroplets     = 81;
    short ePatternPaperBag          = 82;
    short ePatternFishFossil        = 83;
    short ePatternSand              = 84;
    short ePatternCork              = 85;
    short ePatternWalnut            = 86;
    short ePatternOak               = 87;
    short ePatternMediumWood        = 88;
    short ePatternName              = 89;
    
    /**
     * Value format types run from 0 to 8, as returned by getValueFormatType. No setter for the
     * type is declared, only setters for the format string.
     */
    short eValueFormatTypeGeneral   = 0;
    short eValueFormatTypeNumber    = 1;
    short eValueFormatTypeCurrency  = 2;
    short eValueFormatTypeDate      = 3;
    short eValueFormatTypeDateTime  = 4;
    short eValueFormatTypePercent   = 5;
    short eValueFormatTypeFraction  = 6;
    short eValueFormatTypeScientific = 7;
    short eValueFormatTypeString    = 8;
    
	String    getFontName();
	/**
	 * Font size has two views, an int from getFontSize and a double from getFontSizeInPoints, and
	 * each has its own setter.
	 */
	int       getFontSize();
	double    getFontSizeInPoints();
	boolean   isFontBold();
	boolean   isFontItalic();
	boolean   isFontUnderline();
	boolean   isFontStrikeout();
	/**
	 * Colors come in two int forms, a value and an index, each with its own getter and setter. The
	 * same split repeats for the pattern foreground, pattern background and line color.
	 */
	int       getFontColor();
	int       getFontColorIndex();
	boolean   isFontOutline();
	boolean   isFontShadow();
	short     getHorizontalAlignment();
	short     getVerticalAlignment();
	boolean   isWordWrap();
	short     getOrientation();
	
	/**
	 * The pattern id pairs with the separate isPatternAuto flag, which has its own setter.
	 */
	short     getPattern();
	boolean   isPatternAuto();
	int       getPatternFG();
	int       getPatternFGIndex();
	int       getPatternBG();
	int       getPatternBGIndex();
	String    getPatternURL();
	
	/**
	 * getValueFormat and getValueFormatLocal are separate string forms of the same property, each
	 * with its own setter, and both setters are declared to throw F1Exception.
	 */
	String    getValueFormat();
	String    getValueFormatLocal();
	short     getValueFormatType();
	/**
	 * Unlike the plain property getters, these take a short id and are declared to throw
	 * F1Exception.
	 */
	boolean   isUndefined(short id) throws F1Exception;
	boolean   isUsed(short id) throws F1Exception;

	short     getReadingOrder();
	void      setReadingOrder(short readingOrder) throws F1Exception;
	
	void      setAllChanged(boolean changed);
	void      setFontName(String fontName);
	/**
	 * Both font size setters are declared to throw F1Exception, while the boolean font setters and
	 * setFontName are not.
	 */
	void      setFontSize(int fontSize) throws F1Exception;
	void      setFontSizeInPoints(double sz) throws F1Exception;
	void      setFontBold(boolean bold);
	void      setFontItalic(boolean italic);
	void      setFontUnderline(boolean underline);
	void      setFontStrikeout(boolean strikeout);
	void      setFontColor(int color);
	void      setFontColorIndex(int index);
	void      setFontOutline(boolean outline);
	void      setFontShadow(boolean shadow);
	void      setHorizontalAlignment(short align) throws F1Exception;
	void      setVerticalAlignment(short align) throws F1Exception;
	void      setWordWrap(boolean wrap);
	void      setOrientation(short orientation) throws F1Exception;
	
	void      setPattern(short pattern);
	void      setPatternAuto(boolean patternAuto);
	void      setPatternFG(int fg);
	void      setPatternFGIndex(int index);
	void      setPatternBG(int bg);
	void      setPatternBGIndex(int index);
	void      setPatternURL(String urlStr);
	
	void      setValueFormat(String format) throws F1Exception;
	void      setValueFormatLocal(String format) throws F1Exception;

	/**
	 * Pairs with isUndefined for the same short id. isUndefinedAlwaysAllowed takes no id, so it
	 * applies to the whole record.
	 */
	void      setUndefined(short id, boolean flag) throws F1Exception;
	boolean   isUndefinedAlwaysAllowed();
	/**
	 * Neither init nor useAllFormats takes arguments or declares an exception.
	 */
	void      init();	
	void      useAllFormats(); 

	boolean   isAnythingChanged();
	
	short     getLineStyle();    
    /**
     * Takes a value from the line style group above, including eLineNull at 255, and is declared
     * to throw F1Exception.
     */
    void      setLineStyle(short lineStyle) throws F1Exception;
    
    int       getLineColor();
    int       getLineColorIndex();
    void      setLineColor(int color);
    void      setLineColorIndex(int index);

    int       getLineWeight();
    /**
     * The weight is a plain int with no constant group here, and the setter is declared to throw
     * F1Exception.
     */
    void      setLineWeight(int weight) throws F1Exception;
    
    boolean   isLineAuto();
    void      setLineAuto(boolean lineAuto);
    
    /**
     * The only member here that returns a ValueHolder.
     */
    ValueHolder getValueFormatSampleValue();
    
}
