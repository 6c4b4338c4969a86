/*
 * Dialog page wrapping a ColorPanel for id 134. loadSettings reads the page format and then, when
 * a PatternFormat was passed in, reads that as well, after the format. saveSettings writes only to
 * the page format, never to the pattern.
 */
package com.f1j.swing.chart;

import com.f1j.paint.PatternFormat;
import com.f1j.swing.tools.ColorPanel;
import com.f1j.util.ControlInfo;

import javax.swing.JComponent;

class ColorPage extends ChartPageBase
{
  private ColorPanel colorPanel;
  private PatternFormat pattern;

  ColorPage(ChartDialogBase dialog)
  {
    super(dialog, 125);
  }

  ColorPage(ChartDialogBase dialog, PatternFormat pattern)
  {
    this(dialog);
    this.pattern = pattern;
  }

  public JComponent createControl(ControlInfo info)
  {
    if (info.id == 134)
    {
      colorPanel = createColorPanel();
      return colorPanel;
    }

    return super.createControl(info);
  }

  protected void loadSettings() throws Throwable
  {
    colorPanel.loadFrom(format);
    if (pattern != null)
      colorPanel.loadFrom(pattern);
  }

  protected void saveSettings() throws Throwable
  {
    colorPanel.saveTo(format);
  }
}
