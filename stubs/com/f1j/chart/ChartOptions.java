// Stand-in for the component's ChartOptions: the options of a chart part being read (a
// ChartPosition that can be switched off).
package com.f1j.chart;

public class ChartOptions extends ChartPosition
{
    public boolean enabled = true;

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
