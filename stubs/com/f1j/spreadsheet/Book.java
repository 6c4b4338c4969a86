/*
 * Stand-in for the spreadsheet component's Book: the workbook model behind a JBook. Cells,
 * formulas and their evaluation, styles, defined names, print settings and protection hand on to
 * an Apache POI HSSF workbook; this class adds the component's ways of entering, copying, clearing,
 * inserting, deleting, sorting and finding cells, and its two file types (VtsFile).
 */
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.formula.DataValidationEvaluator;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaRenderer;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

public class Book {
    /** copyRange and editPaste: what is copied. */
    public static final short eCopyFormulas = 1, eCopyValues = 2, eCopyFormats = 4, eCopyAll = 7;
    /** clearRange and editClear: what is cleared. */
    public static final short eClearFormats = 1, eClearValues = 2, eClearAll = 3;
    /** deleteRange, insertRange, editDelete and editInsert: how the other cells move. */
    public static final short eShiftVertical = 2, eShiftRows = 3, eShiftColumns = 4;
    /** getType: an empty cell; a formula gives the negative type of its result. */
    public static final short eTypeEmpty = 0, eTypeNumber = 1, eTypeText = 2, eTypeLogical = 3, eTypeError = 4;
    public static final int MAX_ROW = 65535, MAX_COL = 255;

    HSSFWorkbook wb;
    HSSFFormulaEvaluator evaluator;
    final List<Sheet> sheets = new ArrayList<>();
    private final Map<String, HSSFCellStyle> styles = new HashMap<>();
    private final DataFormatter formatter = new DataFormatter(Locale.US);
    private String fileName;

    public Book() {
        HSSFWorkbook w = new HSSFWorkbook();
        w.createSheet("Sheet1");
        attach(w);
    }

    /** Makes w the model of this book: a file read replaces the whole workbook. */
    void attach(HSSFWorkbook w) {
        wb = w;
        evaluator = w.getCreationHelper().createFormulaEvaluator();
        styles.clear();
        sheets.clear();
        for (int i = 0; i < w.getNumberOfSheets(); i++) {
            sheets.add(new Sheet(this, w.getSheetAt(i)));
        }
    }

    public Sheet getSheet(int index) { return sheets.get(index); }

    public int getSheetCount() { return sheets.size(); }

    public String getFileName() { return fileName; }

