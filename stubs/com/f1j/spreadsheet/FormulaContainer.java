// Stand-in for the component's FormulaContainer: something that holds a formula (a chart's title,
// axis or series part).
package com.f1j.spreadsheet;

public interface FormulaContainer
{
}
