/*
 * Builds fill without shadow, color, border, series options, legend and layout pages in that
 * order, all reading and writing the model's chart format instead of the selection format. The
 * chosen tab is kept in a static field, so every instance shares it.
 */
package com.f1j.swing.chart;

import com.f1j.chart.Format;
import com.f1j.swing.JChart;

/**
 * Dialog for formatting the chart as a whole.
 */
public class ChartFormatDialog extends ChartDialogBase
{
  private static int savedTab = 0;

  public ChartFormatDialog(JChart chart)
  {
    super(chart, true, 82);
    addFillPage(false);
    addColorPage();
    addBorderPage();
    addSeriesPage(false);
    addLegendPage(false);
    appendPage(new LayoutPage(this));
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
    return chartModel.getChartFormat();
  }

  void setSelectionFormat(Format newFormat)
    throws Throwable
  {
    chartModel.setChartFormat(newFormat);
  }
}
