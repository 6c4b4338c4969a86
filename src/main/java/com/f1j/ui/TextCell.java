/*
 * Text input that also exposes its formatting: font runs, input font, per-attribute font setters,
 * alignment, top margin, scale and a device context for measuring.
 */
package com.f1j.ui;

import com.f1j.paint.DeviceContext;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.RunList;

public interface TextCell extends TextInput {

    Insets getBorderMargin();

    DeviceContext getDC();

    int getHorzAlign();

    FontSpec getInputFont();

    RunList getRuns();

    String getTxt();

    /**
     * MultiFontTextArea treats a true result here, and from setHorzAlign and setTxt, as a change
     * that needs layout.
     */
    boolean setFnt(FontSpec f, int startIndex, int len);

    boolean setHorzAlign(int forceVert);

    void setInputFont(FontSpec f);

    void setFontBold(boolean wantsStrong);

    void setFontColor(int colorIndex);

    void setFontItalic(boolean wantsEm);

    void setFontName(String familyName);

    void setFontSize(int pt);

    void setFontUnderline(boolean underline);

    void setScale(int percent);

    boolean setTopMargin(int top);

    boolean setTxt(String txt, FontSpec inputFont);
}
