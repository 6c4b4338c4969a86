/*
 * Stand-in for the spreadsheet component's BookImpl: the workbook as the engine's parser and the
 * data ranges see it. It is a Book whose sheets are SheetImpls (sheets, by sheet number), with
 * its names looked up as DefinedNames, the lock of its Group, a modified flag and the data ranges
 * of all its sheets.
 */
package com.f1j.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.F1Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BookImpl extends Book {
    public SheetImpl[] sheets;
    private boolean modified;

    void attach(HSSFWorkbook w) {
        super.attach(w);
        adoptSheets();
    }

    public void insertSheets(int index, int count) {
        super.insertSheets(index, count);
        adoptSheets();
    }

    public void deleteSheets(int index, int count) throws F1Exception {
        super.deleteSheets(index, count);
        adoptSheets();
    }

    /** Makes every sheet of the book a SheetImpl and lists them by number. */
    private void adoptSheets() {
        for (int i = 0; i < super.sheets.size(); i++) {
            if (!(super.sheets.get(i) instanceof SheetImpl)) {
                super.sheets.set(i, new SheetImpl(this, super.sheets.get(i).poi));
            }
        }
        sheets = super.sheets.toArray(new SheetImpl[0]);
    }

    public void getLock() {
        getGroup().getLock();
    }

    public void releaseLock() {
        getGroup().releaseLock();
    }

    public void setModified(boolean modified) { this.modified = modified; }

    /**
     * The name as it is defined for the scope sheet, else for the whole book; null when it is
     * not defined.
     */
    public DefinedName findName(String name, SheetImpl scope) {
        HSSFName found = null;
        for (HSSFName n : wb.getAllNames()) {
            if (n.getNameName().equalsIgnoreCase(name) && !n.isFunctionName()) {
                if (scope != null && n.getSheetIndex() == scope.getSheetNumber()) {
                    found = n;
                    break;
                }
                if (n.getSheetIndex() == -1) found = n;
            }
        }
        return found == null ? null : new DefinedName(found.getNameName(), found.getRefersToFormula());
    }

    /**
     * Defines a name, local to sheet when one is given; a null formula defines the name without
     * a definition. The row and column are those the formula's relative parts refer from.
     */
    public void defineName(SheetImpl sheet, String description, int row, int col, String name, String formula,
                           BasicLocaleInfo locale) throws F1Exception {
        if (formula != null) {
            setDefinedName(sheet == null ? name : quoteSheetName(sheet.getName()) + "!" + name, formula);
            return;
        }
        try {
            HSSFName n = wb.createName();
            n.setNameName(name);
            if (sheet != null) n.setSheetIndex(sheet.getSheetNumber());
            if (description != null) n.setComment(description);
        } catch (RuntimeException e) {
            throw new F1Exception(F1Exception.INVALID_NAME, "Cannot define " + name + ": " + e.getMessage());
        }
    }

    /** Deletes a name, "Sheet!Name" for one local to a sheet. */
    public void deleteDefinedName(String name) throws F1Exception {
        int sheet = -1;
        int bang = name.lastIndexOf('!');
        if (bang > 0) {
            sheet = wb.getSheetIndex(name.substring(0, bang).replace("'", ""));
            name = name.substring(bang + 1);
        }
        for (HSSFName n : wb.getAllNames()) {
            if (n.getNameName().equalsIgnoreCase(name) && n.getSheetIndex() == sheet) {
                wb.removeName(n);
                return;
            }
        }
        throw new F1Exception(F1Exception.UNABLE_TO_FIND_NAME, "No name " + name);
    }

    /** The data ranges of all sheets, in sheet order. */
    public DataRange[] getDataRanges() {
        List<DataRange> all = new ArrayList<>();
        for (SheetImpl s : sheets) {
            DataRange[] r = s.getDataRangeCollection().get();
            if (r != null) {
                for (DataRange d : r) all.add(d);
            }
        }
        return all.toArray(new DataRange[0]);
    }

    /**
     * The grouping of the data ranges: one {table, name, label} per grouped field, the field
     * being matched by name alone (no table).
     */
    public String[][] getGroups() {
        List<String[]> groups = new ArrayList<>();
        for (DataRange d : getDataRanges()) {
            String[] fields = d.getGroupedFields();
            if (fields != null) {
                for (String f : fields) groups.add(new String[] {null, f, f});
            }
        }
        return groups.toArray(new String[0][]);
    }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Cell, Controller, GRChart, the sheet objects, records)

    /** The book's pools: its fonts, cell formats and number formats. */
    public final SharedObjects fontTable = new SharedObjects();
    public final SharedObjects formatPool = new SharedObjects();
    public final SharedObjects formats = new SharedObjects();
    /** The copy context of copies within one book. */
    public static final com.f1j.util.CopyInfo defaultCopyInfo = new com.f1j.util.CopyInfo();
    /** What the book calculates with. */
    public final Environment environment = new Environment(this);
    /** Held while a drawing object of the book changes. */
    final java.util.concurrent.locks.ReentrantLock objectLock = new java.util.concurrent.locks.ReentrantLock();
    /** The views that show the book; the current one has the focus. */
    public final BookListeners bookListeners = new BookListeners();
    /** A hidden book (one only other books refer to). */
    public boolean hidden;
    private com.f1j.util.Group ownGroup;

    public BookImpl() {
    }

    /** A book of the group's locale. */
    public BookImpl(com.f1j.util.Group group) {
        ownGroup = group;
    }

    public com.f1j.util.Group getGroup() {
        return ownGroup != null ? ownGroup : super.getGroup();
    }

    /** The views of a book, in the order they got the focus. */
    public static class BookListeners {
        private final List<View> views = new ArrayList<>();

        /** v shows the book (again the latest to do so). */
        public void add(View v) {
            views.remove(v);
            views.add(v);
        }

        /** The view that had the focus last, or null. */
        public View getCurrentBookListener() {
            return views.isEmpty() ? null : views.get(views.size() - 1);
        }
    }

    public CellCopyInfo createCopyInfo(SheetImpl target, SheetImpl source) {
        return new CellCopyInfo(target, source);
    }

    public CopyContext createCopyContext(SheetImpl target, SheetImpl source) {
        return new CopyContext(target, source);
    }

    /** Brings formula results up to date; results are worked out when read, so this recalculates. */
    public void checkRecalc() {
        recalc();
    }

    public void recalc(boolean always) {
        recalc();
    }

    /** A drawing object's value changed (and with it its linked cell): the book is modified. */
    public void controlChanged(GRObject o) {
        setModified(true);
    }

    /** The book's default number formatter (General). */
    public com.f1j.util.CellFormatter getFormatter() {
        if (formats.list.isEmpty()) formats.intern(new com.f1j.util.CellFormatter(0, false));
        return (com.f1j.util.CellFormatter) formats.get(0);
    }

    /** The palette of the book's colours. */
    public com.f1j.paint.Palette getPalette() {
        com.f1j.paint.Palette p = new com.f1j.paint.Palette();
        org.apache.poi.hssf.usermodel.HSSFPalette hp = wb.getCustomPalette();
        for (int i = 8; i < 64; i++) {
            org.apache.poi.hssf.util.HSSFColor c = hp.getColor((short) i);
            if (c != null) {
                short[] t = c.getTriplet();
                p.setColor(i, t[0] << 16 | t[1] << 8 | t[2]);
            }
        }
        return p;
    }

    /** The built-in number formats of a category (Format.eValueFormatType...). */
    public String[] getValueFormats(int type, BasicLocaleInfo locale) {
        List<String> found = new ArrayList<>();
        for (String f : org.apache.poi.ss.usermodel.BuiltinFormats.getAll()) {
            if (f != null && !f.startsWith("reserved") && com.f1j.util.CellFormat.valueFormatType(f) == type) found.add(f);
        }
        return found.toArray(new String[0]);
    }

    /** The font of the model's font index, as the shared FontSpec of the font table. */
    public com.f1j.paint.FontSpec getFont(int index) {
        org.apache.poi.hssf.usermodel.HSSFFont f = wb.getFontAt(index < wb.getNumberOfFontsAsInt() ? index : 0);
        com.f1j.paint.FontSpec fs = new com.f1j.paint.FontSpec(f.getFontName(), f.getFontHeight(), f.getBold(), f.getItalic());
        fs.underline = f.getUnderline() != 0;
        fs.strikeout = f.getStrikeout();
        fs.color = f.getColor() == org.apache.poi.hssf.usermodel.HSSFFont.COLOR_NORMAL ? 0 : f.getColor();
        return (com.f1j.paint.FontSpec) fontTable.intern(fs);
    }

    /** The number format string of the model's format index. */
    public String getNumberFormat(int index, int type, boolean builtIn) {
        String f = wb.createDataFormat().getFormat((short) index);
        return f == null ? "General" : f;
    }

    /** The format of a range of sheet s1 (the first of the sheets s1 to s2). */
    public CellFormat getCellFormat(int s1, int row1, int col1, int s2, int row2, int col2) throws F1Exception {
        return getCellFormat(s1, row1, col1, row2, col2);
    }

    /** Back to a new book of one empty sheet. */
    public void initBook() {
        HSSFWorkbook w = new HSSFWorkbook();
        w.createSheet("Sheet1");
        attach(w);
    }

    /** Reads a book kept in bytes. */
    public void readFromBlob(byte[] blob) throws F1Exception, java.io.IOException {
        read(new java.io.ByteArrayInputStream(blob), null, null);
    }

    public void read(String path) throws F1Exception, java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            read(in, null, path);
        }
    }

    /** Writes the one sheet as a book of its own, of file type type (11 .xls, 13 .vts). */
    public void write(SheetImpl sheet, String path, short type) throws F1Exception, java.io.IOException {
        BookImpl one = new BookImpl();
        one.setSheetName(0, sheet.getName());
        int rows = sheet.poi.getLastRowNum(), cols = lastCol(sheet.poi);
        one.copyRange(0, 0, 0, rows, cols, this, sheet.getIndex(), 0, 0, rows, cols, eCopyAll);
        WriteParams params = new WriteParams();
        params.setFileType(type);
        java.io.File f = new java.io.File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(f)) {
            one.write(out, params);
        }
    }

    /** The folder of the book's file, or the working directory. */
    public String getWorkingPath() {
        String name = getFileName();
        java.io.File dir = name == null ? null : new java.io.File(name).getAbsoluteFile().getParentFile();
        return dir != null ? dir.getPath() : System.getProperty("user.dir");
    }

    /** Reads the cells of every sheet into its rows (for a CellIterator). */
    void loadCells() {
        for (SheetImpl s : sheets) s.loadRows();
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer and com.f1j.swing.spreadsheet

    /** Where the book's targets of later calls (a refresh of its data...) are told of them. */
    public static class Notifier {
        private final List<com.f1j.util.CallbackTarget> targets = new ArrayList<>();

        public void addTarget(com.f1j.util.CallbackTarget t) { targets.add(t); }

    }

    private final Notifier notifier = new Notifier();
    private com.f1j.data.FormatOptions formatOptions = new com.f1j.data.FormatOptions();
    private String workingPath;

    public Notifier getNotifier() { return notifier; }
    public void setFormatOptions(com.f1j.data.FormatOptions options) { formatOptions = options; }

    /** The folder the book's relative file names are read from (BookResources.getUrl). */
    public void setWorkingPath(String path) { workingPath = path; }
    String getOwnWorkingPath() { return workingPath != null ? workingPath : getWorkingPath(); }

    /** The defined name name and the kind of what it refers to; null where there is none. */
    public NameEntry findNameEntry(String name) {
        try {
            String formula = getDefinedName(name);
            if (formula == null) return null;
            RangeRef r = formulaToRangeRef(formula, 0);
            Sheet s = r.getSheet1() != null ? r.getSheet1() : getSheet(0);
            int i = sheetIndex(s.getName());
            short type = getType(i, r.getRow1(), r.getCol1());
            short category = getCellFormat(i, r.getRow1(), r.getCol1(), r.getRow1(), r.getCol1()).getNumberFormat().getType();
            boolean date = Math.abs(type) == eTypeNumber && (category == 3 || category == 4);
            return new NameEntry(name, date ? NameEntry.DATE : Math.abs(type));
        } catch (F1Exception e) {
            return null;
        }
    }
}
