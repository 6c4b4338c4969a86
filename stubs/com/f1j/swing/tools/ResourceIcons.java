// Stand-in for the component's ResourceIcons: the icon of a resource id (an image held as the
// resource's bytes); where the resources hold none, a blank 16 by 16 placeholder.
package com.f1j.swing.tools;

import com.f1j.util.RscBase;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ResourceIcons
{
    public static ImageIcon getIcon(RscBase resources, int id)
    {
        ImageIcon icon = IconLoader.loadIcon(resources, id);
        return icon != null ? icon : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
