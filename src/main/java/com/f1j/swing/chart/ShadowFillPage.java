/*
 * Dialog page wrapping a FillPanel for id 65, created with the shadow flag given at construction.
 * loadSettings reads the page format, then the optional base paint, then the format's shadow flag.
 * saveSettings writes the fill and the shadow flag only to the page format.
 */
package com.f1j.swing.chart;

import com.f1j.paint.FillFormat;
import com.f1j.swing.tools.FillPanel;
import com.f1j.util.ControlInfo;

import javax.swing.JComponent;

class ShadowFillPage extends ChartPageBase
{
  private boolean shadow;
  private FillPanel fillPanel;
  private FillFormat basePaint;

  ShadowFillPage(ChartDialogBase dialog, boolean shadow)
  {
    super(dialog, 112);

    this.shadow = shadow;
  }

  ShadowFillPage(ChartDialogBase dialog, boolean shadow, FillFormat basePaint)
  {
    this(dialog, shadow);
    this.basePaint = basePaint;
  }

  public JComponent createControl(ControlInfo info)
  {
    if (info.id == 65)
    {
      fillPanel = createFillPanel(shadow);
      return fillPanel;
    }

    return super.createControl(info);
  }

  protected void loadSettings() throws Throwable
  {
    fillPanel.loadFrom(format);
    // A base paint, when given, is loaded after the format, so its fill values are applied last.
    if (basePaint != null)
      fillPanel.loadFrom(basePaint);

    fillPanel.setShadowSelected(format.isFillShadow());
  }

  protected void saveSettings()
    throws Throwable
  {
    fillPanel.saveTo(format);
    format.setFillShadow(fillPanel.isShadowSelected());
  }
}
