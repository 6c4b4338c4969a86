/*
 * Dialog page for legend visibility and placement. The placement group is enabled only while the
 * visible box is checked, and every action event recomputes that.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.GroupPanel;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

class LegendPage extends ChartPageBase
{
  private JCheckBox visibleBox;
  private GroupPanel legendPanel;

  LegendPage(ChartDialogBase dialog)
  {
    super(dialog, 115);
  }

  public void actionPerformed(ActionEvent event)
  {
    updateEnabledState();
    super.actionPerformed(event);
  }

  protected void updateEnabledState()
  {
    DialogPage.setAllEnabled(legendPanel, visibleBox.isSelected());
  }

  protected void loadSettings() throws Throwable
  {
    this.visibleBox.setSelected(this.chartModel.isLegendVisible());
    // Placement group 73 is loaded only under automatic layout; otherwise it keeps its previous
    // selection.
    if (this.chartModel.isAutomaticLayout())
      controls.setSelection(73, this.chartModel.getLegendPlacement());
  }

  protected void createControls()
  {
    super.createControls();
    this.visibleBox = getCheckBox(23);
    this.legendPanel = getGroupPanel(18);
  }

  protected void saveSettings() throws Throwable
  {
    boolean flag = this.visibleBox.isSelected();
    this.chartModel.setLegendVisible(flag);

    short s = (short)this.controls.getSelection(73);
    // Placement is written only when the legend is visible and a placement is selected (-1 means
    // none), and writing one also turns automatic layout on.
    if ((!flag) || (s == -1))
      return;
    this.chartModel.setLegendPlacement(s);
    this.chartModel.setAutomaticLayout(true);
  }
}
