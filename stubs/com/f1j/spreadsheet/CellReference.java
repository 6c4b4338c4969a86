// Stand-in for the component's CellReference: what refers to a cell (compared by an operand's
// matchesRef).
package com.f1j.spreadsheet;

public interface CellReference
{
}
