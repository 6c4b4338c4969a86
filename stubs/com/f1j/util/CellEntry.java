// Stand-in for the component's CellEntry: one value of a range or array value (a chart's point,
// name or category): a CellValue with its type, number and text.
package com.f1j.util;

public class CellEntry extends CellValue
{
}
