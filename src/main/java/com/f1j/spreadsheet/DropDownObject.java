/*
 * Drop-down list object placed on a sheet that auto-sizes by default and builds a native drop-down
 * control filled with its items. It paints the currently selected item and routes mouse hits to
 * its first attached control. Property edits and auto-size changes are bracketed by beginUpdate
 * and endUpdate and trigger update(true).
 */
package com.f1j.spreadsheet;

import com.f1j.mvc.Adapter;
import com.f1j.mvc.HitInfo;
import com.f1j.paint.Insets;
import com.f1j.paint.PaintContext;
import com.f1j.paint.Rect;
import com.f1j.ui.DropDownList;
import com.f1j.ui.EditorComponent;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;

public class DropDownObject extends DropDownBase{

    /**
     * Reused by handleHit to receive the first control's bounds without allocating on each hit.
     */
    Rect bounds = new Rect();

    public DropDownObject(SheetImpl owner) {
        super(owner);

        autoSize = true;
    }

    @Override
    GRObject copy(SheetImpl owner, CopyInfo info) throws F1Exception {
        GRObject result = new DropDownObject(owner);
        result.copyFrom(this, info);
        return result;
    }

    @Override
    EditorComponent createControl(Adapter creator) {
        DropDownList control = creator.createDropDown();
        fillList(control);
        return control;
    }

    @Override
    void paint(PaintContext canvas, ControlLink link, int width, int height, Insets inset) {

    	// If getItem throws for the current selectedIndex, for example when nothing is selected,
    	// the drop-down is painted with no text.
    	String cr = null;
    	try {
            cr = getItem(selectedIndex);
        }
        catch(Exception ex) {}

        canvas.printer().printDropDown(canvas.canvas, width, height, cr);
    }

    @Override
    public short getType() {
        return 101;
    }

    /**
     * With ctrl held, a hit on the object's own button is tried first; otherwise the hit goes to
     * the base handler at the first control's top-left corner, not at x and y.
     */
    @Override
    boolean handleHit(Controller controller, int x, int y, int delta, int leften, boolean ctrl, HitInfo hitInfo) {
        boolean result = false;
        hitMode = 8;
        if (ctrl) {
            result = hitButton(controller, x, y, delta, leften, hitInfo);
        }
        if (!result) {
            // Assumes at least one control is attached; with none, firstControl is null and this
            // throws.
            ControlLink firstControl = this.firstControl;
            EditorComponent component = firstControl.control;
            component.getBounds(bounds);
            result = super.handleHit(controller, bounds.x, bounds.y, delta, leften, ctrl, hitInfo);
        }

        return result;
    }

    @Override
    public boolean isAutoSize() throws F1Exception {
        return autoSize;
    }

    @Override
    public void setAutoSize (boolean autoSize) throws F1Exception {
        // update is requested only when the flag really changes, so setting the same value does no
        // layout work.
        beginUpdate();
        try {
            if (this.autoSize != autoSize) {
                this.autoSize = autoSize;
                update(true);
            }

        } finally {
            endUpdate();
        }
    }

    @Override
    public void applyProperties(CellPropertyEdit props) {
        if (!acceptsEdit(props)) {
            return;
        }
        this.beginUpdate();
        try {
            // The object is updated both before and after applying the base properties, and any
            // failure during the edit is swallowed.
            update(true);
            super.applyProperties(props);
            update(true);
        } catch (Throwable t) {
        } finally {
            this.endUpdate();
        }
    }
}
