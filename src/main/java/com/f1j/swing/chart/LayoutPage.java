/*
 * Dialog page for automatic layout, for how empty values are plotted (radio group 56), and for an
 * option that resets all chart formats.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.GroupPanel;
import com.f1j.util.Format;

import javax.swing.JCheckBox;

class LayoutPage extends ChartPageBase
{
  private JCheckBox automaticLayoutBox;
  private JCheckBox resetBox;
  private GroupPanel formatPanel;

  LayoutPage(ChartDialogBase dialog)
  {
    super(dialog, 106);
  }

  protected void updateEnabledState()
  {
    int i = chartModel.getChartType();
    boolean flag = chartModel.hasAxes();
    // The format group is enabled only for charts with axes whose chart type is neither 2 nor 3;
    // button 58 also needs chart type 1 or 8, or lines in the chart.
    flag = (flag) && (i != 2) && (i != 3);
    DialogPage.setAllEnabled(formatPanel, flag);
    if (flag)
      getButton(58).setEnabled((i == 1) || (i == 8) || (chartModel.hasLines()));
  }

  protected void loadSettings() throws Throwable
  {
    automaticLayoutBox.setSelected(chartModel.isAutomaticLayout());
    controls.setSelection(56, chartModel.getPlotEmptyValuesType());
  }

  protected void createControls()
  {
    super.createControls();
    automaticLayoutBox = getCheckBox(54);
    resetBox = getCheckBox(55);
    formatPanel = getGroupPanel(18);
  }

  protected void saveSettings() throws Throwable
  {
    chartModel.setAutomaticLayout(automaticLayoutBox.isSelected());

    short s = (short)controls.getSelection(56);
    chartModel.setPlotEmptyValuesType(s);

    if (resetBox.isSelected())
    {
      // reset only after the user confirms
      if (confirm(getString(57)) == 0)
      {
        ((Format)format).setAllChanged(false);
        // Change flags on the page format are cleared first. That object is the one applyFormat
        // checks, so a later apply does not write the old edits back over the reset formats;
        // refresh then reloads the pages.
        chartModel.resetFormats();
        refresh();
      }

      // The reset box is cleared whether or not the user confirmed, so a reset never repeats on
      // the next save.
      resetBox.setSelected(false);
    }
  }
}
