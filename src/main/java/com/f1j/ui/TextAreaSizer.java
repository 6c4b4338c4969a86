package com.f1j.ui;

import com.f1j.paint.Rect;

/**
 * Allows a sizer to be set up on a text cell to monitor and adjust its
 * size every time a change is made to the text.
 * 
 * @see com.f1j.ui.MultiFontTextArea#setSizer(com.f1j.ui.TextAreaSizer)
 */
public interface TextAreaSizer {

    /**
     * Called with a rect describing the preferred size of the text cell.
     * If its inspection of the rect results in changes to the rect (the
     * store) then this method should perform the necessary resizing of
     * the component.
     * 
     * @param store                     rect describing the text cell's
     *                                  preferred size
     * @return                          <code>true</code> if the size
     *                                  was adjusted;
     *                                  <code>false<code> otherwise
     */
    boolean sizeTextArea(Rect store);
}
