/*
 * Operand is the contract for values a formula works on. It covers reading a single cell or a
 * range through its row and column bounds and counts, and testing the kind of value. It also
 * covers matching against criteria or a reference, and writing results back as a value, text or
 * range.
 */
package com.f1j.spreadsheet;

import com.f1j.util.CellValue;
import com.f1j.util.TextBuffer;

public interface Operand
{
	void copyFrom(Operand source);

	int getCol1();

	int getCol2();

	int getColCount();

	CellValue getCell(int row, int col);

	int getType();

	double getNumber();

	boolean matchesCriteria(CellRange range);

	RangeRef getRangeRef();

	boolean matchesRef(CellReference ref);

	int getRow1();

	int getRow2();

	int getRowCount();

	SheetImpl getSheet();

	void fillFrom(TextBuffer cell);

	void setResult(CellValue result);

	boolean isCell();

	boolean isEmpty();

	boolean isFormula();

	boolean isArray();

	boolean isRange();

	boolean isError();
	
	boolean isText();

	boolean isTrue();

	void clearContents();

	void setText(String value);
	
	void setRange(TextBuffer runlist);
};
