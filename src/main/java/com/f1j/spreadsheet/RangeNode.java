/*
 * RangeNode holds an item array with first and last items, a starting row and column, and flags.
 */
package com.f1j.spreadsheet;

import com.f1j.util.Obj;

import java.io.Serializable;

class RangeNode
	extends Obj implements Serializable
{
	RangeItem[] items;
	RangeItem first;
	RangeItem last;
	short rowStart;
	short colStart;
	short flags;
}
