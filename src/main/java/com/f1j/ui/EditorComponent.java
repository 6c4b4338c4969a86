/*
 * Common contract for embedded editor components: lifecycle, bounds with an optional clip
 * rectangle, preferred size, focus, visibility and an opaque view-data object.
 */
package com.f1j.ui;

import com.f1j.paint.Rect;

import java.awt.Dimension;

public interface EditorComponent {

    void destroy();

    void getBounds(Rect bounds);

    Dimension getPreferredSize();

    Object getViewData();

    boolean isFocus();

    boolean isShowing();

    void requestFocus();

    void setBounds(int x, int y, int width, int height);

    /**
     * The last four arguments give a clip rectangle applied together with the bounds.
     */
    void setBoundsWithClip(int x, int y, int width, int height,
            int clipX, int clipY, int clipWidth, int clipHeight);

    void setViewData(Object viewData);

    void setVisible(boolean visible);
}
