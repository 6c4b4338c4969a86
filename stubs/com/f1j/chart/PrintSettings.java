// Stand-in for the component's PrintSettings: how a chart prints: a PageSetup with the print size
// (0 screen size, 1 fit to page, 2 full page).
package com.f1j.chart;

import com.f1j.paint.PageSetup;

public class PrintSettings extends PageSetup
{
    public short printSize;
}
