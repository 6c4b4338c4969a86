/*
 * IntPair holds two ints, first and second, set once by the constructor.
 */
package com.f1j.spreadsheet;

import com.f1j.util.Obj;

class IntPair
	extends Obj
{
	int first;
	int second;

	IntPair(int _first, int _second)
	{
		first = _first;
		second = _second;
	}
}
