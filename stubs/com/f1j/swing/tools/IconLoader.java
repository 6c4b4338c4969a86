// Stand-in for the component's IconLoader: the image or icon a resource id holds (its bytes, in
// an image format ImageIO reads); null where the resources hold none.
package com.f1j.swing.tools;

import com.f1j.util.RscBase;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class IconLoader
{
    public static Image loadImage(RscBase resources, int id)
    {
        byte[] bytes = resources == null ? null : resources.getBytes(id);
        if (bytes == null)
            return null;
        try
        {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    public static ImageIcon loadIcon(RscBase resources, int id)
    {
        Image image = loadImage(resources, id);
        return image == null ? null : new ImageIcon(image);
    }
}
