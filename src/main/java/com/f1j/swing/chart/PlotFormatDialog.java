/*
 * Builds fill-with-shadow, color, Y axis count, data label and series option pages, all reading
 * and writing the model's plot format instead of the selection format. The Y axis count page is
 * disabled for charts without axes, and the chosen tab is kept in a static field shared by every
 * instance.
 */
package com.f1j.swing.chart;

import com.f1j.chart.Format;
import com.f1j.swing.JChart;

/**
 * Dialog for formatting the plot area of a chart.
 */
public class PlotFormatDialog extends ChartDialogBase
{
  private static int savedTab = 0;

  public PlotFormatDialog(JChart chart)
  {
    super(chart, true, 90);
    addFillPage(true);
    addColorPage();

    YAxisCountPanel plotAreaPage = new YAxisCountPanel(this);
    appendPage(plotAreaPage);

    setPageEnabled(plotAreaPage, chartModel.hasAxes());

    addDataPage();
    addSeriesPage(true);
  }

  protected int getSavedTab()
  {
    return savedTab;
  }

  protected void setSavedTab(int tab)
  {
    savedTab = tab;
  }

  Format getSelectionFormat()
    throws Throwable
  {
    return chartModel.getPlotFormat();
  }

  void setSelectionFormat(Format newFormat)
    throws Throwable
  {
    chartModel.setPlotFormat(newFormat);
  }
}
