package com.f1j.swing.chart;

import com.f1j.stdgui.tools.UnitConverter;
import com.f1j.swing.Dialog;
import com.f1j.swing.tools.DialogPage;
import com.f1j.swing.tools.InvalidEntryException;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Dialog page for setting the printing margins for charts
 */
class PrintMarginsPanel extends ChartPageBase {
    // text-box for user input of top margin
    private JTextField topMarginField;

    // text-box for user input of bottom margin
    private JTextField bottomMarginField;

    // text-box for user input of left margin
    private JTextField leftMarginField;

    // text-box for user input of right margin
    private JTextField rightMarginField;

    // combo-box for selection of margins unit of measure
    private JComboBox unitsComboBox;

    // toggle check-box for centering horizontally
    private JCheckBox hCenterCheckBox;

    // toggle check-box for centering vertically
    private JCheckBox vCenterCheckBox;

    // margin unit of measure conversion tool
    private UnitConverter unitConverter;

    // selected margin unit of measure index
    private short unitIndex;

    /**
     * Creates new instance of PrintMarginsPanel.
     */
    PrintMarginsPanel(ChartDialogBase dialog) {
        super(dialog, 116);
        unitConverter = new UnitConverter(((Dialog) dialog).getUnitSettings());
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        // Unit indices are one-based while combo-box indices are zero-based, so the selected index
        // is shifted by one here and back in loadValues.
        if (e.getSource() == unitsComboBox) {
            // convert text-box values to new unit of measure
            short newIndex = (short) (unitsComboBox.getSelectedIndex() + 1);
            // Each field is converted from the previously shown unit (unitIndex) to the new one;
            // unitIndex must only be updated after all four fields, or later fields would be
            // converted from the wrong unit.
            topMarginField.setText(unitConverter.convert(
                    topMarginField.getText(), unitIndex, newIndex));
            bottomMarginField.setText(unitConverter.convert(
                    bottomMarginField.getText(), unitIndex, newIndex));
            leftMarginField.setText(unitConverter.convert(
                    leftMarginField.getText(), unitIndex, newIndex));
            rightMarginField.setText(unitConverter.convert(
                    rightMarginField.getText(), unitIndex, newIndex));
            unitIndex = newIndex;
        }
        // The base class still sees every event, including unit changes, after the fields are
        // rewritten.
        super.actionPerformed(e);
    }

    /**
     * Gets component that receives focus when page is displayed.
     *
     * @return component that receives focus when page is displayed
     */
    protected JComponent getInitialFocusComponent() {
        return topMarginField;
    }

    /**
     * Loads the margins from the chart into the page.
     */
    protected void loadValues() throws Throwable {
        // Margins are shown in the converter's current unit; the combo-box is synced to it below
        // as unitIndex - 1.
        unitIndex = unitConverter.getUnits();
        // Model margins are formatted with two decimals in the displayed unit.
        topMarginField.setText(unitConverter.format(
                chartModel.getPrintTopMargin(), unitIndex, (short) 2));
        bottomMarginField.setText(unitConverter.format(
                chartModel.getPrintBottomMargin(), unitIndex, (short) 2));
        leftMarginField.setText(unitConverter.format(
                chartModel.getPrintLeftMargin(), unitIndex, (short) 2));
        rightMarginField.setText(unitConverter.format(
                chartModel.getPrintRightMargin(), unitIndex, (short) 2));
        unitsComboBox.setSelectedIndex(unitIndex - 1);
        hCenterCheckBox.setSelected(chartModel.isPrintHCenter());
        vCenterCheckBox.setSelected(chartModel.isPrintVCenter());
    }

    /**
     * Creates page's components and adds them to the panel.
     */
    protected void createComponents() {
        super.createComponents();
        topMarginField = createTextField(75);
        bottomMarginField = createTextField(73);
        leftMarginField = createTextField(77);
        rightMarginField = createTextField(76);
        unitsComboBox = createComboBox(84);
        hCenterCheckBox = createCheckBox(91);
        vCenterCheckBox = createCheckBox(92);
        ((DialogPage) this).controls.addLabel(85);
    }

    /**
     * Reads and validates margin value from the specified text-box.
     *
     * @param textField the text-box to take margin value from
     * @return margin value from the specified text-box
     */
    private double readMargin(JTextField textField) throws InvalidEntryException {
        // A margin is rejected if it fails to parse or falls outside 0 to 48 in the parsed value;
        // the bounds are checked on unitConverter.value, which parse fills in.
        if (!unitConverter.parse(textField.getText(), unitIndex, (short) 2)
                || unitConverter.value < 0 || unitConverter.value > 48) {
            // reportInvalidEntry is expected to throw InvalidEntryException; if it returns, the
            // out-of-range value is still returned.
            reportInvalidEntry((JComponent) textField);
        }
        return unitConverter.value;
    }

    /**
     * Saves the values on the page to the chart model.
     */
    protected void saveValues() throws Throwable {
        // All four margins are read and validated before any is written, so one invalid field
        // leaves the model unchanged.
        double printTopMargin = readMargin(topMarginField);
        double printBottomMargin = readMargin(bottomMarginField);
        double printLeftMargin = readMargin(leftMarginField);
        double printRightMargin = readMargin(rightMarginField);

        chartModel.setPrintTopMargin(printTopMargin);
        chartModel.setPrintBottomMargin(printBottomMargin);
        chartModel.setPrintLeftMargin(printLeftMargin);
        chartModel.setPrintRightMargin(printRightMargin);
        chartModel.setPrintHCenter(hCenterCheckBox.isSelected());
        chartModel.setPrintVCenter(vCenterCheckBox.isSelected());
        // The unit chosen on this page becomes the converter's unit, so the next loadValues shows
        // margins in it.
        unitConverter.setUnits(unitIndex);
    }
}
