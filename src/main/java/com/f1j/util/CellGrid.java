/*
 * Holds a grid of CellValue objects whose logical size (rowCount, columnCount) may be smaller than
 * the allocated arrays. resize only ever grows storage and keeps existing cells. copyFrom resizes
 * before copying cell by cell, and sameAs compares only the logical area.
 */
package com.f1j.util;

public class CellGrid extends Obj {
	public CellValue[][] cells;
	int rowCount;
	int columnCount;

	/**
	 * The resize must come first so that every target row has at least j cells to copy into.
	 */
	public void copyFrom(CellGrid cellgrid) {
		int i = cellgrid.rowCount;
		int j = cellgrid.columnCount;
		this.resize(i, j);

		for (int k = 0; k < i; ++k) {
			CellValue[] acellvalue = cellgrid.getRow(k);
			CellValue[] acellvalue1 = this.getRow(k);

			for (int l = 0; l < j; ++l)
				acellvalue1[l].copyFrom(acellvalue[l]);

		}

	}

	public boolean sameAs(CellGrid cellgrid) {
		if (this.rowCount != cellgrid.rowCount || this.columnCount != cellgrid.columnCount)
			return false;
		int i = this.rowCount;

		while (--i >= 0) {
			int j = this.columnCount;

			while (--j >= 0)
				if (!this.getCell(i, j).isSameAs(cellgrid.getCell(i, j)))
					return false;
		}

		return true;
	}

	/**
	 * Changes only the logical size and allocates nothing, so the arrays must already cover it.
	 */
	public void setDimensions(int i, int j) {
		this.rowCount = i;
		this.columnCount = j;
	}

	public int getRowLength(int i) {
		// Returns the allocated length, which can exceed columnCount.
		return i < this.rowCount ? this.cells[i].length : 0;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public CellValue[] getRow(int i) {
		return this.cells[i];
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public CellValue getCell(int i, int j) {
		return this.cells[i][j];
	}

	/**
	 * New slots are filled with fresh CellValue objects.
	 */
	public void resize(int i, int j) {
		int k = this.cells != null ? this.cells.length : 0;
		int l = i;
		if (k < i) {
			CellValue[][] acellvalue = new CellValue[i][];

			while (l-- > k) {
				CellValue[] acellvalue1 = acellvalue[l] = new CellValue[j];

				for (int k1 = 0; k1 < j; ++k1)
					acellvalue1[k1] = new CellValue();

			}

			if (this.cells != null) {
				System.arraycopy(this.cells, 0, acellvalue, 0, k);
				++l;

				// Widen the existing rows that are shorter than the new column count.
				while (l-- > 0) {
					CellValue[] acellvalue2 = this.cells[l];
					int i1 = acellvalue2.length;
					// Widening runs from the last old row toward row 0 and stops at the first row
					// that is wide enough.
					if (i1 >= j)
						break;
					CellValue[] acellvalue3 = new CellValue[j];
					acellvalue[l] = acellvalue3;
					System.arraycopy(acellvalue2, 0, acellvalue3, 0, i1);

					for (int l1 = i1; l1 < j; ++l1)
						acellvalue3[l1] = new CellValue();

				}
			}

			this.cells = acellvalue;
		} else {
			// Scans down from row i-1 for the last row at least j wide. For row lengths 5,3,3 and
			// resize(3,4), l ends at 1, so rows 1 and 2 are widened.
			while (l > 0 && --l >= 0)
				if (this.cells[l].length >= j) {
					++l;
					break;
				}

			while (l < i) {
				CellValue[] acellvalue4 = this.cells[l];
				int j1 = acellvalue4.length;
				CellValue[] acellvalue5 = new CellValue[j];
				System.arraycopy(acellvalue4, 0, acellvalue5, 0, j1);

				for (int i2 = j1; i2 < j; ++i2)
					acellvalue5[i2] = new CellValue();

				this.cells[l] = acellvalue5;
				++l;
			}
		}

		this.rowCount = i;
		this.columnCount = j;
	}

	public String toString() {
		return super.toString();
	}
}
