/*
 * Dialog page whose one custom control is a BorderPanel built for id 66; it loads border settings
 * from the page's current format and saves them back into that same format.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.BorderPanel;
import com.f1j.util.ControlInfo;

import javax.swing.JComponent;

class BorderPage extends ChartPageBase
{
  BorderPanel borderPanel;

  BorderPage(ChartDialogBase dialog)
  {
    super(dialog, 113);
  }

  public JComponent createControl(ControlInfo info)
  {
    if (info.id == 66)
    {
      borderPanel = createBorderPanel(65535);
      return borderPanel;
    }

    return super.createControl(info);
  }

  protected void loadSettings() throws Throwable
  {
    borderPanel.loadFrom(format);
  }

  protected void saveSettings() throws Throwable
  {
    borderPanel.saveTo(format);
  }
}
