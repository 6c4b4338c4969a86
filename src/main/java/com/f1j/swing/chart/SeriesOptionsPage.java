/*
 * Dialog page for series options: stacking, percent plotting, varied colors, bar gap ratios, start
 * angle, doughnut percent, bubble size, explosion and the various line and bar overlays.
 * updateEnabledState enables each control or group from capability queries on the chart model.
 * loadSettings copies model values into the checkboxes and text fields, and saveSettings validates
 * and writes the numeric fields before any checkbox flag.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.GroupPanel;
import com.f1j.swing.tools.ValidationException;
import com.f1j.util.F1Exception;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class SeriesOptionsPage extends ChartPageBase
{
  private GroupPanel dropPanel;
  private GroupPanel stackedPanel;
  private GroupPanel percentPanel;
  private GroupPanel variablePanel;
  private JCheckBox plotStackedBox;
  private JCheckBox plotPercentBox;
  private JCheckBox piesWeightedBox;
  private JCheckBox varyColorsBox;
  private JCheckBox highLowBox;
  private JCheckBox dropLinesBox;
  private JCheckBox openCloseBox;
  private JCheckBox dataLabelLinesBox;
  private JCheckBox seriesLinesBox;
  private JTextField gapCategoryField;
  private JTextField gapField;
  private JTextField startAngleField;
  private JTextField doughnutField;
  private JTextField bubbleSizeField;
  private JTextField explosionField;

  SeriesOptionsPage(ChartDialogBase dialog)
  {
    super(dialog, 126);
  }

  protected void updateEnabledState()
  {
    // Stacked and percent plotting share one capability check.
    boolean flag = chartModel.isStackable();
    plotStackedBox.setEnabled(flag);
    plotPercentBox.setEnabled(flag);

    varyColorsBox.setEnabled(chartModel.canVaryColors());
    seriesLinesBox.setEnabled(chartModel.hasSeriesLines());

    DialogPage.setAllEnabled(percentPanel, chartModel.hasBars());
    // The stacked group is enabled only when the chart has no axes.
    DialogPage.setAllEnabled(stackedPanel, !chartModel.hasAxes());
    DialogPage.setAllEnabled(dropPanel, chartModel.hasLines());
    DialogPage.setAllEnabled(variablePanel, chartModel.hasVariableOptions());
  }

  protected void loadSettings() throws Throwable
  {
    dataLabelLinesBox.setSelected(chartModel.isDataLabelLinesVisible());
    seriesLinesBox.setSelected(chartModel.isSeriesLinesVisible());
    varyColorsBox.setSelected(chartModel.isVarySeriesColors());
    piesWeightedBox.setSelected(chartModel.isPiesWeighted());
    plotStackedBox.setSelected(chartModel.isPlotStacked());
    plotPercentBox.setSelected(chartModel.isPlotPercent());
    highLowBox.setSelected(chartModel.isHighLowLinesVisible());
    dropLinesBox.setSelected(chartModel.isDropLinesVisible());
    openCloseBox.setSelected(chartModel.isOpenCloseBarsVisible());

    gapCategoryField.setText(Integer.toString(chartModel.getBarGapRatioBetweenCategories()));
    gapField.setText(Integer.toString(chartModel.getBarGapRatio()));
    startAngleField.setText(Integer.toString(chartModel.getStartAngle()));
    doughnutField.setText(Integer.toString(chartModel.getDoughnutPercent()));
    bubbleSizeField.setText(Integer.toString(chartModel.getBubbleSize()));

    // explosion is shown clamped to 0..1000
    int i = chartModel.getExplosion();
    // For example, a stored -5 shows as 0 and 1500 as 1000, and saving writes the shown value, so
    // an out-of-range explosion is replaced by the clamped one.
    explosionField.setText(Integer.toString(i < 0 ? 0 : i > 1000 ? 1000 : i));
  }

  protected void createControls()
  {
    // The superclass builds the page first, and the fields below are looked up by id afterwards;
    // they stay null until this runs.
    super.createControls();

    dropPanel = getGroupPanel(156);
    stackedPanel = getGroupPanel(144);
    percentPanel = getGroupPanel(139);
    variablePanel = getGroupPanel(153);
    plotStackedBox = getCheckBox(135);
    plotPercentBox = getCheckBox(69);
    piesWeightedBox = getCheckBox(145);
    varyColorsBox = getCheckBox(136);
    highLowBox = getCheckBox(157);
    dropLinesBox = getCheckBox(158);
    openCloseBox = getCheckBox(159);
    dataLabelLinesBox = getCheckBox(138);
    seriesLinesBox = getCheckBox(137);

    gapCategoryField = getTextField(141);
    gapField = getTextField(143);
    startAngleField = getTextField(148);
    doughnutField = getTextField(150);
    bubbleSizeField = getTextField(155);
    explosionField = getTextField(152);
  }

  protected void saveSettings() throws Throwable
  {
    // Each setField names the field and message id to report. The first F1Exception aborts the
    // save with that field's error: values before it are already in the model, while later numeric
    // values and every checkbox flag are not written.
    ValidationException validation = getValidationException();
    try
    {
      validation.setField(gapCategoryField, 63);
      chartModel.setBarGapRatioBetweenCategories(parseInt(gapCategoryField));

      validation.setField(gapField, 64);
      chartModel.setBarGapRatio(parseInt(gapField));

      validation.setField(bubbleSizeField, 65);
      chartModel.setBubbleSize(parseInt(bubbleSizeField));

      validation.setField(startAngleField, 66);
      chartModel.setStartAngle(parseInt(startAngleField));

      validation.setField(doughnutField, 67);
      chartModel.setDoughnutPercent(parseInt(doughnutField));

      validation.setField(explosionField, 68);
      chartModel.setExplosion(parseInt(explosionField));
    }
    catch (F1Exception ex)
    {
      throw validation;
    }

    // Flags are written whether or not their control is enabled, so a disabled box still saves the
    // state it was loaded with.
    chartModel.setVarySeriesColors(varyColorsBox.isSelected());
    chartModel.setPlotStacked(plotStackedBox.isSelected());
    chartModel.setPlotPercent(plotPercentBox.isSelected());
    chartModel.setHighLowLinesVisible(highLowBox.isSelected());
    chartModel.setDropLinesVisible(dropLinesBox.isSelected());
    chartModel.setOpenCloseBarsVisible(openCloseBox.isSelected());
    chartModel.setPiesWeighted(piesWeightedBox.isSelected());
    chartModel.setDataLabelLinesVisible(dataLabelLinesBox.isSelected());
    chartModel.setSeriesLinesVisible(seriesLinesBox.isSelected());
  }
}
