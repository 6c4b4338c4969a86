/*
 * Holds a list of integer pairs, appended as IntPair objects and read back by index.
 */
package com.f1j.spreadsheet;

import com.f1j.util.F1Exception;
import com.f1j.util.ObjList;

class ChangeList
	extends ObjList
{
	void append(int item1, int item2)
			throws F1Exception
	{
		add(new IntPair(item1, item2));
	}

	IntPair get(int row)
	{
		// No range check is made beyond the array access itself.
		return (IntPair) items[row];
	}
}
