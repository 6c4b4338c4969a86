// Stand-in for the component's ImageCodec: decodes image bytes of one format. detectFormat tells
// the format of image bytes as a picture's image type: 1 a picture the toolkit decodes (PNG, JPEG,
// GIF), 7 a Windows bitmap, -1 an unknown format. Decoding goes through javax.imageio; a codec
// is lossy when the last image it decoded had transparency, which a bitmap loses.
package com.f1j.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public abstract class ImageCodec
{
    private boolean lossy;

    public static short detectFormat(byte[] b, int off)
    {
        if (b == null || b.length - off < 4)
            return -1;
        if (b[off] == 'B' && b[off + 1] == 'M')
            return 7;
        boolean png = (b[off] & 0xFF) == 0x89 && b[off + 1] == 'P' && b[off + 2] == 'N' && b[off + 3] == 'G';
        boolean jpeg = (b[off] & 0xFF) == 0xFF && (b[off + 1] & 0xFF) == 0xD8;
        boolean gif = b[off] == 'G' && b[off + 1] == 'I' && b[off + 2] == 'F';
        return png || jpeg || gif ? (short) 1 : (short) -1;
    }

    /** The codec of a format detectFormat gave; null for an unknown one. */
    public static ImageCodec forFormat(int format)
    {
        return format == 7 ? new BmpCodec() : format == 1 ? new ImageCodec() {} : null;
    }

    public ImageSource decode(byte[] b, int off)
    {
        BufferedImage image = read(bytes(b, off));
        lossy = image != null && image.getColorModel().hasAlpha();
        return image == null ? null : new ImageSource(image);
    }

    /** The bytes of the image as javax.imageio reads them. */
    byte[] bytes(byte[] b, int off)
    {
        return java.util.Arrays.copyOfRange(b, off, b.length);
    }

    static BufferedImage read(byte[] b)
    {
        try
        {
            return ImageIO.read(new ByteArrayInputStream(b));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public boolean isLossy()
    {
        return lossy;
    }
}
