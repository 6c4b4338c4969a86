// Stand-in for the component's RawImageCodec: decodes a raw device-independent bitmap (a bitmap
// without its 14-byte file header), by giving it that header.
package com.f1j.image;

public class RawImageCodec extends ImageCodec
{
    byte[] bytes(byte[] b, int off)
    {
        int n = b.length - off;
        int header = (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
        int colors = n > 36 ? (b[off + 32] & 0xFF) | (b[off + 33] & 0xFF) << 8 : 0;
        int bits = n > 16 ? (b[off + 14] & 0xFF) | (b[off + 15] & 0xFF) << 8 : 24;
        int palette = (colors == 0 && bits <= 8 ? 1 << bits : colors) * 4;
        byte[] file = new byte[14 + n];
        file[0] = 'B';
        file[1] = 'M';
        put(file, 2, 14 + n);
        put(file, 10, 14 + header + palette);
        System.arraycopy(b, off, file, 14, n);
        return file;
    }

    private static void put(byte[] b, int at, int v)
    {
        for (int i = 0; i < 4; i++)
            b[at + i] = (byte) (v >> 8 * i);
    }
}
