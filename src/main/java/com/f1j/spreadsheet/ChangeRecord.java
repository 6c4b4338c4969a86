/*
 * Holds a size and two pair lists, one for rows and one for columns, each created empty.
 */
package com.f1j.spreadsheet;

import com.f1j.util.Obj;

class ChangeRecord
	extends Obj
{
	int size;
	ChangeList rowList = new ChangeList();
	ChangeList colList = new ChangeList();
};
