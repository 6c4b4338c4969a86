/*
 * GridPoint is a Point that links to a parent GridPoint, so chains of points can be followed back.
 */
package com.f1j.spreadsheet;

import com.f1j.paint.Point;

class GridPoint
	extends Point
{
	GridPoint parent;

	GridPoint(int r, int c)
	{
		super(r, c);
	}
}
