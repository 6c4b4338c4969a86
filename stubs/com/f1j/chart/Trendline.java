// Stand-in for the component's Trendline: a trend line of a series: its type (-1 linear, 0
// polynomial of order, 1 exponential, 2 logarithmic, 3 power, 4 moving average of period),
// intercept, what it shows and how far it is forecast.
package com.f1j.chart;

public class Trendline
{
    public short type = -1;
    public short order = 2;
    public short period = 2;
    public double intercept;
    public boolean showEquation, showRSquared;
    public double forecastForward, forecastBackward;
    public Series series;
    public String name;
    public boolean autoName = true;

    public void setSeries(Series s) { series = s; }

    /** The name shown; auto: worked out from the series (the given name is then ignored). */
    public void setName(String name, boolean auto)
    {
        this.name = name;
        autoName = auto;
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.chart (through ChartModel)

    /** Whether the line crosses the value axis where the data puts it (the intercept is then not used). */
    public boolean autoIntercept = true;
}
