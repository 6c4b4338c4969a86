/*
 * Base for modal or modeless chart formatting dialogs built on PageDialog. The constructor takes
 * the chart model from the owning JChart, and the add methods append whichever pages a subclass
 * wants. applyFormats fetches the selection format once and hands that same object to every page
 * before the superclass runs. applyFormat writes it back to the model only if something in it
 * changed. Subclasses override getSelectionFormat and setSelectionFormat to target another format.
 */
package com.f1j.swing.chart;

import com.f1j.chart.ChartModel;
import com.f1j.chart.Constants;
import com.f1j.chart.Format;
import com.f1j.mvc.ModelEdit;
import com.f1j.paint.FillFormat;
import com.f1j.paint.PatternFormat;
import com.f1j.stdgui.Resources;
import com.f1j.swing.JChart;
import com.f1j.swing.Panel;
import com.f1j.swing.tools.PageDialog;
import com.f1j.util.F1Exception;

import java.awt.event.WindowEvent;

abstract class ChartDialogBase extends PageDialog
  implements Constants
{
  private JChart chart;
  private Format format;
  ChartModel chartModel;

  public ChartDialogBase(JChart owner, boolean modal, int resourceId)
  {
    super(owner, owner.getAdapter(), Resources.forGroup(owner.getAdapter().getGroup()), modal, resourceId);

    this.chart = owner;
    this.chartModel = this.chart.getChartModel();
  }

  void addPage(int pageType)
  {
    appendPage(new EditorPanel(this, pageType));
  }

  ShadowFillPage addFillPageFor(FillFormat fill, boolean shadow)
  {
    ShadowFillPage page = new ShadowFillPage(this, shadow, fill);
    appendPage(page);
    return page;
  }

  ShadowFillPage addFillPage(boolean shadow)
  {
    ShadowFillPage page = new ShadowFillPage(this, shadow);
    appendPage(page);
    return page;
  }

  void addBorderPage()
  {
    appendPage(new BorderPage(this));
  }

  void addDataPage()
  {
    appendPage(new DataLabelPanel(this));
  }

  void addLegendPage(boolean useDefaultTitle)
  {
    ChartPageBase page = new LegendPage(this);
    page.setUseDefaultTitle(useDefaultTitle);
    appendPage(page);
  }

  MarkerPanel addAxisPage(int axis)
  {
    MarkerPanel page = new MarkerPanel(this, axis);
    appendPage(page);
    return page;
  }

  void addNumberFormatPage()
  {
    appendPage(new NumberFormatPage(this));
  }

  ColorPage addColorPage()
  {
    ColorPage page = new ColorPage(this);
    appendPage(page);
    return page;
  }

  ColorPage addColorPageFor(PatternFormat pattern)
  {
    ColorPage page = new ColorPage(this, pattern);
    appendPage(page);
    return page;
  }

  void addSeriesPage(boolean useDefaultTitle)
  {
    ChartPageBase page = new SeriesOptionsPage(this);
    page.setUseDefaultTitle(useDefaultTitle);
    appendPage(page);
  }

  protected void applyFormat()
  {
    // The write is skipped when nothing changed. After a successful write the change flags are
    // cleared, so a later apply does not resend the same edits; a failing write is swallowed and
    // the flags stay set.
    if ((this.format != null) && (((com.f1j.util.Format)this.format).isAnythingChanged()))
      try
      {
        setSelectionFormat(this.format);
        ((com.f1j.util.Format)this.format).setAllChanged(false);
      }
      catch (Throwable ex)
      {
      }
  }

  void validateSelection()
    throws F1Exception
  {
    // Throws F1Exception with code 35 when the current selection type is rejected; the base
    // isSelectionValid accepts every type, so this can only throw where a subclass overrides it.
    if (!isSelectionValid(getSelectionType()))
      throw new F1Exception((short)35);
  }

  boolean isSelectionValid(short selectionType)
  {
    return true;
  }

  protected ModelEdit getDialogModel()
    throws F1Exception
  {
    // Opens an edit on the chart model labelled with the dialog title.
    return chartModel.beginEdit(getTitle());
  }

  boolean hasChart()
  {
    return (this.chartModel.hasSelection()) && (this.chartModel.isEditable());
  }

  Format getSelectionFormat()
    throws Throwable
  {
    return chartModel.getSelectionFormat();
  }

  short getSelectionType()
  {
    return chartModel.getSelection().getType();
  }

  boolean isSeriesTypeSupported()
    throws F1Exception
  {
    int i = this.chartModel.getSeriesType();
    // Only series types 1 and 8 count as supported.
    return (i == 1) || (i == 8);
  }

  protected void applyFormats()
  {
    try
    {
      // The loop casts every page to ChartPageBase. If fetching the format or a cast throws, the
      // remaining pages get no new format, but the superclass apply still runs.
      this.format = getSelectionFormat();
      int i = this.getPageCount();
      for (int j = 0; j < i; j++)
        ((ChartPageBase)this.getPage(j)).setFormat(this.format);
    }
    catch (Throwable ex)
    {
    }
    super.applyFormats();
  }

  void setSelectionFormat(Format newFormat)
    throws Throwable
  {
    chartModel.setSelectionFormat(newFormat);
  }

  public void windowClosed(WindowEvent event)
  {
    super.windowClosed(event);

    // The chart, model and format references are cleared once the window closes, so any code that
    // uses chartModel must not run after this.
    this.chart = null;
    this.chartModel = null;
    this.format = null;
  }

  public void windowOpened(WindowEvent event)
  {
    super.windowOpened(event);

    // A dialog opened on a chart panel that is already destroyed disposes itself at once.
    if (((Panel)this.chart).isDestroyed())
      dispose();
  }
}
