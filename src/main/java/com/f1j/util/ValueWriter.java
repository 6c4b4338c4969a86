/*
 * Writes values as a line-based text stream in one of two modes, 5 or 6, chosen at construction;
 * any other mode is rejected. Both modes put every integer on its own line. Mode 5 writes strings
 * as a byte count followed by the bytes in quotes with escapes, using a code page picked from the
 * default locale. Mode 6 writes strings as a header count followed by one char code per line.
 * writeCell builds a fixed record from these primitives, and output goes through a BufferedWriter,
 * so callers must call flush.
 */
package com.f1j.util;

import com.f1j.spreadsheet.Constants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class ValueWriter extends Obj implements Constants {
    /**
     * Wraps the caller's Writer; flush pushes buffered output through to it.
     */
    protected BufferedWriter writer;

    /**
     * Output mode, always 5 or 6; the constructor rejects other values.
     */
    protected int mode;

    public ValueWriter(Writer out, int fmt) {
        if ((fmt != 5 && fmt != 6)) {
            throw new IllegalArgumentException();
        }
        writer = new BufferedWriter(out);
        mode = fmt;
    }

    /**
     * Mode 5 ends its output with a line break before flushing.
     */
    public void flush() throws IOException {
        if (mode == 5) {
            newLine();
        }
        writer.flush();
    }

    // Escapes one byte for output inside a quoted string
    protected String escapeChar(char ch) {
        // Quotes and backslashes get a backslash. Bytes outside '!'..'~', space included, become
        // \x plus lowercase hex: 0x0A gives "\x0a" and 0xE9 gives "\xe9".
        String str = null;
        if (ch == '"') {
            str = "\\\"";
        }
        else if (ch == '\\') {
            str = "\\\\";
        }
        else if (ch < '!' || ch > '~') {
            StringBuffer buf = new StringBuffer("\\x");
            // Pads single-digit hex to two digits; writeText passes values no higher than 0xff, so
            // the result always has exactly two.
            if (ch < 0x10) {
                buf.append('0');
            }
            buf.append(Integer.toString(ch, 16));
            str = buf.toString();
        }
        else {
            str = (new Character(ch)).toString();
        }
        return str;
    }

    protected String getEncoding() {
        // Determine code page based on default locale
        String encoding = "Cp1252";
        // Chooses a Windows code page from the default locale's language, and for Chinese also
        // from the country. Anything unmatched, such as Chinese with another country, stays
        // Cp1252.
        java.util.Locale locale = java.util.Locale.getDefault();
        String lang = locale.getLanguage();
        if (lang.equals("ja")) {
            encoding = "MS932";
        }
        else if (lang.equals("ko")) {
            encoding = "MS949";
        }
        else if (lang.equals("zh")) {
            String country = locale.getCountry();

            if (country.equals("CN") || country.equals("SG")) {
                encoding = "MS936";
            }
            else if (country.equals("TW") || country.equals("MO")
                    || country.equals("HK")) {
                encoding = "MS950";
            }
        }
        else if (lang.equals("hr") || lang.equals("cs") || lang.equals("hu")
                || lang.equals("pl") || lang.equals("ro")
                || lang.equals("sk") || lang.equals("sl")) {
            encoding = "Cp1250";
        }
        else if (lang.equals("el")) {
            encoding = "Cp1253";
        }
        else if (lang.equals("ru")) {
            encoding = "Cp1251";
        }
        else if (lang.equals("tr")) {
            encoding = "Cp1254";
        }
        else if (lang.equals("he")) {
            encoding = "Cp1255";
        }
        else if (lang.equals("ar")) {
            encoding = "Cp1256";
        }
        return encoding;
    }

    // Inserts a newline
    public void newLine() throws IOException {
        // Mode 5 uses the platform line separator, while mode 6 always writes "\n".
        if (mode == 5) {
            writer.newLine();
        }
        else if (mode == 6) {
            writer.write("\n");
        }
    }

    // Stores a simple integer value
    public void writeInt(int value) throws IOException {
        // Mode 6 prefixes the record with 4294901761 (0xFFFF0001), then two empty texts and the
        // value.
        if (mode == 6) {
            writeLong(0xFFFF0001L);
        }
        writeText("");
        writeText("");
        writeNumber(value);
    }

    protected void writeString(String str, boolean yesLength)
        throws IOException {
        int len;
        int count = 0;
        int encoding = 1;

        len = str.length();
        // An empty string writes only 0, even when yesLength is set.
        if (len == 0) {
            writeNumber(0);
            return;
        }
        // The header packs the length shifted left two bits with 1: "abc" writes 13, then 3 when
        // yesLength is set, then one line per char code.
        count = (len << 2) | encoding;
        writeNumber(count);

        // Optionally repeat the character count
        if (yesLength) {
            writeNumber(len);
        }

        int i;
        for (i = 0; i < len; i++) {
            writeNumber(str.charAt(i));
        }
    }

    // Writes three empty strings
    protected void writeEmptyFields() throws IOException {
        writeText("");
        writeText("");
        writeText("");
    }

    // Writes three flags as 0 or 1
    protected void writeFlags(boolean link, boolean array, boolean regional)
        throws IOException {
        writeNumber(link ? 1 : 0);
        writeNumber(array ? 1 : 0);
        writeNumber(regional ? 1 : 0);
    }

    // Writes an integer followed by a line break
    protected void writeNumber(int value) throws IOException {
        // Every integer field ends with a line break in the mode's style.
        writer.write(Integer.toString(value));
        newLine();
    }

    // Encodes a long integer
    protected void writeLong(long value) throws IOException {
        writer.write(Long.toString(value));
        newLine();
    }

    public void writeCell(String name, String format, short formatType,
        Group group) throws IOException {
        writeCell(name, format, formatType, group, false, false, false);
    }

    public void writeCell(String name, String format, short formatType,
        Group group, boolean link, boolean array, boolean regional)
        throws IOException {
        StringParser parser;
        String value;
        BasicLocaleInfo basicLocaleInfo;

        basicLocaleInfo = group.getBasicLocaleInfo();
        // Record order: 1, 1, the name fields, the value block twice, three flags, then three
        // empty texts.
        writeNumber(1);
        writeNumber(1);
        // Mode 5 writes the name twice as text. Mode 6 writes it once as a string without its
        // length, then an empty text.
        if (mode == 5) {
            writeText(name);
            writeText(name);
        }
        else if (mode == 6) {
            writeString(name, false);
            writeText("");
        }

        // The value is written twice
        parser = null;
        // Each pass borrows a fresh parser over the format argument and releases it at the end of
        // that pass.
        for (int i = 0; i < 2; i++) {
            parser = group.getStringParser(format);
            writeNumber(1);
            writeNumber(formatType);
            writeNumber(3);
            switch (formatType) {
                case 2:
                    int ivalue;

                    ivalue = 0;
                    // Integers and doubles are kept only when the whole string is consumed;
                    // otherwise 0 or 0.0 is written.
                    if (parser.parseInt() && parser.pos >= parser.end) {
                        ivalue = parser.intValue;
                    }
                    value = Integer.toString(ivalue);
                    writer.write(value);
                    newLine();
                    break;

                case 3:
                    double dvalue;

                    dvalue = 0;
                    CharTableEntry ctThousandsSeparator;
                    CharTableEntry ctDecimalSeparator;

                    ctThousandsSeparator = basicLocaleInfo.m_ctThousandsSeparator;
                    ctDecimalSeparator = basicLocaleInfo.m_ctDecimalSeparator;
                    if (parser.parseDouble(ctThousandsSeparator.code, ctDecimalSeparator.code, false)) {
                        if (parser.pos >= parser.end) {
                            dvalue = parser.number;
                        }
                    }
                    value = Double.toString(dvalue);
                    writer.write(value);
                    newLine();
                    break;

                case 4:
                    DateTime dtDateTime;
                    double ndvalue;

                    ndvalue = 0;
                    dtDateTime = new DateTime();
                    // A date/time that cannot be parsed or converted writes 0.0.
                    if (dtDateTime.stringToDateTime(group, parser, null)) {
                        if (dtDateTime.dateTimeToNumber()) {
                            ndvalue = dtDateTime.m_nNumber;
                        }
                    }
                    value = Double.toString(ndvalue);
                    writer.write(value);
                    newLine();
                    break;

                default:
                    // Other type codes write the format argument itself as text.
                    writeText(format);
                    break;
            }
            group.release(parser);
            parser = null;
        }
        writeFlags(link, array, regional);
        writeEmptyFields();
    }

    // Encodes a string
    public void writeText(String text) throws IOException {
        if (mode == 6) {
            writeString(text, true);
            return;
        }
        else if (mode == 5) {
            // Mode 5 writes the byte count in the chosen code page, a line break, and then the
            // quoted, escaped bytes, with no line break after the closing quote. getBytes can
            // throw UnsupportedEncodingException, which is an IOException.
            byte[] bytes = text.getBytes(getEncoding());
            int len = bytes.length;
            String lenstr = Integer.toString(len);
            writer.write(lenstr);
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                char ch = (char)(bytes[i] & 0xff);
                String escch = escapeChar(ch);
                buf.append(escch);
            }
            newLine();
            writer.write("\"");
            writer.write(buf.toString());
            writer.write("\"");
        }
    }
}
