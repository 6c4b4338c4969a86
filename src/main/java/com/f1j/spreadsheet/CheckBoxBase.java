/*
 * Holds the checked state and label of a check box drawn on a sheet, optionally linked to one
 * sheet cell at row and col. State changes go through applyChecked, which writes the linked cell
 * when asked, sets dirty flags, notifies and reports the change to the book. refreshControls later
 * pushes only the dirty label or state to every attached control and clears the flags.
 * readExtended and writeRecord share one attributes word that packs the link type and the checked
 * bit, and every mutation is bracketed by beginUpdate and endUpdate.
 */
package com.f1j.spreadsheet;

import com.f1j.ui.SelectableControl;
import com.f1j.util.CellValue;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;

public abstract class CheckBoxBase extends DrawObject {
    protected boolean checked;
    protected String  text;
    /**
     * Dirty flags set by updateText and applyChecked and cleared by refreshControls, so controls
     * are only told about the part that changed.
     */
    private boolean   textChanged    = false;
    private boolean   checkedChanged = false;
    
    public CheckBoxBase(SheetImpl owner) {
        super(owner);
    }
    
    /**
     * Takes the new state from the on-screen control, but only when the controller's endEdit
     * returns true; otherwise the toggle is dropped and the stored state stays as it was.
     */
    void commitToggle(ControlLink link) throws F1Exception {
        Controller controller = (Controller)link.context.sheetView.getController();
        if (controller.endEdit(true, false)) {
            setChecked(((SelectableControl)link.control).isSelected());
        }
    }
    
    @Override
    void copyFrom(GRObject source, CopyInfo info) throws F1Exception {
        // setChecked goes through applyChecked, so on a linked copy it may also write the linked
        // cell.
        super.copyFrom(source, info);
        CheckBoxBase cbb = (CheckBoxBase)source;
        this.updateText(cbb.text);
        this.setChecked(cbb.checked);
    }
    
    /**
     * Any cell whose type is 1 or 3 counts as true only when its number is non-zero; every other
     * cell type counts as true.
     */
    private boolean isValueTrue(Cell value) {
    	CellValue cellValue = (CellValue)value;
        if (cellValue.type == 3) {
            return ((CellValue)cellValue).number != 0.0;
        }
        if (cellValue.type == 1) {
            return ((CellValue)cellValue).number != 0.0;
        }
        return true;
    }

    @Override
    protected void save(CellPropertyEdit undo) {
        super.save(undo);
        // The text and the 0/1 value are recorded so applyProperties can restore them from the
        // same edit.
        undo.saveText(this.text);
        // If reading the value fails, the throwable is swallowed and only the text is saved.
        try {
            undo.saveValue(this.getIntValue());
        } catch (Throwable t) {
        }
    }
    
    public int getIntValue() throws F1Exception {
        return this.isChecked() ? 1 : 0;
    }

    @Override
    public String getText() {
        return this.text;
    }
    
    @Override
    public int getValue() throws F1Exception {
        return this.getIntValue();
    }
    
    /**
     * A linked box first recalculates the book, then reads checked; the finally block balances
     * beginUpdate even if recalc throws.
     */
    public boolean isChecked() throws F1Exception {
        this.beginUpdate();
        try {
            if (this.linkType != 0) {
                this.sheet.book.recalc(true);
            }
            boolean bl = this.checked;
            return bl;
        } finally {
            this.endUpdate();
        }
    }

    int readExtended(RecordReader mainRec) throws Exception {
        int len = super.read(mainRec);
        int txtLen = mainRec.readUnsignedShort();
        int attributes = mainRec.readUnsignedShort();
        // Bit 15 selects link type 1 and bit 14 link type 2, with bit 15 winning; for example
        // 0x8001 gives linkType 1 and checked true.
        if ((attributes & 32768) != 0) {
            this.linkType = 1;
        } else if ((attributes & 16384) != 0) {
            this.linkType = 2;
        } else {
            this.linkType = 0;
        }
        // Any non-zero value in the low 14 bits means checked.
        this.checked = (attributes & 16383) != 0;
        // The 4 bytes hold row and column only for a linked box; writeRecord always writes them,
        // so unlinked reads skip them to stay aligned.
        if (this.linkType != 0) {
            this.row = mainRec.readUnsignedShort();
            this.col = mainRec.readColumn();
        } else {
            mainRec.skip(4);
        }
        // The text is read after the base part, and only when its length is non-zero, so text
        // keeps its old value when the length is 0.
        mainRec.skip(len);
        if (txtLen != 0) {
            this.text = mainRec.readString(txtLen);
        }
        this.readExtra(mainRec, false);
        return len;
    }
    
