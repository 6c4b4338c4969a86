/*
 * A cell format that also keeps the palette and group it was created with, both readable through
 * getters, plus a reference to the text area that created it.
 */
package com.f1j.ui;

import com.f1j.paint.Palette;
import com.f1j.util.CellFormat;
import com.f1j.util.Group;

public class GroupedTextFormat extends CellFormat {

    private final MultiFontTextArea owner;
    private Palette palette;
    private Group group;

    public GroupedTextFormat(MultiFontTextArea owner,
            Palette palette, Group group) {
        super();
        this.owner = owner;
        this.palette = palette;
        this.group = group;
    }

    public Group getGroup() {

        return group;
    }

    public Palette getPalette() {

        return palette;
    }
}
