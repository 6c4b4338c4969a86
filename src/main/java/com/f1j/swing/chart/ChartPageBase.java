/*
 * Common base for the chart dialog pages: it registers the page and help ids, takes the dialog's
 * chart model at construction, and gets the selection format later through setFormat, which
 * ChartDialogBase.applyFormats calls for each page. release clears both references.
 */
package com.f1j.swing.chart;

import com.f1j.chart.ChartModel;
import com.f1j.chart.Constants;
import com.f1j.chart.Format;
import com.f1j.swing.tools.DialogPage;
import com.f1j.util.F1Exception;

abstract class ChartPageBase extends DialogPage
  implements Constants
{
  ChartModel chartModel;
  Format format;
  private boolean useDefaultTitle;

  ChartPageBase(ChartDialogBase dialog, int pageId)
  {
    this(dialog, pageId, pageId);
  }

  ChartPageBase(ChartDialogBase dialog, int pageId, int helpId)
  {
    super(dialog);
    setPageIds(pageId, helpId);
    this.chartModel = dialog.chartModel;
  }

  public String getTitle()
  {
    // Pages flagged through setUseDefaultTitle show the string with id 52 instead of their own
    // title.
    if (this.useDefaultTitle)
      return getString(52);

    return super.getTitle();
  }

  boolean isLineOrScatter()
    throws F1Exception
  {
    short s = chartModel.getSeriesType();
    // Series types 4 and 0 count as line or scatter.
    return (s == 4) || (s == 0);
  }

  void setUseDefaultTitle(boolean useDefaultTitle)
  {
    this.useDefaultTitle = useDefaultTitle;
  }

  void setFormat(Format format)
  {
    this.format = format;
  }

  protected void release()
  {
    super.release();
    this.chartModel = null;
    this.format = null;
  }
}
