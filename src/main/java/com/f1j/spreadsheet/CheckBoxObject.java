/*
 * Concrete check box object: reports type 102, creates a native check box control showing the
 * current label and state, paints through the canvas printer, and reads its record in either the
 * extended layout or an older fixed layout.
 */
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.ui.EditorComponent;
import com.f1j.ui.SelectableControl;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;

public class CheckBoxObject extends CheckBoxBase {

    public CheckBoxObject(SheetImpl owner) {
        super(owner);
    }
    
    @Override
    public short getType() {
        return 102;
    }
    
    @Override
    GRObject copy(SheetImpl owner, CopyInfo info) throws F1Exception {
        GRObject result = new CheckBoxObject(owner);
        result.copyFrom(this, info);
        return result;
    }

    @Override
    EditorComponent createControl(Adapter creator) {
        SelectableControl c = creator.createCheckBox();
        c.setLabel(this.text);
        c.setSelected(this.checked);
        return (EditorComponent)c;
    }

    @Override
    void paint(PaintContext canvas, ControlLink link, int width, int height, Insets inset) {
        canvas.printer().printCheckBox(canvas.canvas, width, height, this.text, this.checked ? 1 : 0);
    }

    @Override
    int read(RecordReader mainRec) throws Exception {
        // A native record split into separate records yields 0 here with nothing read.
        if (isNativeFormat(mainRec)) {
            if (mainRec.separateRecords) {
                return 0;
            }
        }
        if (isExtendedFormat(mainRec)) {
            return this.readExtended(mainRec);
        }
        // In the older layout, 32 bytes after the base part are skipped, then the common fields
        // and two unused fields, before the label and a 16-bit checked flag where any non-zero
        // value means checked.
        int rc = super.read(mainRec);
        mainRec.skip(32);
        readCommonFields(mainRec);
        skipField(mainRec);
        skipField(mainRec);
        this.text = readLabel(mainRec);
        this.checked = mainRec.readUnsignedShort() != 0;
        return rc;
    }

}
