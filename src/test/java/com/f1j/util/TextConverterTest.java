/*
 * Converts text to and from bytes through the converters that Locale.s_localeInfoFactory hands out
 * for a code page number. It checks byte counts, chosen bytes and the round trip for a single-byte
 * page, a double-byte page and UTF-8. It also reads a KanaWidthConverter one character at a time
 * to check that Latin letters and digits switch between half and full width by mode.
 */
package com.f1j.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Text to and from the code pages of files, as the locale factory hands out the converters. */
public class TextConverterTest {
    private static TextConverter converter(int codePage) {
        return Locale.s_localeInfoFactory.getTextConverter((short) codePage);
    }

    private static String decode(int codePage, byte[] bytes) {
        return converter(codePage).toUnicode(new TextBuffer(), bytes, 0, bytes.length).toString();
    }

    private static byte[] encode(int codePage, String s) {
        // Four bytes per character is more than UTF-8 needs for these characters. The result is
        // then trimmed to the n bytes actually written.
        byte[] out = new byte[s.length() * 4];
        int n = converter(codePage).fromUnicode(out, new TextBuffer(s), 0, s.length());
        byte[] b = new byte[n];
        System.arraycopy(out, 0, b, 0, n);
        return b;
    }

    @Test
    public void singleByteCodePage() throws Exception {
        String s = "Caf\u00e9 \u20ac5";
        byte[] b = encode(1252, s);
        // In code page 1252 each character takes one byte. For example, é at index 3 becomes 0xE9,
        // and the euro sign at index 5 becomes 0x80.
        assertEquals(s.length(), b.length);
        assertEquals((byte) 0xe9, b[3]);
        assertEquals((byte) 0x80, b[5]);
        assertEquals(s, decode(1252, b));
    }

    @Test
    public void doubleByteCodePage() throws Exception {
        String s = "A\u65e5\u672c";
        byte[] b = encode(932, s);
        // "A" takes one byte and each of the two ideographs takes two, so 1 + 2 + 2 = 5.
        assertEquals(5, b.length);
        assertEquals(s, decode(932, b));
    }

    @Test
    public void utf8() throws Exception {
        String s = "\u00e9\u65e5";
        byte[] b = encode(65001, s);
        // The bytes must match Java's own UTF-8 encoding exactly.
        assertTrue(java.util.Arrays.equals(s.getBytes("UTF-8"), b));
        assertEquals(s, decode(65001, b));
    }

    /** The kana tables are empty in this tree; Latin letters change width by arithmetic. */
    @Test
    public void kanaWidthConverterChangesTheWidthOfLatin() {
        // Mode 2 gives full-width forms. Modes 1 and 4 both give half width, and mode 4 also
        // accepts mixed input.
        assertEquals("\uff21\uff42\uff43\uff11", convert("Abc1", 2));
        assertEquals("Abc1", convert("\uff21\uff42\uff43\uff11", 1));
        assertEquals("Abc1", convert("\uff21bc\uff11", 4));
    }

    private static String convert(String s, int mode) {
        KanaWidthConverter k = new KanaWidthConverter(s, (short) mode);
        StringBuilder b = new StringBuilder();
        // read returns 0 at the end of the input, so a 0 character inside the text would also stop
        // the loop.
        for (char c; (c = k.read()) != 0; ) {
            b.append(c);
        }
        return b.toString();
    }
}
