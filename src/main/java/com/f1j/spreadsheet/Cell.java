/*
 * Cell extends the cached value held in CellValue with a shared CellFormat, the owning sheet and a
 * flags word. Bit 0x800 marks that the value text is a RichTextBuffer carrying font runs;
 * setValue, setValueArray and clearCachedValue keep that bit in step with the text. Copies go
 * through clone or copy and then copyFormulaInfo, which chooses between two paths. Within one book
 * the format is shared by reference; across books the format and every run font are imported into
 * the target book's pools. writeRecord packs the value into eight bytes.
 */
package com.f1j.spreadsheet;

import com.f1j.paint.FontSpec;
import com.f1j.paint.RunList;
import com.f1j.util.CellFormatter;
import com.f1j.util.CellValue;
import com.f1j.util.CopyInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Obj;
import com.f1j.util.RichTextBuffer;

import java.io.Serializable;

/**
 * A single spreadsheet cell with its format and cached value.
 */
public class Cell extends CellValue implements Serializable
{
	public final transient SheetImpl sheet;
	public CellFormat formula;

	public short flags;
	public char sheetRow;
	public char sheetCol;

	public Cell(SheetImpl _sheet, CellFormat _formula)
	{
            sheet = _sheet;
            formula = _formula;
            // 0xFFFF is the largest char value; the constructor starts every column with it.
            sheetCol = 0xFFFF;
	}

	public void clearCachedValue()
	{
            super.text = null;
            super.type = 0;
            super.number = 0;

            // The text was just dropped, so the rich-text bit must go with it.
            flags &= ~0x800;
	}

	public Obj clone(CopyInfo cloneInfo) throws F1Exception
	{
            CellCopyInfo  cInfo = (CellCopyInfo)cloneInfo;

            Cell cell = new Cell(cInfo.sheet, null);
            cell.copy(this, cInfo);

            return cell;
	}

	public void copy(Obj cSource, CopyInfo cloneInfo) throws F1Exception
	{
            Cell cCellSrc = (Cell) cSource;

            super.copyFrom(cCellSrc);
            // Only bits 0x3000 of the source carry over, so the 0x800 bit is always clear here;
            // the tests in copyFormulaInfo therefore hinge on the source's flag.
            flags = (short)(cCellSrc.flags & 0x3000);

            copyFormulaInfo(cCellSrc, (CellCopyInfo)cloneInfo);
	}

	private final void copyFormulaInfo(Cell cCellSrc, CellCopyInfo cInfo) throws F1Exception
	{
            if (!cInfo.isCrossBook()) {
                formula = cCellSrc.formula;
                // Same book, so the runs are reused unchanged.
                if (((flags | cCellSrc.flags) & 0x800) != 0) {
                    setValueArray(cCellSrc.getArrayValue());
                }
            }
            else {
                // The format is imported from the source book's pool into the target book's pool.
                formula = (CellFormat) cInfo.targetBook.formatPool.importFrom(cInfo.sourceBook.formatPool, cCellSrc.formula, cInfo);
                if (((flags | cCellSrc.flags) & 0x800) != 0) {
                    // Existing runs are dropped before the imported ones are attached.
                    setValueArray((RunList) null);
                    RunList runs = cCellSrc.getArrayValue();

                    if (runs != null) {
                        setValueArrayCopy(runs, cInfo);
                    }
                }
            }
	}

	public void setValueArrayCopy(RunList runs, CellCopyInfo cInfo)
			throws F1Exception
	{
            if (cInfo.isCrossBook()) {
                // Copy the array.
                RunList newArray = new RunList();
                newArray.copy(runs);
                int i = runs.size();

                // Copy the style elements into the target book.
                while (i-- > 0) {
                    FontSpec style = (FontSpec) cInfo.targetBook.fontTable.importFrom(cInfo.sourceBook.fontTable,
                                                           newArray.get(i),
                                                           cInfo);
                    newArray.set(i, style);
                }
                runs = newArray;
            }

            // Now set the array.
            setValueArray(runs);
	}

