/*
 * Dialog page that edits one axis scale in the chart model: minimum, maximum, tick and tick-label
 * frequency, unit and interval, intersection, and the automatic, cross-between, reversed and
 * cross-max flags. createControl supplies the three NumberField instances for ids 177, 179 and 53,
 * and createControls looks up the other controls by id. loadSettings copies model values into the
 * controls and saveSettings writes them back. Every action event recomputes which controls are
 * enabled, and a change of unit also rewrites the interval text.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.NumberField;
import com.f1j.swing.tools.ValidationException;
import com.f1j.util.ControlInfo;
import com.f1j.util.F1Exception;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AxisScalePage extends ChartPageBase
{
  private NumberField minimumField;
  private NumberField maximumField;
  private NumberField intersectionField;
  private JLabel unitLabel;
  private JCheckBox crossMaxBox;
  private JCheckBox crossBetweenBox;
  private JCheckBox reversedBox;
  private JCheckBox automaticBox;
  private JCheckBox intersectionAutoBox;
  private JComboBox unitCombo;
  private JTextField tickFrequencyField;
  private JTextField tickLabelFrequencyField;
  private JTextField unitIntervalField;
  private JPanel automaticPanel;
  private JPanel manualPanel;

  AxisScalePage(ChartDialogBase dialog)
  {
    super(dialog, 129);
  }

  public void actionPerformed(ActionEvent event)
  {
    // Only a change in the unit combo rewrites the interval; every other event just refreshes
    // enabled state and is passed on to the superclass.
    if (event.getSource() == unitCombo)
    {
      // default interval for the newly chosen unit
      int i = 1;
      // Index 0 gives 21600, 1 gives 1440 and 2 gives 24, while any other index, including -1 for
      // no selection, keeps 1; choosing index 1 writes "1440" over whatever the user had typed.
      switch (unitCombo.getSelectedIndex())
      {
      case 0:
        i = 21600;
        break;
      case 1:
        i = 1440;
        break;
      case 2:
        i = 24;
      }

      unitIntervalField.setText(Integer.toString(i));
    }

    // Enabled state is recomputed on every event, so ticking a checkbox greys out or enables the
    // dependent controls at once.
    updateEnabledState();
    super.actionPerformed(event);
  }

  /**
   * These three fields are assigned only here, so they stay null until the page builds the
   * controls with these ids, and loadSettings and updateEnabledState rely on that having happened.
   */
  public JComponent createControl(ControlInfo info)
  {
    switch (info.id)
    {
    case 177:
      minimumField = new NumberField(getContext(), 10);
      return minimumField;
    case 179:
      maximumField = new NumberField(getContext(), 10);
      return maximumField;
    case 53:
      intersectionField = new NumberField(getContext(), 10);
      return intersectionField;
    }

    return super.createControl(info);
  }

  protected void updateEnabledState()
  {
    // Both the automatic and the manual panel follow the automatic checkbox: ticking it disables
    // every control in both.
    boolean flag = !automaticBox.isSelected();

    DialogPage.setAllEnabled(automaticPanel, flag);
    DialogPage.setAllEnabled(manualPanel, flag);

    // The intersection value and its label are editable only while automatic intersection is off.
    unitLabel.setEnabled(!intersectionAutoBox.isSelected());
    intersectionField.setEnabled(!intersectionAutoBox.isSelected());

    // Crossing between categories is offered only for a category axis.
    crossBetweenBox.setEnabled(chartModel.isCategoryAxis());
  }

  protected void loadSettings() throws Throwable
  {
    loadScaleValues();

    intersectionField.setValue(chartModel.getAxisScaleIntersection());
    intersectionAutoBox.setSelected(chartModel.isAxisScaleAutomaticIntersection());
    automaticBox.setSelected(chartModel.isAxisScaleAutomatic());
    crossBetweenBox.setSelected(chartModel.isAxisScaleCrossBetween());
    reversedBox.setSelected(chartModel.isAxisScaleReversed());
    crossMaxBox.setSelected(chartModel.isAxisScaleCrossMax());
  }

  protected void createControls()
  {
    super.createControls();

    unitLabel = getLabel(52);
    intersectionAutoBox = getCheckBox(174);
    reversedBox = getCheckBox(45);
    crossBetweenBox = getCheckBox(46);
    crossMaxBox = getCheckBox(47);
    automaticBox = getCheckBox(175);
    unitCombo = getComboBox(181);
    automaticPanel = getPanel(14);
    manualPanel = getPanel(30);
    tickFrequencyField = getTextField(49);
    tickLabelFrequencyField = getTextField(51);
    unitIntervalField = getTextField(183);
    controls.bindComboBox(unitCombo, 130);
  }

  private void loadScaleValues() throws Throwable
  {
    minimumField.setValue(chartModel.getAxisScaleMinimum());
    maximumField.setValue(chartModel.getAxisScaleMaximum());
    tickFrequencyField.setText(Integer.toString(chartModel.getAxisScaleTickFrequency()));
    tickLabelFrequencyField.setText(Integer.toString(chartModel.getAxisScaleTickLabelFrequency()));
    unitCombo.setSelectedIndex(chartModel.getAxisScaleUnit());
    unitIntervalField.setText(Integer.toString(chartModel.getAxisScaleUnitInterval()));
  }

  protected void saveSettings() throws Throwable
  {
    // The automatic flag is written before validation, so it is stored even if a manual value
    // later fails.
    boolean flag = automaticBox.isSelected();

    chartModel.setAxisScaleAutomatic(flag);

    // Each setField call names the field and message id to report if the following model call
    // fails. The catch rethrows the shared ValidationException, so the first bad value aborts the
    // save and the intersection and flags below are not written.
    ValidationException validation = getValidationException();
    try
    {
      if (!flag)
      {
        validation.setField(unitIntervalField, 62);

        chartModel.setAxisScaleUnitAndInterval((short)unitCombo.getSelectedIndex(), parseInt(unitIntervalField));

        // Only the minimum field is marked for the range call, so a rejected range is reported on
        // it whichever bound caused it.
        validation.setField(minimumField, 72);
        chartModel.setAxisScaleValueRange(minimumField.getValue(), maximumField.getValue());

        validation.setField(tickFrequencyField, 62);
        chartModel.setAxisScaleTickFrequency(parseInt(tickFrequencyField));

        validation.setField(tickLabelFrequencyField, 62);
        chartModel.setAxisScaleTickLabelFrequency(parseInt(tickLabelFrequencyField));
      }
    }
    catch (F1Exception ex)
    {
      throw validation;
    }

    flag = intersectionAutoBox.isSelected();

    // With automatic intersection on, 1.0 is passed in place of the field value, so text left in
    // the disabled field is ignored.
    chartModel.setAxisScaleIntersection(flag ? 1.0D : intersectionField.getValue(), flag);

    chartModel.setAxisScaleCrossBetween(crossBetweenBox.isSelected());
    chartModel.setAxisScaleReversed(reversedBox.isSelected());
    chartModel.setAxisScaleCrossMax(crossMaxBox.isSelected());

    // Reloading makes the fields show the values as the model now holds them after the save.
    loadScaleValues();
  }
}
