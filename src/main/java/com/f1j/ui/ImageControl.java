/*
 * Editor component holding an image loaded from typed bytes or a URL, which it draws a source
 * region of through a device context.
 */
package com.f1j.ui;

import com.f1j.paint.DeviceContext;

public interface ImageControl extends EditorComponent {

    void drawImage(DeviceContext dc,
            int srcX,
            int srcY,
            int srcWidth,
            int srcHeight,
            Object destImage);

    int getHeight(Object image);

    int getMapMode();

    int getWidth(Object image);

    boolean setImage(short fileType,
            byte[] bytes);

    boolean setImageURL(String imageURL);

    void setMapMode(int mapMode);
}
