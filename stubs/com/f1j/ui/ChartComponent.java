// Stand-in for the component's ChartComponent: the control that shows a chart: a WizardControl
// whose view is a com.f1j.chart.ChartView.
package com.f1j.ui;

public interface ChartComponent extends WizardControl
{
}
