// Stand-in for the component's ImageSource: a decoded image.
package com.f1j.image;

import java.awt.image.BufferedImage;

public class ImageSource
{
    final BufferedImage image;

    ImageSource(BufferedImage image)
    {
        this.image = image;
    }

    /** The image as a plain RGB bitmap (this one when it already is). */
    public ImageSource toBitmap()
    {
        if (image.getType() == BufferedImage.TYPE_INT_RGB)
            return this;
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.getGraphics().drawImage(image, 0, 0, java.awt.Color.white, null);
        return new ImageSource(rgb);
    }
}
