/*
 * Part of the spreadsheet component stand-in: its two file types. Type 11 is a real Excel 97
 * workbook (.xls) through Apache POI. Type 13, the native workbook type, is this stand-in's own
 * plain-text format, one statement a line ('#' starts a comment line, indentation is free):
 *
 *   VTS 1
 *   style <id>                                     a cell format; attribute lines follow:
 *     font <name> | size <twips> | color <RRGGBB> | bold | pattern <0-18> | fg <RRGGBB>
 *     bg <RRGGBB> | top|bottom|left|right <line style> | align <0-3> | unlocked | format <number format>
 *   name <name> <formula>                          a defined name; "Sheet!Name" is local to a sheet
 *   sheet <name>                                   starts a sheet; the lines below belong to it:
 *     hidden <1|2> | protect [<password>] | fixed <row> <rows> <col> <cols>
 *     width <col letters> <1/256 chars> | hidecol <col>[:<col>] | height <row> <twips>
 *     hiderow <row>[:<row>] | printarea <ref> | titles <ref> | break <row> | merge <A1:B2>
 *     nogrid | nocolheading | norowheading | max <last row> <last col letters>
 *     landscape | margins <top> <bottom> <left> <right> (inches) | header <text> | footer <text>
 *     validate <A1:B2> <any|whole|decimal|list|date|time|length|formula> <operator> <formula1>[;<formula2>]
 *         operators: between notbetween equal notequal greater less greaterorequal lessorequal
 *     <A1> <style id> <entry>                      a cell: the entry as typed ("=" formula, 'text);
 *                                                  <A1:B2> fills the range with it, as a copy would
 *
 * Rows are numbered from 1 and columns by letters, as in A1 references; "\n" and "\\" in an entry
 * stand for a line break and a backslash.
 *
 * Written with an open password, the file is that text sealed: a first line "VTS 1 AES/GCM", then
 * one line of base64 holding a 16-byte salt, a 12-byte IV and the text encrypted with AES/GCM
 * under a 256-bit key derived from the password with PBKDF2WithHmacSHA256 (65536 rounds). Read
 * with another password, or changed in any byte after its first line, it gives INVALID_PASSWORD.
 * Written without one, it stays plain text.
 */
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;

class VtsFile {
    private static final String MAGIC = "VTS 1";
    private static final String SEALED = "VTS 1 AES/GCM";

    private VtsFile() {}

    static void read(Book book, InputStream in, String password) throws F1Exception, IOException {
        PushbackInputStream pin = new PushbackInputStream(in, 8);
        byte[] head = new byte[4];
        int n = pin.read(head);
        if (n > 0) pin.unread(head, 0, n);
        if (n == 4 && (head[0] & 0xFF) == 0xD0 && (head[1] & 0xFF) == 0xCF && head[2] == 0x11 && (head[3] & 0xFF) == 0xE0) {
            try {
                book.attach(new HSSFWorkbook(pin));
            } catch (RuntimeException e) {
                throw new F1Exception(F1Exception.INVALID_FILE, "Not a workbook: " + e.getMessage());
            }
            return;
        }
        String text = new String(pin.readAllBytes(), StandardCharsets.UTF_8);
        if (text.startsWith(SEALED + "\n")) text = open(text, password);
        readText(book, new BufferedReader(new StringReader(text)));
    }

    /** The text of a sealed file; a wrong password or any change after its first line fails. */
    private static String open(String sealed, String password) throws F1Exception {
        try {
            byte[] b = Base64.getDecoder().decode(sealed.substring(SEALED.length() + 1, sealed.length() - 1));
            Cipher c = cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(b, 0, 16), Arrays.copyOfRange(b, 16, 28));
            return new String(c.doFinal(b, 28, b.length - 28), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new F1Exception(F1Exception.INVALID_PASSWORD, "Wrong password");
        }
    }