    @Override
    void relink() throws F1Exception {
        super.relink();
        // Takes its state from a non-empty linked cell; relinkSheetCell is false so the value just
        // read is not written back to the cell.
        if (this.linkType != 0) {
            Cell cellView = this.sheet.getCell(this.row, this.col);
            if (cellView != null && ((CellValue)cellView).type != 0) {
                this.applyChecked(this.isValueTrue(cellView), false);
            }
        }
    }

    @Override
    protected void applyProperties(CellPropertyEdit undo) {
        if (!acceptsEdit(undo)) {
            return;
        }
        this.beginUpdate();
        try {
            this.update(true);
            super.applyProperties(undo);
            // Property 1011 restores the saved text and 1019 the saved 0/1 value; a box is redrawn
            // before and after, and any failure is swallowed.
            if (this.hasProperty(undo, (short) 1011)) {
                this.text = undo.getSavedText();
            }
            if (this.hasProperty(undo, (short) 1019)) {
                this.setValueInt(undo.getSavedValue());
            }
            this.update(true);
        } catch (Throwable t) {
        } finally {
            this.endUpdate();
        }
    }
    
    public void updateText(String value) {
        this.beginUpdate();
        try {
            this.text = value;
            this.textChanged = true;
            this.notifyChanged();
        } finally {
            this.endUpdate();
        }
    }
    
    public void setChecked(boolean value) throws F1Exception {
        this.applyChecked(value, true);
    }
    
    /**
     * With relinkSheetCell true, a linked box also pushes the value into its cell; notification
     * and controlChanged happen only when checked actually changes.
     */
    void applyChecked(boolean value, boolean relinkSheetCell) throws F1Exception {
        this.beginUpdate();
        try {
            if (this.linkType != 0 && relinkSheetCell) {
                Cell cellView = this.sheet.getCell(this.row, this.col);
                // The cell is written only when it is missing, empty or disagrees, so setting the
                // value the cell already holds does not rewrite it.
                if (cellView == null || ((CellValue)cellView).type == 0 || value != this.isValueTrue(cellView)) {
                    this.sheet.setLogical(this.row, this.col, value);
                }
            }
            if (this.checked != value) {
                this.checked = value;
                this.checkedChanged = true;
                this.notifyChanged();
                this.sheet.book.controlChanged(this);
            }
        } finally {
            this.endUpdate();
        }
    }
    
    public void setValueInt(int value) throws F1Exception {
        this.setChecked(value != 0 ? true : false);
    }
    
    @Override
    public void setText(String value) {
        this.updateText(value);
    }
    
    public void setValue(int value) throws F1Exception {
        this.setValueInt(value);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void refreshControls() {
        this.beginUpdate();
        try {
            // Walks the linked list of attached controls, sending the label and selection only
            // when their dirty flag is set.
            ControlLink link = firstControl;
            while (link != null) {
                if (this.textChanged) {
                    ((SelectableControl)link.control).setLabel(this.text);
                }
                if (this.checkedChanged) {
                    ((SelectableControl)link.control).setSelected(this.checked);
                }
                link = link.next;
            }
        } finally {
            // The flags are cleared even if a control throws, so a failed refresh is not retried
            // on the next call.
            this.textChanged = false;
            this.checkedChanged = false;
            this.endUpdate();
        }
    }
    
    @Override
    protected boolean writeRecord(RecordWriter mainRec) throws Exception {
        // Writes nothing unless the record is in the extended format and the base object part was
        // written.
        if (isExtendedFormat(mainRec) && super.writeRecord(mainRec)) {
            // A null text is written as length 0, and then no string body is flushed.
            short btxt = (short)(this.text != null ? mainRec.measureString(this.text) : 0);
            mainRec.writeShort(btxt);
            int typ = 0;
            switch (this.linkType) {
                case 1: {
                    typ = 32768;
                    break;
                }
                case 2: {
                    typ = 16384;
                    break;
                }
            }
            // Packs the link type bit with the checked bit, the inverse of readExtended; for
            // example linkType 2 and checked gives 16385.
            mainRec.writeShort((short)(typ | (this.checked ? 1 : 0)));
            mainRec.writeShort((short)this.row);
            mainRec.writeShort((short)this.col);
            if (btxt > 0) {
                mainRec.flushString();
            }
            this.writeExtra(mainRec, false);
            return true;
        }
        return false;
    }

}