    HSSFSheet poiSheet(int s) throws F1Exception {
        if (s < 0 || s >= sheets.size()) {
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "No sheet " + s);
        }
        return sheets.get(s).poi;
    }

    HSSFCell cell(int s, int row, int col, boolean create) throws F1Exception {
        if (row < 0 || col < 0 || row > MAX_ROW || col > MAX_COL) {
            throw new F1Exception(F1Exception.BAD_RC, "Bad row or column: " + row + "," + col);
        }
        HSSFSheet sh = poiSheet(s);
        HSSFRow r = sh.getRow(row);
        if (r == null) {
            if (!create) return null;
            r = sh.createRow(row);
        }
        HSSFCell c = r.getCell(col);
        if (c == null && create) {
            c = r.createCell(col);
            HSSFCellStyle colStyle = sh.getColumnStyle(col);
            if (r.getRowStyle() != null) c.setCellStyle(r.getRowStyle());
            else if (colStyle != null) c.setCellStyle(colStyle);
        }
        return c;
    }

    int lastCol(HSSFSheet sh) {
        int last = 0;
        for (int r = sh.getFirstRowNum(); r <= sh.getLastRowNum(); r++) {
            HSSFRow row = sh.getRow(r);
            if (row != null && row.getLastCellNum() > 0) last = Math.max(last, row.getLastCellNum() - 1);
        }
        return last;
    }

    /** Last row that holds a cell on sheet s. */
    public int getLastRow(int s) throws F1Exception { return Math.max(0, poiSheet(s).getLastRowNum()); }

    public int getLastCol(int s) throws F1Exception { return lastCol(poiSheet(s)); }

    void changed() { evaluator.clearAllCachedResultValues(); }

    // ---------------------------------------------------------------- values

    /** The evaluated value of a cell, or null for an empty one. */
    private CellValue value(HSSFCell c) {
        if (c == null) return null;
        switch (c.getCellType()) {
            case BLANK: return null;
            case FORMULA:
                try {
                    return evaluator.evaluate(c);
                } catch (RuntimeException e) {
                    return CellValue.getError(org.apache.poi.ss.usermodel.FormulaError.VALUE.getCode());
                }
            case NUMERIC: return new CellValue(c.getNumericCellValue());
            case STRING: return new CellValue(c.getStringCellValue());
            case BOOLEAN: return CellValue.valueOf(c.getBooleanCellValue());
            default: return CellValue.getError(c.getErrorCellValue());
        }
    }

    public double getNumber(int s, int row, int col) throws F1Exception {
        CellValue v = value(cell(s, row, col, false));
        if (v == null) return 0;
        switch (v.getCellType()) {
            case NUMERIC: return v.getNumberValue();
            case BOOLEAN: return v.getBooleanValue() ? 1 : 0;
            case STRING:
                try {
                    return Double.parseDouble(v.getStringValue().trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            default: return 0;
        }
    }

    /** The value as text: text as it is, numbers in General format. */
    public String getText(int s, int row, int col) throws F1Exception {
        return text(value(cell(s, row, col, false)));
    }

    private String text(CellValue v) {
        if (v == null) return "";
        switch (v.getCellType()) {
            case NUMERIC: return general(v.getNumberValue());
            case STRING: return v.getStringValue();
            case BOOLEAN: return v.getBooleanValue() ? "TRUE" : "FALSE";
            default: return v.formatAsString();
        }
    }

    private String general(double d) {
        return formatter.formatRawCellContents(d, 0, "General");
    }

    /** The text as the cell shows it, through its number format. */
    public String getFormattedText(int s, int row, int col) throws F1Exception {
        HSSFCell c = cell(s, row, col, false);
        CellValue v = value(c);
        if (v == null) return "";
        if (v.getCellType() == CellType.NUMERIC) {
            HSSFCellStyle st = c.getCellStyle();
            String[] sections = st.getDataFormatString().split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
            double d = v.getNumberValue();
            // an empty section shows nothing for its numbers: "d;;" leaves zeros blank
            if (d < 0 && sections.length >= 2 && sections[1].isEmpty() || d == 0 && sections.length >= 3 && sections[2].isEmpty()) return "";
            try {
                return formatter.formatRawCellContents(d, st.getDataFormat(), st.getDataFormatString());
            } catch (RuntimeException e) {
                return general(v.getNumberValue());
            }
        }
        return text(v);
    }

    /** The cell as a user would type it: "=" and the formula, a date as m/d/yyyy, or the value. */
    public String getEntry(int s, int row, int col) throws F1Exception {
        HSSFCell c = cell(s, row, col, false);
        if (c == null) return "";
        switch (c.getCellType()) {
            case FORMULA: return "=" + c.getCellFormula();
            case NUMERIC: {
                double d = c.getNumericCellValue();
                String f = c.getCellStyle().getDataFormatString();
                if (DateUtil.isADateFormat(c.getCellStyle().getDataFormat(), f)) {
                    boolean hasDate = d >= 1, hasTime = d != Math.floor(d);
                    String pattern = (hasDate ? "m/d/yyyy" : "") + (hasDate && hasTime ? " " : "")
                        + (hasTime || !hasDate ? "h:mm:ss AM/PM" : "");
                    return formatter.formatRawCellContents(d, -1, pattern);
                }
                if (f.endsWith("%")) return general(d * 100) + "%";
                return general(d);
            }
            case STRING: return c.getStringCellValue();
            case BOOLEAN: return c.getBooleanCellValue() ? "TRUE" : "FALSE";
            case ERROR: return text(value(c));
            default: return "";
        }
    }

    public String getFormula(int s, int row, int col) throws F1Exception {
        HSSFCell c = cell(s, row, col, false);
        if (c == null) return "";
        return c.getCellType() == CellType.FORMULA ? c.getCellFormula() : getEntry(s, row, col);
    }

    public short getType(int s, int row, int col) throws F1Exception {
        HSSFCell c = cell(s, row, col, false);
        CellValue v = value(c);
        if (v == null) return eTypeEmpty;
        short t;
        switch (v.getCellType()) {
            case NUMERIC: t = eTypeNumber; break;
            case STRING: t = eTypeText; break;
            case BOOLEAN: t = eTypeLogical; break;
            default: t = eTypeError;
        }
        return c.getCellType() == CellType.FORMULA ? (short) -t : t;
    }

    /** The cell with any formula taken out, so that a value written to it replaces the formula. */
    private static HSSFCell plain(HSSFCell c) {
        if (c.getCellType() == CellType.FORMULA) c.setBlank();
        return c;
    }

    public void setNumber(int s, int row, int col, double d) throws F1Exception {
        plain(cell(s, row, col, true)).setCellValue(d);
        changed();
    }

    public void setText(int s, int row, int col, String text) throws F1Exception {
        HSSFCell c = cell(s, row, col, true);
        if (text == null || text.isEmpty()) c.setBlank();
        else plain(c).setCellValue(text);
        changed();
    }

    public void setFormula(int s, int row, int col, String formula) throws F1Exception {
        HSSFCell c = cell(s, row, col, true);
        try {
            c.setCellFormula(formula.startsWith("=") ? formula.substring(1) : formula);
        } catch (RuntimeException e) {
            throw new F1Exception(F1Exception.BAD_FORMULA, "Bad formula: " + formula);
        }
        changed();
    }

    private static final Pattern NUMBER = Pattern.compile("([+-]?)(\\$?)((?:\\d{1,3}(?:,\\d{3})+|\\d*)(?:\\.\\d*)?(?:[eE][+-]?\\d+)?)(%?)");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?(?::(\\d{2}))?\\s*(?:([aApP])[mM]?)?");
    private static final Pattern DATE = Pattern.compile("(\\d{1,2})[/-](\\d{1,2})(?:[/-](\\d{2,4}))?(?:\\s+(.+))?");

    /**
     * Enters text as a user types it: "" empties the cell, "=..." is a formula, TRUE/FALSE a
     * logical, then numbers (with $, thousands separators, %), dates (m/d/yyyy, m/d) and times
     * ("7:30", "7 a", "2:15 pm"), anything else text. A leading apostrophe keeps the rest as text.
     * A number typed as a date, time, percent or currency gives a General cell that format.
     */
    public void setEntry(int s, int row, int col, String entry) throws F1Exception {
        if (entry == null || entry.isEmpty()) {
            HSSFCell c = cell(s, row, col, false);
            if (c != null) c.setBlank();
            changed();
            return;
        }
        if (entry.startsWith("=") && entry.length() > 1) {
            setFormula(s, row, col, entry.substring(1));
            return;
        }
        if (entry.startsWith("'")) {
            setText(s, row, col, entry.substring(1));
            return;
        }
        String t = entry.trim();
        if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
            plain(cell(s, row, col, true)).setCellValue(t.equalsIgnoreCase("TRUE"));
            changed();
            return;
        }
        String[] impliedFormat = new String[1];
        Double d = parseNumber(t, impliedFormat);
        if (d == null) {
            setText(s, row, col, entry);
            return;
        }
        HSSFCell c = plain(cell(s, row, col, true));
        c.setCellValue(d);
        if (impliedFormat[0] != null && c.getCellStyle().getDataFormat() == 0) {
            CellFormat cf = formatOf(c);
            cf.defined = 0;
            cf.setValueFormat(impliedFormat[0]);
            c.setCellStyle(style(formatOf(c).apply(cf)));
        }
        changed();
    }

    /**
     * Enters text as setEntry does and checks the sheet's validation rule for the cell; an entry
     * that breaks it stays only when acceptInvalid says so, else the cell gets its old content
     * back and VALIDATION_FAILED is thrown.
     */
    public void setEntry(int s, int row, int col, String entry, Predicate<String> acceptInvalid) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        if (sh.getDataValidations().isEmpty()) {
            setEntry(s, row, col, entry);
            return;
        }
        CellFormat[][] format = new CellFormat[1][1];
        Object[][] old = snapshot(s, row, col, row, col, eCopyAll, format);
        setEntry(s, row, col, entry);
        DataValidationEvaluator rules = new DataValidationEvaluator(wb, evaluator);
        if (rules.isValidCell(new CellReference(sh.getSheetName(), row, col, false, false)) || acceptInvalid.test(entry)) return;
        put(cell(s, row, col, true), old[0][0], format[0][0], eCopyAll, -1, 0, 0);
        changed();
        throw new F1Exception(F1Exception.VALIDATION_FAILED, "The entry " + entry + " is not valid in this cell.");
    }

    /** The number an entry stands for, or null when it is text. */
    static Double parseNumber(String t, String[] impliedFormat) {
        Matcher m = NUMBER.matcher(t);
        if (m.matches() && m.group(3).matches(".*\\d.*")) {
            double d = Double.parseDouble(m.group(3).replace(",", ""));
            if (m.group(1).equals("-")) d = -d;
            if (!m.group(4).isEmpty()) {
                d /= 100;
                impliedFormat[0] = m.group(3).contains(".") ? "0.00%" : "0%";
            } else if (!m.group(2).isEmpty()) {
                impliedFormat[0] = "$#,##0.00";
            }
            return d;
        }
        Double time = parseTime(t);
        if (time != null) {
            impliedFormat[0] = t.matches(".*[aApP][mM]?") ? "h:mm AM/PM" : "h:mm";
            return time;
        }
        m = DATE.matcher(t);
        if (m.matches()) {
            int month = Integer.parseInt(m.group(1)), day = Integer.parseInt(m.group(2));
            int year = m.group(3) == null ? java.time.LocalDate.now().getYear() : Integer.parseInt(m.group(3));
            if (year < 100) year += year < 30 ? 2000 : 1900;
            Double tm = m.group(4) == null ? Double.valueOf(0) : parseTime(m.group(4));
            if (month < 1 || month > 12 || tm == null) return null;
            try {
                double serial = DateUtil.getExcelDate(java.time.LocalDate.of(year, month, day));
                impliedFormat[0] = m.group(4) == null ? "m/d/yyyy" : "m/d/yyyy h:mm";
                return serial + tm;
            } catch (java.time.DateTimeException e) {
                return null;
            }
        }
        return null;
    }

    /** A time of day as a fraction of a day: "7:30", "7:30:15", "7 a", "7 pm", "12:05 AM". */
    static Double parseTime(String t) {
        Matcher m = TIME.matcher(t.trim());
        if (!m.matches() || (m.group(2) == null && m.group(4) == null)) return null;
        int h = Integer.parseInt(m.group(1));
        int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        if (m.group(4) != null) {
            if (h < 1 || h > 12) return null;
            boolean pm = Character.toLowerCase(m.group(4).charAt(0)) == 'p';
            h = h % 12 + (pm ? 12 : 0);
        }
        if (h > 23 || min > 59 || sec > 59) return null;
        return (h * 3600 + min * 60 + sec) / 86400.0;
    }

    // ---------------------------------------------------------------- formats

    /** The format of one cell. */
    CellFormat formatOf(HSSFCell c) {
        CellFormat cf = formatOf(c == null ? wb.getCellStyleAt(0) : c.getCellStyle());
        if (c != null) {
            HSSFSheet sh = c.getSheet();
            for (CellRangeAddress a : sh.getMergedRegions()) {
                if (a.isInRange(c.getRowIndex(), c.getColumnIndex())) cf.mergeCells = true;
            }
        }
        return cf;
    }

    CellFormat formatOf(HSSFCellStyle st) {
        CellFormat cf = new CellFormat();
        HSSFFont f = st.getFont(wb);
        cf.fontName = f.getFontName();
        cf.fontSize = f.getFontHeight();
        cf.fontColor = rgb(f.getColor(), 0);
        cf.bold = f.getBold();
        cf.pattern = st.getFillPattern().getCode();
        cf.patternFG = rgb(st.getFillForegroundColor(), 0);
        cf.patternBG = rgb(st.getFillBackgroundColor(), 0xFFFFFF);
        cf.topBorder = st.getBorderTop().getCode();
        cf.bottomBorder = st.getBorderBottom().getCode();
        cf.leftBorder = st.getBorderLeft().getCode();
        cf.rightBorder = st.getBorderRight().getCode();
        cf.valueFormat = st.getDataFormatString();
        HorizontalAlignment a = st.getAlignment();
        cf.horizontalAlign = (short) (a == HorizontalAlignment.LEFT ? 1 : a == HorizontalAlignment.CENTER ? 2 : a == HorizontalAlignment.RIGHT ? 3 : 0);
        cf.locked = st.getLocked();
        cf.defined = ~0;
        return cf;
    }

    /** The cell style for a format, made once and shared by every cell that has that format. */
    HSSFCellStyle style(CellFormat cf) {
        String key = cf.styleKey();
        HSSFCellStyle st = styles.get(key);
        if (st != null) return st;
        for (int i = 0; i < wb.getNumCellStyles() && st == null; i++) {
            HSSFCellStyle old = wb.getCellStyleAt(i);
            if (old.getParentStyle() != null || i == 0) {
                if (formatOf(old).styleKey().equals(key)) st = old;
            }
        }
        if (st == null) {
            st = wb.createCellStyle();
            short color = colorIndex(cf.fontColor, HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex(), 0);
            HSSFFont f = wb.findFont(cf.bold, color, (short) cf.fontSize, cf.fontName, false, false,
                HSSFFont.SS_NONE, HSSFFont.U_NONE);
            if (f == null) {
                f = wb.createFont();
                f.setBold(cf.bold);
                f.setColor(color);
                f.setFontHeight((short) cf.fontSize);
                f.setFontName(cf.fontName);
            }
            st.setFont(f);
            st.setFillPattern(FillPatternType.forInt(cf.pattern));
            // an automatic foreground would make HSSF drop the background colour
            st.setFillForegroundColor(colorIndex(cf.patternFG, HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex(), -1));
            st.setFillBackgroundColor(colorIndex(cf.patternBG, HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex(), 0xFFFFFF));
            st.setBorderTop(BorderStyle.valueOf(cf.topBorder));
            st.setBorderBottom(BorderStyle.valueOf(cf.bottomBorder));
            st.setBorderLeft(BorderStyle.valueOf(cf.leftBorder));
            st.setBorderRight(BorderStyle.valueOf(cf.rightBorder));
            st.setDataFormat(wb.createDataFormat().getFormat(cf.valueFormat));
            st.setAlignment(cf.horizontalAlign == 1 ? HorizontalAlignment.LEFT : cf.horizontalAlign == 2
                ? HorizontalAlignment.CENTER : cf.horizontalAlign == 3 ? HorizontalAlignment.RIGHT : HorizontalAlignment.GENERAL);
            st.setLocked(cf.locked);
        }
        styles.put(key, st);
        return st;
    }

    /** RGB of a palette index; the automatic colour gives the default. */
    private int rgb(short index, int automatic) {
        if (index == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) return automatic;
        HSSFColor c = wb.getCustomPalette().getColor(index);
        if (c == null) return automatic;
        short[] t = c.getTriplet();
        return (t[0] << 16) | (t[1] << 8) | t[2];
    }

    /** Palette index of an RGB colour, adding it to the palette when it is not there yet. */
    private short colorIndex(int rgb, short automatic, int automaticRGB) {
        if (rgb == automaticRGB) return automatic;
        HSSFPalette p = wb.getCustomPalette();
        byte r = (byte) (rgb >> 16), g = (byte) (rgb >> 8), b = (byte) rgb;
        HSSFColor c = p.findColor(r, g, b);
        if (c == null) {
            try {
                c = p.addColor(r, g, b);
            } catch (RuntimeException full) {
                c = p.findSimilarColor(r, g, b);
            }
        }
        return c.getIndex();
    }

    /** RGB of entry index (0-55) of the workbook's colour palette. */
    public int getPaletteRGB(int index) throws F1Exception {
        if (index < 0 || index > 55) throw new F1Exception(F1Exception.BAD_ARGUMENT, "Bad palette index " + index);
        return rgb((short) (index + 8), 0);
    }

    /** The attributes that every cell of the range shares; the others are undefined. */
    public CellFormat getCellFormat(int s, int row1, int col1, int row2, int col2) throws F1Exception {
        CellFormat result = null;
        for (int r = row1; r <= row2; r++) {
            for (int c = col1; c <= col2; c++) {
                CellFormat cf = formatOf(cell(s, r, c, false));
                if (cell(s, r, c, false) == null) {
                    HSSFRow row = poiSheet(s).getRow(r);
                    HSSFCellStyle st = row != null && row.getRowStyle() != null ? row.getRowStyle() : poiSheet(s).getColumnStyle(c);
                    if (st != null) cf = formatOf(st);
                }
                if (result == null) result = cf;
                else result.intersect(cf);
            }
        }
        if (result == null) result = formatOf((HSSFCell) null);
        boolean merged = false;
        for (CellRangeAddress a : poiSheet(s).getMergedRegions()) {
            if (a.getFirstRow() == row1 && a.getFirstColumn() == col1 && a.getLastRow() == row2 && a.getLastColumn() == col2) merged = true;
            else if (row1 == row2 && col1 == col2 && a.isInRange(row1, col1)) merged = true;
        }
        result.mergeCells = merged;
        result.defined |= CellFormat.MERGE;
        return result;
    }

    /** Lays the defined attributes of cf over every cell of the range. */
    public void setCellFormat(CellFormat cf, int s, int row1, int col1, int row2, int col2) throws F1Exception {
        int d = cf.defined & ~CellFormat.MERGE;
        if (d != 0) {
            for (int r = row1; r <= row2; r++) {
                for (int c = col1; c <= col2; c++) {
                    HSSFCell cell = cell(s, r, c, true);
                    cell.setCellStyle(style(formatOf(cell.getCellStyle()).apply(cf)));
                }
            }
        }
        if ((cf.defined & CellFormat.MERGE) != 0) {
            HSSFSheet sh = poiSheet(s);
            CellRangeAddress range = new CellRangeAddress(row1, row2, col1, col2);
            boolean exact = false;
            for (int i = sh.getNumMergedRegions() - 1; i >= 0; i--) {
                CellRangeAddress a = sh.getMergedRegion(i);
                if (a.intersects(range)) {
                    if (cf.mergeCells && a.formatAsString().equals(range.formatAsString())) exact = true;
                    else sh.removeMergedRegion(i);
                }
            }
            if (cf.mergeCells && !exact && (row1 != row2 || col1 != col2)) sh.addMergedRegion(range);
        }
        changed();
    }

    /** The merged ranges of sheet s. */
    public List<RangeRef> getMergedRanges(int s) throws F1Exception {
        List<RangeRef> list = new ArrayList<>();
        for (CellRangeAddress a : poiSheet(s).getMergedRegions()) {
            list.add(new RangeRef(sheets.get(s), a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
        }
        return list;
    }

    // ---------------------------------------------------------------- ranges

    public void clearRange(int s, int row1, int col1, int row2, int col2, short how) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        for (int r = row1; r <= Math.min(row2, sh.getLastRowNum()); r++) {
            HSSFRow row = sh.getRow(r);
            if (row == null) continue;
            for (int c = col1; c <= Math.min(col2, Math.max(0, row.getLastCellNum() - 1)); c++) {
                HSSFCell cell = row.getCell(c);
                if (cell == null) continue;
                if ((how & eClearFormats) != 0 && (how & eClearValues) != 0) row.removeCell(cell);
                else if ((how & eClearValues) != 0) cell.setBlank();
                else if ((how & eClearFormats) != 0) cell.setCellStyle(wb.getCellStyleAt(0));
            }
        }
        changed();
    }

    /** Content (formula text in a String[], value, or null) and format of each cell of a range. */
    private Object[][] snapshot(int s, int row1, int col1, int row2, int col2, short how, CellFormat[][] formats) throws F1Exception {
        Object[][] content = new Object[row2 - row1 + 1][col2 - col1 + 1];
        for (int r = 0; r < content.length; r++) {
            for (int c = 0; c < content[r].length; c++) {
                HSSFCell cell = cell(s, row1 + r, col1 + c, false);
                formats[r][c] = formatOf(cell);
                if (cell == null || cell.getCellType() == CellType.BLANK) continue;
                if (cell.getCellType() == CellType.FORMULA && (how & eCopyFormulas) != 0) {
                    content[r][c] = new String[] {cell.getCellFormula()};
                    continue;
                }
                CellValue v = value(cell);
                content[r][c] = v == null ? null : v.getCellType() == CellType.NUMERIC ? (Object) v.getNumberValue()
                    : v.getCellType() == CellType.BOOLEAN ? (Object) v.getBooleanValue()
                    : v.getCellType() == CellType.STRING ? (Object) v.getStringValue() : null;
            }
        }
        return content;
    }

    /** Writes one snapshot cell; a formula from this book has its references moved by dRows, dCols. */
    private void put(HSSFCell cell, Object o, CellFormat format, short how, int s, int dRows, int dCols) throws F1Exception {
        if ((how & eCopyFormats) != 0) cell.setCellStyle(style(format));
        if ((how & (eCopyValues | eCopyFormulas)) == 0) return;
        if (o == null) cell.setBlank();
        else if (o instanceof String[]) {
            String f = ((String[]) o)[0];
            if (s >= 0) f = moveFormula(f, s, dRows, dCols);
            try {
                cell.setCellFormula(f);
            } catch (RuntimeException e) {
                // from another book, a formula naming what this book lacks shows as an unknown name
                if (s < 0) plain(cell).setCellErrorValue(org.apache.poi.ss.usermodel.FormulaError.NAME);
                else throw new F1Exception(F1Exception.BAD_FORMULA, "Bad formula: " + f);
            }
        } else if (o instanceof Double) plain(cell).setCellValue((Double) o);
        else if (o instanceof Boolean) plain(cell).setCellValue((Boolean) o);
        else plain(cell).setCellValue((String) o);
    }

    /**
     * Copies the source range onto the destination range; a smaller source is repeated across
     * the destination. how: eCopyFormulas keeps formulas (their relative references moved with
     * the copy), eCopyValues copies values (a formula's result where formulas are not copied),
     * eCopyFormats copies the cell formats.
     */
    public void copyRange(int ds, int dRow1, int dCol1, int dRow2, int dCol2, Book src, int ss,
                          int sRow1, int sCol1, int sRow2, int sCol2, short how) throws F1Exception {
        int rows = sRow2 - sRow1 + 1, cols = sCol2 - sCol1 + 1;
        if (dRow2 - dRow1 + 1 < rows) dRow2 = dRow1 + rows - 1;
        if (dCol2 - dCol1 + 1 < cols) dCol2 = dCol1 + cols - 1;
        // read everything first, so that overlapping source and destination copy what was there
        CellFormat[][] formats = new CellFormat[rows][cols];
        Object[][] content = src.snapshot(ss, sRow1, sCol1, sRow2, sCol2, how, formats);
        for (int r = dRow1; r <= dRow2; r++) {
            for (int c = dCol1; c <= dCol2; c++) {
                int ir = (r - dRow1) % rows, ic = (c - dCol1) % cols;
                put(cell(ds, r, c, true), content[ir][ic], formats[ir][ic], how, src == this ? ss : -1,
                    r - (sRow1 + ir), c - (sCol1 + ic));
            }
        }
        changed();
    }

    /** The formula with its relative references moved by the given rows and columns. */
    public String moveFormula(String formula, int s, int dRows, int dCols) {
        if (dRows == 0 && dCols == 0) return formula;
        HSSFEvaluationWorkbook ew = HSSFEvaluationWorkbook.create(wb);
        Ptg[] ptgs = FormulaParser.parse(formula, ew, FormulaType.CELL, s);
        for (Ptg p : ptgs) {
            if (p instanceof RefPtgBase) {
                RefPtgBase ref = (RefPtgBase) p;
                if (ref.isRowRelative()) ref.setRow(clamp(ref.getRow() + dRows, MAX_ROW));
                if (ref.isColRelative()) ref.setColumn(clamp(ref.getColumn() + dCols, MAX_COL));
            } else if (p instanceof AreaPtgBase) {
                AreaPtgBase a = (AreaPtgBase) p;
                if (a.isFirstRowRelative()) a.setFirstRow(clamp(a.getFirstRow() + dRows, MAX_ROW));
                if (a.isLastRowRelative()) a.setLastRow(clamp(a.getLastRow() + dRows, MAX_ROW));
                if (a.isFirstColRelative()) a.setFirstColumn(clamp(a.getFirstColumn() + dCols, MAX_COL));
                if (a.isLastColRelative()) a.setLastColumn(clamp(a.getLastColumn() + dCols, MAX_COL));
            }
        }
        return FormulaRenderer.toFormulaString(ew, ptgs);
    }

    private static int clamp(int v, int max) { return Math.max(0, Math.min(max, v)); }

    /** Removes the range; the cells below (or right of it, or the whole rows or columns) move in. */
    public void deleteRange(int s, int row1, int col1, int row2, int col2, short shift) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        int n;
        switch (shift) {
            case eShiftRows:
                n = row2 - row1 + 1;
                for (int r = row1; r <= row2; r++) {
                    if (sh.getRow(r) != null) sh.removeRow(sh.getRow(r));
                }
                if (row2 < sh.getLastRowNum()) sh.shiftRows(row2 + 1, sh.getLastRowNum(), -n, true, false);
                break;
            case eShiftColumns:
                n = col2 - col1 + 1;
                clearRange(s, 0, col1, MAX_ROW, col2, eClearAll);
                if (col2 < lastCol(sh)) sh.shiftColumns(col2 + 1, lastCol(sh), -n);
                break;
            case eShiftVertical:
                moveCells(s, row2 + 1, col1, sh.getLastRowNum(), col2, row1 - row2 - 1, 0);
                break;
            default:
                moveCells(s, row1, col2 + 1, row2, MAX_COL, 0, col1 - col2 - 1);
        }
        changed();
    }

    /** Makes room at the range; the cells there (or the whole rows or columns) move down or right. */
    public void insertRange(int s, int row1, int col1, int row2, int col2, short shift) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        switch (shift) {
            case eShiftRows: {
                int n = row2 - row1 + 1;
                if (row1 <= sh.getLastRowNum()) sh.shiftRows(row1, sh.getLastRowNum(), n, true, false);
                // the new rows take the formats of the row above, as typed rows would
                HSSFRow above = row1 > 0 ? sh.getRow(row1 - 1) : null;
                for (int r = row1; above != null && r <= row2; r++) {
                    HSSFRow row = sh.createRow(r);
                    row.setHeight(above.getHeight());
                    for (int c = 0; c < above.getLastCellNum(); c++) {
                        if (above.getCell(c) != null) row.createCell(c).setCellStyle(above.getCell(c).getCellStyle());
                    }
                }
                break;
            }
            case eShiftColumns:
                if (col1 <= lastCol(sh)) sh.shiftColumns(col1, lastCol(sh), col2 - col1 + 1);
                break;
            case eShiftVertical:
                moveCells(s, row1, col1, sh.getLastRowNum(), col2, row2 - row1 + 1, 0);
                break;
            default:
                moveCells(s, row1, col1, row2, lastCol(sh), 0, col2 - col1 + 1);
        }
        changed();
    }

    /** Moves the cells of a range by the given rows and columns, formats and all. */
    private void moveCells(int s, int row1, int col1, int row2, int col2, int dRows, int dCols) throws F1Exception {
        if (row2 < row1 || col2 < col1) return;
        col2 = Math.min(col2, lastCol(poiSheet(s)));
        row2 = Math.min(row2, poiSheet(s).getLastRowNum());
        if (row2 < row1 || col2 < col1) return;
        int rows = row2 - row1 + 1, cols = col2 - col1 + 1;
        Object[][] saved = new Object[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) saved[r][c] = cell(s, row1 + r, col1 + c, false);
        }
        // copy cell by cell in an order that never overwrites a cell not yet moved
        int rStart = dRows > 0 ? rows - 1 : 0, rStep = dRows > 0 ? -1 : 1;
        int cStart = dCols > 0 ? cols - 1 : 0, cStep = dCols > 0 ? -1 : 1;
        for (int r = rStart; r >= 0 && r < rows; r += rStep) {
            for (int c = cStart; c >= 0 && c < cols; c += cStep) {
                int tr = row1 + r + dRows, tc = col1 + c + dCols;
                if (tr < 0 || tc < 0 || tr > MAX_ROW || tc > MAX_COL) continue;
                copyRange(s, tr, tc, tr, tc, this, s, row1 + r, col1 + c, row1 + r, col1 + c, eCopyAll);
            }
        }
        // what was uncovered is empty now
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int sr = row1 + r - dRows, sc = col1 + c - dCols;
                if (sr >= row1 && sr <= row2 && sc >= col1 && sc <= col2) continue;
                if (saved[r][c] != null) {
                    HSSFCell old = (HSSFCell) saved[r][c];
                    if (old.getRow().getCell(old.getColumnIndex()) == old) old.getRow().removeCell(old);
                }
            }
        }
    }

    /**
     * Sorts the rows (byRows) or columns of a range. Each key is the 1-based position of the
     * column (or row) within the range to sort on, negative for descending, 0 for none. Empty
     * cells sort last, numbers before text.
     */
    public void sort(int s, int row1, int col1, int row2, int col2, boolean byRows, int[] keys) throws F1Exception {
        int n = byRows ? row2 - row1 + 1 : col2 - col1 + 1;
        int width = byRows ? col2 - col1 + 1 : row2 - row1 + 1;
        Integer[] order = new Integer[n];
        Object[][] sortValues = new Object[n][];
        for (int i = 0; i < n; i++) {
            order[i] = i;
            sortValues[i] = new Object[keys.length];
            for (int k = 0; k < keys.length; k++) {
                int key = Math.abs(keys[k]) - 1;
                if (key < 0 || key >= width) continue;
                int r = byRows ? row1 + i : row1 + key, c = byRows ? col1 + key : col1 + i;
                CellValue v = value(cell(s, r, c, false));
                sortValues[i][k] = v == null ? null : v.getCellType() == CellType.NUMERIC ? (Object) v.getNumberValue() : text(v).toLowerCase(Locale.US);
            }
        }
        Comparator<Integer> cmp = (a, b) -> {
            for (int k = 0; k < keys.length; k++) {
                Object x = sortValues[a][k], y = sortValues[b][k];
                if (x == null && y == null) continue;
                if (x == null) return 1;
                if (y == null) return -1;
                int res;
                if (x instanceof Double && y instanceof Double) res = Double.compare((Double) x, (Double) y);
                else if (x instanceof Double) res = -1;
                else if (y instanceof Double) res = 1;
                else res = ((String) x).compareTo((String) y);
                if (res != 0) return keys[k] < 0 ? -res : res;
            }
            return Integer.compare(a, b);
        };
        Arrays.sort(order, cmp);
        CellFormat[][] formats = new CellFormat[row2 - row1 + 1][col2 - col1 + 1];
        Object[][] content = snapshot(s, row1, col1, row2, col2, eCopyAll, formats);
        for (int i = 0; i < n; i++) {
            int from = order[i];
            for (int k = 0; k < width; k++) {
                int r = byRows ? i : k, c = byRows ? k : i, fr = byRows ? from : k, fc = byRows ? k : from;
                put(cell(s, row1 + r, col1 + c, true), content[fr][fc], formats[fr][fc], eCopyAll, s, r - fr, c - fc);
            }
        }
        changed();
    }

    /** First cell of the range (by rows) whose shown text holds what; flags: 1 match case, 2 whole cell. */
    public FindReplaceInfo findFirst(int s1, int row1, int col1, int s2, int row2, int col2, String what, int flags) throws F1Exception {
        boolean matchCase = (flags & 1) != 0, whole = (flags & 2) != 0;
        String w = matchCase ? what : what.toLowerCase(Locale.US);
        for (int s = s1; s <= s2; s++) {
            HSSFSheet sh = poiSheet(s);
            for (int r = row1; r <= Math.min(row2, sh.getLastRowNum()); r++) {
                if (sh.getRow(r) == null) continue;
                for (int c = col1; c <= col2; c++) {
                    if (sh.getRow(r).getCell(c) == null) continue;
                    String t = getFormattedText(s, r, c);
                    if (!matchCase) t = t.toLowerCase(Locale.US);
                    if (whole ? t.equals(w) : t.contains(w)) return new FindReplaceInfo(s, r, c);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- rows and columns

    public void setRowHidden(int s, int row1, int row2, boolean hidden) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        for (int r = row1; r <= row2; r++) {
            HSSFRow row = sh.getRow(r);
            if (row == null) {
                if (!hidden) continue;
                row = sh.createRow(r);
            }
            row.setZeroHeight(hidden);
        }
    }

    public boolean isRowHidden(int s, int row) throws F1Exception {
        HSSFRow r = poiSheet(s).getRow(row);
        return r != null && r.getZeroHeight();
    }

    public void setColHidden(int s, int col1, int col2, boolean hidden) throws F1Exception {
        for (int c = col1; c <= col2; c++) poiSheet(s).setColumnHidden(c, hidden);
    }

    public boolean isColHidden(int s, int col) throws F1Exception { return poiSheet(s).isColumnHidden(col); }

    /** Row height in twips; 0 for a hidden row. */
    public int getRowHeight(int s, int row) throws F1Exception {
        HSSFRow r = poiSheet(s).getRow(row);
        if (r == null) return poiSheet(s).getDefaultRowHeight();
        return r.getZeroHeight() ? 0 : r.getHeight();
    }

    public void setRowHeight(int s, int row1, int row2, int height) throws F1Exception {
        HSSFSheet sh = poiSheet(s);
        for (int r = row1; r <= row2; r++) {
            HSSFRow row = sh.getRow(r) == null ? sh.createRow(r) : sh.getRow(r);
            row.setHeight((short) height);
        }
    }

    /** Column width in 1/256 of a character. */
    public int getColWidth(int s, int col) throws F1Exception { return poiSheet(s).getColumnWidth(col); }

    public void setColWidth(int s, int col, int width) throws F1Exception {
        poiSheet(s).setColumnWidth(col, Math.max(0, Math.min(255 * 256, width)));
    }

    // ---------------------------------------------------------------- sheets

    /** Inserts count empty sheets at index; they take the next free "SheetN" names. */
    public void insertSheets(int index, int count) {
        for (int i = 0; i < count; i++) {
            int n = wb.getNumberOfSheets() + 1;
            while (wb.getSheet("Sheet" + n) != null) n++;
            HSSFSheet sh = wb.createSheet("Sheet" + n);
            wb.setSheetOrder(sh.getSheetName(), index + i);
            sheets.add(index + i, new Sheet(this, sh));
        }
        changed();
    }

    public void deleteSheets(int index, int count) throws F1Exception {
        if (count >= sheets.size()) {
            throw new F1Exception(F1Exception.CANNOT_DELETE_LAST_VISIBLE_SHEET, "Cannot delete the last sheet");
        }
        for (int i = 0; i < count; i++) {
            wb.removeSheetAt(index);
            sheets.remove(index);
        }
        changed();
    }

    /**
     * Names a sheet. A name that a workbook file could not hold (over 31 characters, or with one
     * of []:*?/\) is kept as the sheet's name while its formulas refer to it by a cleaned-up one.
     */
    public void setSheetName(int s, String name) throws F1Exception {
        int other = sheetIndex(name);
        if (other >= 0 && other != s || name.isEmpty()) {
            throw new F1Exception(F1Exception.DUPLICATE_SHEET_NAME, "There is already a sheet named " + name);
        }
        poiSheet(s);
        Sheet sheet = sheets.get(s);
        String poiName = name.replaceAll("[\\[\\]:*?/\\\\]", "_");
        poiName = poiName.substring(0, Math.min(31, poiName.length()));
        for (int n = 2; wb.getSheetIndex(poiName) >= 0 && wb.getSheetIndex(poiName) != s; n++) {
            poiName = poiName.substring(0, Math.min(28, poiName.length())) + "~" + n;
        }
        wb.setSheetName(s, poiName);
        sheet.name = poiName.equals(name) ? null : name;
    }

    /** Index of the sheet with this name (as set, or as formulas write it), or -1. */
    public int sheetIndex(String name) {
        for (int i = 0; i < sheets.size(); i++) {
            if (sheets.get(i).getName().equalsIgnoreCase(name)) return i;
        }
        return wb.getSheetIndex(name);
    }

    // ---------------------------------------------------------------- defined names

    /** The formula a name stands for ("Sheet!Name" for a name local to a sheet), without "=". */
    public String getDefinedName(String name) throws F1Exception {
        int bang = name.lastIndexOf('!');
        if (bang > 0) {
            int s = sheetIndex(name.substring(0, bang).replace("'", ""));
            String local = name.substring(bang + 1);
            String builtIn = s >= 0 ? sheets.get(s).builtInName(local) : null;
            if (builtIn != null) {
                if (builtIn.isEmpty()) throw new F1Exception(F1Exception.UNABLE_TO_FIND_NAME, "No name " + name);
                return builtIn;
            }
            HSSFName n = s < 0 ? null : wb.getName(local) == null ? null : findName(local, s);
            if (n == null) throw new F1Exception(F1Exception.UNABLE_TO_FIND_NAME, "No name " + name);
            return n.getRefersToFormula();
        }
        HSSFName n = findName(name, -1);
        if (n == null) throw new F1Exception(F1Exception.UNABLE_TO_FIND_NAME, "No name " + name);
        return n.getRefersToFormula();
    }

    private HSSFName findName(String name, int sheet) {
        for (HSSFName n : wb.getAllNames()) {
            if (n.getNameName().equalsIgnoreCase(name) && n.getSheetIndex() == sheet && !n.isFunctionName()) return n;
        }
        return null;
    }

    /** A sheet name as a formula writes it, quoted where it needs to be. */
    public static String quoteSheetName(String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_.]*") ? name : "'" + name.replace("'", "''") + "'";
    }

    /** Defines (or redefines) a name; "Sheet!Name" makes it local to that sheet. */
    public void setDefinedName(String name, String formula) throws F1Exception {
        if (formula.startsWith("=")) formula = formula.substring(1);
        int sheet = -1;
        String local = name;
        int bang = name.lastIndexOf('!');
        if (bang > 0) {
            sheet = sheetIndex(name.substring(0, bang).replace("'", ""));
            local = name.substring(bang + 1);
            if (sheet < 0) throw new F1Exception(F1Exception.INVALID_NAME, "No sheet for " + name);
        }
        try {
            if (sheet >= 0 && sheets.get(sheet).setBuiltInName(local, formula)) return;
            HSSFName n = findName(local, sheet);
            if (n == null) {
                n = wb.createName();
                n.setNameName(local);
                if (sheet >= 0) n.setSheetIndex(sheet);
            }
            n.setRefersToFormula(formula);
        } catch (RuntimeException e) {
            throw new F1Exception(F1Exception.INVALID_NAME, "Cannot define " + name + " as " + formula + ": " + e.getMessage());
        }
        changed();
    }

    public int getDefinedNameCount() {
        return allNames().size();
    }

    /** Name number index, from 1: "Name", or "Sheet!Name" for a name local to a sheet. */
    public String getDefinedName(int index) throws F1Exception {
        List<String> names = allNames();
        if (index < 1 || index > names.size()) throw new F1Exception(F1Exception.BAD_ARGUMENT, "No name number " + index);
        return names.get(index - 1);
    }

    /** Every defined name: the workbook's, then each sheet's print area and print titles. */
    private List<String> allNames() {
        List<String> names = new ArrayList<>();
        for (HSSFName n : wb.getAllNames()) {
            if (n.isFunctionName()) continue;
            names.add(n.getSheetIndex() >= 0 ? quoteSheetName(sheets.get(n.getSheetIndex()).getName()) + "!" + n.getNameName() : n.getNameName());
        }
        for (Sheet sh : sheets) {
            if (sh.printArea != null) names.add(quoteSheetName(sh.getName()) + "!Print_Area");
            if (sh.printTitles != null) names.add(quoteSheetName(sh.getName()) + "!Print_Titles");
        }
        return names;
    }

    /** A reference formula ("Sheet!$A$1:$B$2", "A1", or a defined name) as a RangeRef. */
    public RangeRef formulaToRangeRef(String formula, int currentSheet) throws F1Exception {
        String f = formula.startsWith("=") ? formula.substring(1) : formula;
        if (f.indexOf(',') > 0) f = f.substring(0, f.indexOf(','));
        try {
            AreaReference ar = new AreaReference(f, org.apache.poi.ss.SpreadsheetVersion.EXCEL97);
            CellReference a = ar.getFirstCell(), b = ar.getLastCell();
            int s = a.getSheetName() == null ? currentSheet : sheetIndex(a.getSheetName());
            if (s < 0) throw new F1Exception(F1Exception.BAD_FORMULA, "No sheet in " + formula);
            int r2 = b.getRow() < 0 ? MAX_ROW : b.getRow(), c2 = b.getCol() < 0 ? MAX_COL : b.getCol();
            return new RangeRef(sheets.get(s), Math.max(0, a.getRow()), Math.max(0, (int) a.getCol()), r2, c2);
        } catch (RuntimeException e) {
            HSSFName n = findName(f, -1);
            if (n != null && !n.getRefersToFormula().equals(f)) return formulaToRangeRef(n.getRefersToFormula(), currentSheet);
            throw new F1Exception(F1Exception.BAD_FORMULA, "Not a reference: " + formula);
        }
    }

    // ---------------------------------------------------------------- print settings

    public void setPrintArea(int s, int row1, int col1, int row2, int col2) throws F1Exception {
        poiSheet(s);
        sheets.get(s).printArea = new AreaReference(new CellReference(row1, col1, true, true), new CellReference(row2, col2, true, true),
            org.apache.poi.ss.SpreadsheetVersion.EXCEL97).formatAsString();
    }

    /** Print titles: the rows of the range, or its columns when it spans whole columns. */
    public void setPrintTitles(int s, int row1, int col1, int row2, int col2, boolean rows) throws F1Exception {
        poiSheet(s);
        sheets.get(s).printTitles = rows ? "$" + (row1 + 1) + ":$" + (row2 + 1)
            : "$" + CellReference.convertNumToColString(col1) + ":$" + CellReference.convertNumToColString(col2);
    }

    public void addRowPageBreak(int s, int row) throws F1Exception { poiSheet(s).setRowBreak(row - 1); }

    public void removeRowPageBreak(int s, int row) throws F1Exception { poiSheet(s).removeRowBreak(row - 1); }

    /** First row at or after row that starts a new page, or -1. */
    public int getNextRowPageBreak(int s, int row) throws F1Exception {
        for (int b : poiSheet(s).getRowBreaks()) {
            if (b + 1 >= row) return b + 1;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files

    public void recalc() {
        changed();
        for (Sheet sh : sheets) {
            for (org.apache.poi.ss.usermodel.Row row : sh.poi) {
                for (org.apache.poi.ss.usermodel.Cell c : row) {
                    if (c.getCellType() == CellType.FORMULA) {
                        try {
                            evaluator.evaluateFormulaCell(c);
                        } catch (RuntimeException e) {
                            // an unevaluable formula shows its error value when read
                        }
                    }
                }
            }
        }
    }

    public void read(java.io.InputStream in, String password, String name) throws F1Exception, java.io.IOException {
        VtsFile.read(this, in, password);
        fileName = name;
    }

    public void write(java.io.OutputStream out, WriteParams params) throws F1Exception, java.io.IOException {
        // an .xls file keeps each formula's value, for readers that do not recalculate
        if (params.getFileType() == WriteParams.eFileExcel97) recalc();
        VtsFile.write(this, out, params);
    }

    // ---------------------------------------------------------------- called by com.f1j.calc and com.f1j.data

    private com.f1j.util.Group group;

    /** The Group of the book: its locale, formatters and lock; made on first use. */
    public com.f1j.util.Group getGroup() {
        if (group == null) group = new com.f1j.util.Group();
        return group;
    }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Controller, GRChart)

    /** Works every formula out again, with nothing kept from before. */
    public void forceRecalc() {
        evaluator.clearAllCachedResultValues();
        recalc();
    }

    /** The reference of a cell, its row and column absolute or not: A1, $A$1, A$1, $A1. */
    public String formatRCNr(int row, int col, boolean absRow, boolean absCol) {
        return new CellReference(row, col, absRow, absCol).formatAsString();
    }

    public AutoFiller getAutoFiller() {
        return new AutoFiller();
    }

    /** The font of the book's default cell format. */
    public com.f1j.paint.FontSpec getDefaultFont() {
        HSSFFont f = wb.getCellStyleAt(0).getFont(wb);
        return new com.f1j.paint.FontSpec(f.getFontName(), f.getFontHeight(), f.getBold(), f.getItalic());
    }

    /** The book's name: its file's name without the folder, or "Book" for a book never read. */
    public String getName() {
        return fileName == null ? "Book" : new java.io.File(fileName).getName();
    }

    public String getVersionString() {
        return "com.f1j.spreadsheet stand-in on Apache POI " + org.apache.poi.Version.getVersion();
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.spreadsheet

    /** The built-in number formats of a category (Format.eValueFormatType...). */
    public String[] getValueFormats(int type, com.f1j.util.BasicLocaleInfo locale) {
        List<String> found = new ArrayList<>();
        for (String f : org.apache.poi.ss.usermodel.BuiltinFormats.getAll()) {
            if (f != null && !f.startsWith("reserved") && com.f1j.util.CellFormat.valueFormatType(f) == type) found.add(f);
        }
        return found.toArray(new String[0]);
    }

    /** The data sources of the workbook: a plain Book has none (a BookImpl's are its JBook's). */
    public com.f1j.data.DataSourceCollection getDataSourceCollection() {
        return null;
    }
}