    /** The text sealed with the password: the SEALED line, then base64 of salt, IV and ciphertext. */
    private static byte[] seal(byte[] text, String password) throws IOException {
        byte[] salt = new byte[16], iv = new byte[12];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(salt);
        b.write(iv);
        try {
            b.write(cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(text));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return (SEALED + "\n" + Base64.getEncoder().encodeToString(b.toByteArray()) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return c;
    }

    private static void readText(Book book, BufferedReader r) throws F1Exception, IOException {
        String first = r.readLine();
        if (first == null || !first.trim().equals(MAGIC)) {
            throw new F1Exception(F1Exception.INVALID_FILE, "Not a workbook file");
        }
        List<String[]> lines = new ArrayList<>();
        for (String line; (line = r.readLine()) != null; ) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            int sp = t.indexOf(' ');
            lines.add(sp < 0 ? new String[] {t, ""} : new String[] {t.substring(0, sp), t.substring(sp + 1)});
        }
        HSSFWorkbook wb = new HSSFWorkbook();
        List<String> sheetNames = new ArrayList<>();
        for (String[] l : lines) {
            if (l[0].equals("sheet")) {
                wb.createSheet("Sheet" + (sheetNames.size() + 1));
                sheetNames.add(l[1]);
            }
        }
        if (wb.getNumberOfSheets() == 0) wb.createSheet("Sheet1");
        book.attach(wb);
        for (int i = 0; i < sheetNames.size(); i++) wb.setSheetName(i, "~" + i);
        for (int i = 0; i < sheetNames.size(); i++) book.setSheetName(i, sheetNames.get(i));
        // names exist before any formula is set, and before each other's formulas are
        Map<HSSFName, String> names = new LinkedHashMap<>();
        for (String[] l : lines) {
            if (!l[0].equals("name")) continue;
            String name = word(l[1]), formula = rest(l[1]);
            int bang = name.lastIndexOf('!');
            String local = bang > 0 ? name.substring(bang + 1) : name;
            if (bang > 0 && (local.equalsIgnoreCase("Print_Area") || local.equalsIgnoreCase("Print_Titles"))) continue;
            HSSFName n = wb.createName();
            try {
                n.setNameName(local);
                if (bang > 0) n.setSheetIndex(wb.getSheetIndex(name.substring(0, bang).replace("'", "")));
            } catch (RuntimeException e) {
                throw new F1Exception(F1Exception.INVALID_NAME, "Bad name " + name + ": " + e.getMessage());
            }
            names.put(n, formula);
        }
        for (Map.Entry<HSSFName, String> e : names.entrySet()) {
            try {
                e.getKey().setRefersToFormula(e.getValue());
            } catch (RuntimeException ex) {
                throw new F1Exception(F1Exception.BAD_FORMULA, "Bad name " + e.getKey().getNameName() + ": " + ex.getMessage());
            }
        }
        Map<String, CellFormat> styles = new HashMap<>();
        CellFormat style = null;
        int s = -1;
        for (String[] l : lines) {
            String key = l[0], arg = l[1];
            Sheet sheet = s >= 0 ? book.getSheet(s) : null;
            try {
                switch (key) {
                    case "name": break;
                    case "style": style = new CellFormat(); styles.put(arg.trim(), style); break;
                    case "font": style.fontName = arg; break;
                    case "size": style.fontSize = Integer.parseInt(arg.trim()); break;
                    case "color": style.fontColor = Integer.parseInt(arg.trim(), 16); break;
                    case "bold": style.bold = true; break;
                    case "pattern": style.pattern = Short.parseShort(arg.trim()); break;
                    case "fg": style.patternFG = Integer.parseInt(arg.trim(), 16); break;
                    case "bg": style.patternBG = Integer.parseInt(arg.trim(), 16); break;
                    case "top": style.topBorder = Short.parseShort(arg.trim()); break;
                    case "bottom": style.bottomBorder = Short.parseShort(arg.trim()); break;
                    case "left": style.leftBorder = Short.parseShort(arg.trim()); break;
                    case "right": style.rightBorder = Short.parseShort(arg.trim()); break;
                    case "align": style.horizontalAlign = Short.parseShort(arg.trim()); break;
                    case "unlocked": style.locked = false; break;
                    case "format": style.valueFormat = arg; break;
                    case "sheet": s++; style = null; break;
                    case "hidden": sheet.setHiddenState(Short.parseShort(arg.trim())); break;
                    case "protect": sheet.setEnableProtection(true, arg); break;
                    case "fixed": {
                        String[] f = arg.trim().split("\\s+");
                        sheet.setFixedRows(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
                        sheet.setFixedCols(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
                        break;
                    }
                    case "width": book.setColWidth(s, col(word(arg)), Integer.parseInt(rest(arg).trim())); break;
                    case "hidecol": {
                        String[] c = arg.trim().split(":");
                        book.setColHidden(s, col(c[0]), col(c[c.length - 1]), true);
                        break;
                    }
                    case "height": book.setRowHeight(s, Integer.parseInt(word(arg)) - 1, Integer.parseInt(word(arg)) - 1, Integer.parseInt(rest(arg).trim())); break;
                    case "hiderow": {
                        String[] rr = arg.trim().split(":");
                        book.setRowHidden(s, Integer.parseInt(rr[0]) - 1, Integer.parseInt(rr[rr.length - 1]) - 1, true);
                        break;
                    }
                    case "printarea": book.setDefinedName(Book.quoteSheetName(sheet.getName()) + "!Print_Area", arg.trim()); break;
                    case "titles": book.setDefinedName(Book.quoteSheetName(sheet.getName()) + "!Print_Titles", arg.trim()); break;
                    case "break": book.addRowPageBreak(s, Integer.parseInt(arg.trim()) - 1); break;
                    case "nogrid": sheet.setShowGridLines(false); break;
                    case "nocolheading": sheet.setShowColHeading(false); break;
                    case "norowheading": sheet.setShowRowHeading(false); break;
                    case "max": sheet.setMaxRow(Integer.parseInt(word(arg)) - 1); sheet.setMaxCol(col(rest(arg).trim())); break;
                    case "landscape": sheet.setPrintLandscape(true); break;
                    case "margins": {
                        String[] m = arg.trim().split("\\s+");
                        for (int i = 0; i < 4; i++) sheet.setPrintMargin(MARGINS[i], Double.parseDouble(m[i]));
                        break;
                    }
                    case "header": sheet.setPrintHeader(unescape(arg)); break;
                    case "footer": sheet.setPrintFooter(unescape(arg)); break;
                    case "validate": addValidation(sheet.poi, arg.trim()); break;
                    case "merge": {
                        CellRangeAddress a = CellRangeAddress.valueOf(arg.trim());
                        sheet.poi.addMergedRegion(a);
                        break;
                    }
                    default: {
                        // a range fills every cell from its first, formulas moved as a copy moves them
                        CellRangeAddress a = CellRangeAddress.valueOf(key);
                        CellFormat cf = styles.get(word(arg));
                        HSSFCell cell = book.cell(s, a.getFirstRow(), a.getFirstColumn(), true);
                        if (cf != null) cell.setCellStyle(book.style(cf));
                        book.setEntry(s, a.getFirstRow(), a.getFirstColumn(), unescape(rest(arg)));
                        if (a.getNumberOfCells() > 1) {
                            book.copyRange(s, a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn(), book, s,
                                a.getFirstRow(), a.getFirstColumn(), a.getFirstRow(), a.getFirstColumn(), Book.eCopyAll);
                        }
                    }
                }
            } catch (RuntimeException e) {
                throw new F1Exception(F1Exception.INVALID_FILE, "Bad line '" + key + " " + arg + "': " + e);
            }
        }
        book.changed();
    }

    private static final PageMargin[] MARGINS = {PageMargin.TOP, PageMargin.BOTTOM, PageMargin.LEFT, PageMargin.RIGHT};
    private static final List<String> TYPES = Arrays.asList("any", "whole", "decimal", "list", "date", "time", "length", "formula");
    private static final List<String> OPERATORS = Arrays.asList("between", "notbetween", "equal", "notequal", "greater", "less", "greaterorequal", "lessorequal");

    /** A validation rule: range, type, operator, then one formula or two separated by ";". */
    private static void addValidation(HSSFSheet sh, String arg) {
        String[] p = arg.split("\\s+", 4);
        int type = TYPES.indexOf(p[1]), op = OPERATORS.indexOf(p[2]);
        String[] f = p.length > 3 ? p[3].split(";", 2) : new String[] {""};
        DataValidationHelper helper = sh.getDataValidationHelper();
        DataValidationConstraint c;
        if (type == DataValidationConstraint.ValidationType.LIST) c = helper.createFormulaListConstraint(f[0]);
        else if (type == DataValidationConstraint.ValidationType.FORMULA) c = helper.createCustomConstraint(f[0]);
        // given as formulas ("=1"), the bounds are what the rule evaluates; plain numbers it would ignore
        else c = helper.createNumericConstraint(type, Math.max(0, op), "=" + f[0], f.length > 1 ? "=" + f[1] : null);
        DataValidation dv = helper.createValidation(c, new CellRangeAddressList(CellRangeAddress.valueOf(p[0]).getFirstRow(),
            CellRangeAddress.valueOf(p[0]).getLastRow(), CellRangeAddress.valueOf(p[0]).getFirstColumn(), CellRangeAddress.valueOf(p[0]).getLastColumn()));
        dv.setShowErrorBox(true);
        sh.addValidationData(dv);
    }

    private static String word(String s) {
        s = s.trim();
        int sp = s.indexOf(' ');
        return sp < 0 ? s : s.substring(0, sp);
    }

    private static String rest(String s) {
        s = s.trim();
        int sp = s.indexOf(' ');
        return sp < 0 ? "" : s.substring(sp + 1);
    }

    private static int col(String letters) { return CellReference.convertColStringToIndex(letters); }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char d = s.charAt(++i);
                sb.append(d == 'n' ? '\n' : d);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escape(String s) { return s.replace("\\", "\\\\").replace("\n", "\\n"); }

    static void write(Book book, OutputStream out, WriteParams params) throws F1Exception, IOException {
        if (params.getFileType() == WriteParams.eFileExcel97) {
            book.wb.write(out);
            return;
        }
        if (params.getFileType() != WriteParams.eFileNative) {
            throw new F1Exception(F1Exception.UNSUPPORTED_FEATURE, "File type " + params.getFileType());
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        Writer w = new OutputStreamWriter(params.getOpenPassword() == null ? out : text, StandardCharsets.UTF_8);
        HSSFWorkbook wb = book.wb;
        w.write(MAGIC + "\n");
        CellFormat plain = new CellFormat();
        Map<Short, Boolean> used = new LinkedHashMap<>();
        for (Sheet sh : book.sheets) {
            for (org.apache.poi.ss.usermodel.Row row : sh.poi) {
                for (org.apache.poi.ss.usermodel.Cell c : row) used.put(c.getCellStyle().getIndex(), true);
            }
        }
        for (short id : used.keySet()) {
            CellFormat cf = book.formatOf(wb.getCellStyleAt(id));
            w.write("style " + id + "\n");
            if (!cf.fontName.equals(plain.fontName)) w.write("  font " + cf.fontName + "\n");
            if (cf.fontSize != plain.fontSize) w.write("  size " + cf.fontSize + "\n");
            if (cf.fontColor != plain.fontColor) w.write(String.format("  color %06X%n", cf.fontColor));
            if (cf.bold) w.write("  bold\n");
            if (cf.pattern != 0) w.write("  pattern " + cf.pattern + "\n");
            if (cf.patternFG != plain.patternFG) w.write(String.format("  fg %06X%n", cf.patternFG));
            if (cf.patternBG != plain.patternBG) w.write(String.format("  bg %06X%n", cf.patternBG));
            if (cf.topBorder != 0) w.write("  top " + cf.topBorder + "\n");
            if (cf.bottomBorder != 0) w.write("  bottom " + cf.bottomBorder + "\n");
            if (cf.leftBorder != 0) w.write("  left " + cf.leftBorder + "\n");
            if (cf.rightBorder != 0) w.write("  right " + cf.rightBorder + "\n");
            if (cf.horizontalAlign != 0) w.write("  align " + cf.horizontalAlign + "\n");
            if (!cf.locked) w.write("  unlocked\n");
            if (!cf.valueFormat.equals(plain.valueFormat)) w.write("  format " + cf.valueFormat + "\n");
        }
        for (HSSFName n : wb.getAllNames()) {
            if (n.isFunctionName() || n.getRefersToFormula() == null) continue;
            String name = n.getNameName();
            if (n.getSheetIndex() >= 0) {
                if (name.equals("Print_Area") || name.equals("Print_Titles")) continue;
                name = Book.quoteSheetName(book.getSheet(n.getSheetIndex()).getName()) + "!" + name;
            }
            w.write("name " + name + " " + n.getRefersToFormula() + "\n");
        }
        for (int s = 0; s < book.getSheetCount(); s++) {
            Sheet sheet = book.getSheet(s);
            HSSFSheet sh = sheet.poi;
            w.write("sheet " + sheet.getName() + "\n");
            if (sheet.getHiddenState() != Sheet.eSheetShown) w.write("  hidden " + sheet.getHiddenState() + "\n");
            if (sh.getProtect()) w.write("  protect\n");
            if (sheet.fixedRows != 0 || sheet.fixedCols != 0 || sheet.fixedRow != 0 || sheet.fixedCol != 0) {
                w.write("  fixed " + sheet.fixedRow + " " + sheet.fixedRows + " " + sheet.fixedCol + " " + sheet.fixedCols + "\n");
            }
            if (!sheet.showGridLines) w.write("  nogrid\n");
            if (!sheet.showColHeading) w.write("  nocolheading\n");
            if (!sheet.showRowHeading) w.write("  norowheading\n");
            if (sheet.maxRow != Book.MAX_ROW || sheet.maxCol != Book.MAX_COL) {
                w.write("  max " + (sheet.maxRow + 1) + " " + CellReference.convertNumToColString(sheet.maxCol) + "\n");
            }
            if (sheet.isPrintLandscape()) w.write("  landscape\n");
            w.write("  margins");
            for (PageMargin m : MARGINS) w.write(" " + sheet.getPrintMargin(m));
            w.write("\n");
            if (!sheet.getPrintHeader().isEmpty()) w.write("  header " + escape(sheet.getPrintHeader()) + "\n");
            if (!sheet.getPrintFooter().isEmpty()) w.write("  footer " + escape(sheet.getPrintFooter()) + "\n");
            for (HSSFDataValidation dv : sh.getDataValidations()) {
                DataValidationConstraint c = dv.getValidationConstraint();
                for (CellRangeAddress a : dv.getRegions().getCellRangeAddresses()) {
                    w.write("  validate " + a.formatAsString() + " " + TYPES.get(c.getValidationType()) + " "
                        + OPERATORS.get(Math.max(0, c.getOperator())) + " " + (c.getFormula1() == null ? "" : c.getFormula1())
                        + (c.getFormula2() == null ? "" : ";" + c.getFormula2()) + "\n");
                }
            }
            for (int c = 0; c <= Book.MAX_COL; c++) {
                String letters = CellReference.convertNumToColString(c);
                if (sh.getColumnWidth(c) != sh.getDefaultColumnWidth() * 256) w.write("  width " + letters + " " + sh.getColumnWidth(c) + "\n");
                if (sh.isColumnHidden(c)) w.write("  hidecol " + letters + "\n");
            }
            if (sheet.printArea != null) w.write("  printarea " + sheet.printArea + "\n");
            if (sheet.printTitles != null) w.write("  titles " + sheet.printTitles + "\n");
            for (int b : sh.getRowBreaks()) w.write("  break " + (b + 2) + "\n");
            for (CellRangeAddress a : sh.getMergedRegions()) w.write("  merge " + a.formatAsString() + "\n");
            for (org.apache.poi.ss.usermodel.Row row : sh) {
                HSSFRow hr = (HSSFRow) row;
                if (hr.getHeight() != sh.getDefaultRowHeight()) w.write("  height " + (hr.getRowNum() + 1) + " " + hr.getHeight() + "\n");
                if (hr.getZeroHeight()) w.write("  hiderow " + (hr.getRowNum() + 1) + "\n");
                for (org.apache.poi.ss.usermodel.Cell c : row) {
                    HSSFCell cell = (HSSFCell) c;
                    w.write("  " + cell.getAddress().formatAsString() + " " + cell.getCellStyle().getIndex() + " " + escape(entry(cell)) + "\n");
                }
            }
        }
        w.flush();
        if (params.getOpenPassword() != null) out.write(seal(text.toByteArray(), params.getOpenPassword()));
    }

    /** A cell's entry written so that reading it back gives the same value. */
    private static String entry(HSSFCell c) {
        switch (c.getCellType()) {
            case FORMULA: return "=" + c.getCellFormula();
            case NUMERIC: {
                double d = c.getNumericCellValue();
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
            }
            case BOOLEAN: return c.getBooleanCellValue() ? "TRUE" : "FALSE";
            case STRING: {
                String t = c.getStringCellValue();
                boolean asTyped = !t.isEmpty() && !t.startsWith("=") && !t.startsWith("'")
                    && !t.trim().equalsIgnoreCase("TRUE") && !t.trim().equalsIgnoreCase("FALSE")
                    && Book.parseNumber(t.trim(), new String[1]) == null && t.equals(t.trim());
                return asTyped ? t : "'" + t;
            }
            case ERROR: return "=" + org.apache.poi.ss.usermodel.FormulaError.forInt(c.getErrorCellValue()).getString();
            default: return "";
        }
    }
}