	public void copyFromCell(CellValue cCellSrc)
	{
            super.copyFrom(cCellSrc);
            // When this cell is flagged as rich text, the runs on the newly copied text are
            // cleared.
            if ((flags & 0x800) != 0) {
                super.text.setAttributes((RunList) null);
            }
	}

	public int getSpillRow()
	{
            return -1;
	}

	public void writeRecord(byte[] data, int pos)
	{
		// Type 1 writes the double directly. Every other type writes six zero bytes, then 0xFF in
		// bytes 6 and 7, with a marker in byte 0. For example, a type 3 value whose number is 5
		// gives 01 00 01 00 00 00 FF FF.
		if (super.type == 1) {
			writeDoubleBytes(data, pos);
		}
		else
		{
			for (int i = 6; i-- > 0;) {
				data[pos + i] = (byte) 0;
			}
			data[pos + 7] = (byte) -1;
			data[pos + 6] = (byte) -1;

			if (super.type == 2) {
			}
			else if (super.type == 3) {
				data[pos] = 1;
				data[pos + 2] = (byte) ((super.number != 0) ? 1 : 0);
			}
			else if (super.type == 4) {
				data[pos] = 2;
				data[pos + 2] = (byte) getFormatCode();
			}
		}
	}

	public FormulaTokens getAnchor() {
		return null;
	}

	public int getSpillCol() {
		return -1;
	}

	/**
	 * Returns the RunList object for an array.
	 */
	public RunList getArrayValue()
	{
		// Only type 2 values carry runs; every other type yields null.
		if (super.type == 2)
			return super.text.getAttributes();
		else
			return null;
	}

	public final CellFormatter getFormatter()
	{
		return formula.formatter;
	};

	public boolean isSharedFormula()
	{
		return false;
	}

	public boolean isArrayFormula()
	{
		return false;
	}

	public final boolean isFlagged()
	{
		return (sheet.flagged);
	}

	/**
	 * Replaces the font of the cell's format with a pooled copy; failures are
	 * ignored.
	 */
	public void setSheetRef(FontSpec ref) {
		try {
			// The format is cloned rather than changed in place, because the interned instance may
			// be shared by other cells. If any step throws, the old format stays.
			CellFormat newformula = (CellFormat)formula.clone(BookImpl.defaultCopyInfo);

			newformula.font = ref;
			// Interning returns the book's pooled instance for an equal format.
			formula = (CellFormat)sheet.book.formatPool.intern(newformula);
		} catch (Throwable ignore) {
		}
	}

	public void setAnchor(FormulaTokens  f) {
	};

	public void clearAnchor() {};

	/**
	 * Sets the cell's value to a text buffer with runs and its type to 2.
	 */
	public void setValue(RichTextBuffer tb) {
            super.text = tb;
            super.type = 2;
            flags |= 0x800;
	}

	public void setSize(int width, int height) {
	}

	public void setValueArray(RunList runs)
	{
            // With zero or one run there is no per-character styling to keep. The rich-text flag
            // is left as it is.
            if (runs == null || runs.size() <= 1) {
                if (super.text != null) {
                    super.text.setAttributes((RunList) null);
                }

                // A single entry becomes the format's font.
                if (runs != null && runs.size() == 1) {
                    FontSpec style = (FontSpec) runs.get(0);
                    if (!formula.font.equals(style)) {
                        setSheetRef(style);
                    }
                }
            }
            else if ((flags & 0x800) == 0) {
                RichTextBuffer tb = new RichTextBuffer();
                tb.chars = super.text.chars;
                tb.length = super.text.length;
                tb.runs = runs;
                super.text = tb;
                flags |= 0x800;
            }
            else {
                super.text.setAttributes(runs);
            }
	}

	void updateRefs() {
		formula.updateRefs();
		// Run fonts are only reachable when the text is flagged rich.
		if ((flags & 0x800) != 0) {
			RunList runlist;

			runlist = (RunList) super.text.getAttributes();
			if (runlist != null) {
				for (int i=runlist.size(); i-- > 0; ) {
					((FontSpec)runlist.get(i)).updateRefs();
				}
			}
		}
	}

}
