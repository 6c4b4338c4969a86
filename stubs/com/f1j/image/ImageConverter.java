// Stand-in for the component's ImageConverter: turns images into Windows bitmaps (BM files), the
// form the binary file format keeps pictures in; encoding an RGB bitmap loses nothing.
package com.f1j.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageConverter
{
    /** The image in b (from off, any format javax.imageio reads) as a bitmap; null when it is none. */
    public byte[] convert(byte[] b, int off, short type)
    {
        BufferedImage image = ImageCodec.read(java.util.Arrays.copyOfRange(b, off, b.length));
        return image == null ? null : encode(new ImageSource(image).toBitmap());
    }

    public byte[] encode(ImageSource source)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(source.toBitmap().image, "bmp", out);
        }
        catch (IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public boolean isLossy()
    {
        return false;
    }
}
