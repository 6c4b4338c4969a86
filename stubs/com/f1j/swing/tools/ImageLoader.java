// Stand-in for the component's ImageLoader: the image of a resource id; where the resources hold
// none, a blank 1 by 1 placeholder.
package com.f1j.swing.tools;

import com.f1j.util.RscBase;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageLoader
{
    public static Image getImage(RscBase resources, int id)
    {
        Image image = IconLoader.loadImage(resources, id);
        return image != null ? image : new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }
}
