package com.f1j.data.adapter;

import java.io.CharArrayWriter;

/**
 * A CharArrayWriter whose contents can be read back with the value of the
 * System property "line.separator" inserted between adjacent tags ("><").
 */
class LineBreakWriter extends CharArrayWriter {
    public synchronized char[] getTextWithLineBreaks() {
        int i, j, m, n;
        char[] r, b, ls;

        // Measures first so the result array is sized exactly: "<a><b>" with a two-char separator
        // becomes 8 chars.
        ls = System.getProperty("line.separator").toCharArray();
        b = this.buf;
        n = 0;
        // With count 0, m is -1 and the loop is skipped, but b[m] below then throws
        // ArrayIndexOutOfBoundsException.
        for (i = 0, m = count - 1; i < m; i++) {
            if (b[i] == '>' && b[i + 1] == '<') {
                n += ls.length;
            }
        }
        r = new char[count + n];
        n = 0;
        for (i = 0, m = count - 1; i < m; i++) {
            r[n++] = b[i];
            // separate adjacent tags with the platform line separator
            if (b[i] == '>' && b[i + 1] == '<') {
                for (j = 0; j < ls.length; j++) {
                    r[n++] = ls[j];
                }
            }
        }
        // The last char has no successor to test, so it is copied after the loop.
        r[n++] = b[m];
        return r;
    }
}
