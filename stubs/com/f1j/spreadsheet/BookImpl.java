/*
 * Stand-in for the spreadsheet component's BookImpl: the workbook as the engine's parser and the
 * data ranges see it. It is a Book whose sheets are SheetImpls (sheetTable, by sheet number), with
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
    public SheetImpl[] sheetTable;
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
        for (int i = 0; i < sheets.size(); i++) {
            if (!(sheets.get(i) instanceof SheetImpl)) {
                sheets.set(i, new SheetImpl(this, sheets.get(i).poi));
            }
        }
        sheetTable = sheets.toArray(new SheetImpl[0]);
    }

    public void getLock() {
        getGroup().getLock();
    }

    public void releaseLock() {
        getGroup().releaseLock();
    }

    public boolean isModified() { return modified; }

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
        for (SheetImpl s : sheetTable) {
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
}
