/*
 * Dialog page wrapping a NumberFormatPanel for id 102, which gets nine sample values from the
 * chart model; the page loads and saves the format's number format together with its
 * link-to-data-source flag.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.NumberFormatPanel;
import com.f1j.util.ControlInfo;
import com.f1j.util.Locale;

import javax.swing.JComponent;

class NumberFormatPage extends ChartPageBase
{
  private NumberFormatPanel formatPanel;

  NumberFormatPage(ChartDialogBase dialog)
  {
    super(dialog, 119);
  }

  public JComponent createControl(ControlInfo info)
  {
    switch (info.id)
    {
    case 102:
      formatPanel = createNumberFormatPanel(65535, getLocaleInfos());
      return formatPanel;
    }

    return super.createControl(info);
  }

  private Object[] getLocaleInfos()
  {
    // Samples 0 to 8 are each taken from the model with the basic locale info built from null, 0
    // and 0.
    Object[] samples = new Object[9];

    for (int i = 0; i < samples.length; i++)
    {
      samples[i] = chartModel.getNumberFormatSample(i, Locale.s_localeInfoFactory.getBasicLocaleInfo(null, 0, 0));
    }

    return samples;
  }

  protected void loadSettings() throws Throwable
  {
    formatPanel.loadFrom(format);
    formatPanel.setLinkedToSource(format.isValueFormatLinkedToDataSource());
  }

  protected void saveSettings() throws Throwable
  {
    boolean flag = formatPanel.isLinkedToSource();

    // While the format is linked to the data source the panel's number format is not saved, and
    // only the link flag is written.
    if (!flag)
      formatPanel.saveTo(format);

    format.setValueFormatLinkedToDataSource(flag);
  }
}
