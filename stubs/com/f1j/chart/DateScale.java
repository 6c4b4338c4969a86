// Stand-in for the component's DateScale: a category scale of dates: its first and last date
// (serial numbers), its base unit (3 days, 5 months, 7 years) and whether it is automatic.
package com.f1j.chart;

public class DateScale extends CategoryScale
{
    public boolean auto = true;
    public double minimum, maximum;
    public short baseUnit = 3;
    public int flags;

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (through ChartModel)

    /** How many base units lie between tick marks. */
    public int baseUnitInterval = 1;
}
