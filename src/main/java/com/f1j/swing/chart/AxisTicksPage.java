/*
 * Dialog page for an axis's visibility, grid lines, tick marks and tick labels. Enabled state
 * depends on whether the model's axis scale type and axis type equal 1, and on the radio groups
 * with ids 32 and 39. Tick lengths are divided by 20 for display and multiplied back with rounding
 * on save. The length ratio and the adjacent flag are read and written only when the axis type is
 * 1.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.GroupPanel;
import com.f1j.swing.tools.ValidationException;
import com.f1j.util.F1Exception;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class AxisTicksPage extends ChartPageBase
{
  private JCheckBox axisVisibleBox;
  private JCheckBox majorGridBox;
  private JCheckBox minorGridBox;
  private JCheckBox adjacentBox;
  private JCheckBox tickLabelBox;
  private JLabel majorLengthLabel;
  private JLabel minorLengthLabel;
  private JLabel ratioLabel;
  private JTextField majorLengthField;
  private JTextField minorLengthField;
  private JTextField ratioField;
  private GroupPanel scalePanel;

  AxisTicksPage(ChartDialogBase dialog)
  {
    super(dialog, 104);
  }

  public void actionPerformed(ActionEvent event)
  {
    updateEnabledState();
    super.actionPerformed(event);
  }

  protected void updateEnabledState()
  {
    try
    {
      // flag1 gates the minor grid box and the scale group; flag2 gates the adjacent box and the
      // length ratio controls.
      boolean flag1 = this.chartModel.getAxisScaleType() == 1;
      boolean flag2 = this.chartModel.getAxisType() == 1;
      this.minorGridBox.setEnabled(flag1);
      this.adjacentBox.setEnabled(flag2);
      this.ratioLabel.setEnabled(flag2);
      this.ratioField.setEnabled(flag2);
      DialogPage.setAllEnabled(this.scalePanel, flag1);

      // The major length is editable only while radio button 32 is not selected.
      this.majorLengthLabel.setEnabled(!this.getRadioButton(32).isSelected());
      this.majorLengthField.setEnabled(!this.getRadioButton(32).isSelected());

      // When flag1 is false the minor length label and field are left untouched by this method.
      if (!flag1)
        return;
      this.minorLengthLabel.setEnabled(!this.getRadioButton(39).isSelected());
      this.minorLengthField.setEnabled(!this.getRadioButton(39).isSelected());
    }
    catch (Throwable ex)
    {
    }
  }

  protected void loadSettings() throws Throwable
  {
    axisVisibleBox.setSelected(this.chartModel.isAxisVisible());
    majorGridBox.setSelected(this.chartModel.isMajorGridVisible());
    minorGridBox.setSelected(this.chartModel.isMinorGridVisible());
    // Any nonzero label position shows as checked, but saving writes 3 for checked, so a stored
    // position other than 0 or 3 becomes 3 after a save.
    tickLabelBox.setSelected(this.chartModel.getTickLabelPosition() != 0);
    if (this.chartModel.getAxisType() == 1)
    {
      adjacentBox.setSelected(this.chartModel.isAxisAdjacentVisible());
      ratioField.setText(Integer.toString(this.chartModel.getAxisLengthRatio()));
    }
    // tick lengths are stored in twentieths and shown in points
    controls.setSelection(32, this.chartModel.getMajorTickStyle());
    // For example, a stored length of 70 shows as "3.5".
    majorLengthField.setText(Double.toString(this.chartModel.getMajorTickLength() / 20.0D));
    controls.setSelection(39, this.chartModel.getMinorTickStyle());
    minorLengthField.setText(Double.toString(this.chartModel.getMinorTickLength() / 20.0D));
  }

  protected void createControls()
  {
    super.createControls();
    axisVisibleBox = getCheckBox(23);
    majorGridBox = getCheckBox(24);
    minorGridBox = getCheckBox(25);
    adjacentBox = getCheckBox(26);
    tickLabelBox = getCheckBox(27);
    majorLengthLabel = getLabel(36);
    minorLengthLabel = getLabel(43);
    ratioLabel = getLabel(28);

    majorLengthField = getTextField(37);
    minorLengthField = getTextField(44);
    ratioField = getTextField(29);
    scalePanel = getGroupPanel(38);
  }

  protected void saveSettings() throws Throwable
  {
    ValidationException validation = getValidationException();
    try
    {
      validation.setField(majorLengthField, 59);
      // Adding 0.5 before the int cast rounds non-negative input to the nearest twentieth: 3.52
      // gives 70.4 + 0.5 = 70.9, which is stored as 70.
      this.chartModel.setMajorTickLength((int) (parseDouble(majorLengthField) * 20.0D + 0.5D));
      validation.setField(minorLengthField, 59);
      this.chartModel.setMinorTickLength((int) (parseDouble(minorLengthField) * 20.0D + 0.5D));
      if (this.chartModel.getAxisType() == 1)
      {
        validation.setField(ratioField, 61);
        this.chartModel.setAxisLengthRatio(parseInt(ratioField));
      }
    }
    catch (F1Exception ex)
    {
      throw validation;
    }
    this.chartModel.setMajorTickStyle((short)this.controls.getSelection(32));
    this.chartModel.setMinorTickStyle((short)this.controls.getSelection(39));
    this.chartModel.setAxisVisible(axisVisibleBox.isSelected());
    this.chartModel.setMajorGridVisible(majorGridBox.isSelected());
    this.chartModel.setMinorGridVisible(minorGridBox.isSelected());
    if (this.chartModel.getAxisType() == 1)
      this.chartModel.setAxisAdjacentVisible(adjacentBox.isSelected());
    this.chartModel.setTickLabelPosition(tickLabelBox.isSelected() ? (short) 3 : (short) 0);
  }
}
