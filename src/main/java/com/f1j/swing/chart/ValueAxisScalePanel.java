/*
 * Edits a value axis's scale: minimum, maximum, major and minor units, the intersection, and the
 * log, reversed and cross-max flags. Each of the five values has an auto checkbox, and
 * updateEnabledState disables its field while the box is ticked. saveControls writes the flags
 * first, then parses only the fields in manual mode, and reports the failing field through an
 * InputError. It finally reloads the range fields from the model.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.InputError;
import com.f1j.util.F1Exception;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

class ValueAxisScalePanel
        extends ChartPageBase {
    private JLabel intersectionLabel;
    private JTextField minimumField;
    private JTextField maximumField;
    private JTextField majorUnitField;
    private JTextField minorUnitField;
    private JTextField intersectionField;
    private JCheckBox autoMinimumCheck;
    private JCheckBox autoMaximumCheck;
    private JCheckBox autoMajorUnitCheck;
    private JCheckBox autoMinorUnitCheck;
    private JCheckBox autoIntersectionCheck;
    private JCheckBox logarithmicCheck;
    private JCheckBox reversedCheck;
    private JCheckBox crossMaxCheck;

    ValueAxisScalePanel(ChartDialogBase dialog) {
        super(dialog, 133);
    }

    /**
     * Refreshes enablement before the base handling, so ticking an auto box disables its field at
     * once.
     */
    public void actionPerformed(ActionEvent event) {
        this.updateEnabledState();
        super.actionPerformed(event);
    }

    protected void updateEnabledState() {
        this.minimumField.setEnabled(!this.autoMinimumCheck.isSelected());
        this.maximumField.setEnabled(!this.autoMaximumCheck.isSelected());
        this.majorUnitField.setEnabled(!this.autoMajorUnitCheck.isSelected());
        this.minorUnitField.setEnabled(!this.autoMinorUnitCheck.isSelected());
        // The intersection's label is disabled with its field; the other four fields have no label
        // bound here.
        JComponent label = this.intersectionLabel;
        JComponent field = this.intersectionField;
        boolean manualIntersection = !this.autoIntersectionCheck.isSelected();
        label.setEnabled(manualIntersection);
        field.setEnabled(manualIntersection);
    }

    protected void loadControls()
            throws Throwable {
        this.loadRangeFields();
        // Shown as a double, e.g. 0.0, whereas the category panel truncates it to an int.
        this.intersectionField.setText(Double.toString(this.chartModel.getAxisScaleIntersection()));
        this.autoMinimumCheck.setSelected(this.chartModel.isAxisScaleAutoMinimum());
        this.autoMaximumCheck.setSelected(this.chartModel.isAxisScaleAutoMaximum());
        this.autoMajorUnitCheck.setSelected(this.chartModel.isAxisScaleAutoMajorUnit());
        this.autoMinorUnitCheck.setSelected(this.chartModel.isAxisScaleAutoMinorUnit());
        this.autoIntersectionCheck.setSelected(this.chartModel.isAxisScaleAutomaticIntersection());
        this.logarithmicCheck.setSelected(this.chartModel.isAxisScaleLogarithmic());
        this.reversedCheck.setSelected(this.chartModel.isAxisScaleReversed());
        this.crossMaxCheck.setSelected(this.chartModel.isAxisScaleCrossMax());
    }

    private void loadRangeFields()
            throws F1Exception {
        // Double.toString can use exponent form, e.g. ten million shows as 1.0E7.
        this.minimumField.setText(Double.toString(this.chartModel.getAxisScaleMinimum()));
        this.maximumField.setText(Double.toString(this.chartModel.getAxisScaleMaximum()));
        this.majorUnitField.setText(Double.toString(this.chartModel.getAxisScaleMajorUnit()));
        this.minorUnitField.setText(Double.toString(this.chartModel.getAxisScaleMinorUnit()));
    }

    protected void createControls() {
        super.createControls();
        this.intersectionLabel = super.getLabel(52);
        this.minimumField = super.getTextField(213);
        this.maximumField = super.getTextField(214);
        this.majorUnitField = super.getTextField(215);
        this.minorUnitField = super.getTextField(216);
        this.intersectionField = super.getTextField(53);
        this.autoMinimumCheck = super.getCheckBox(208);
        this.autoMaximumCheck = super.getCheckBox(209);
        this.autoMajorUnitCheck = super.getCheckBox(210);
        this.autoMinorUnitCheck = super.getCheckBox(211);
        this.autoIntersectionCheck = super.getCheckBox(174);
        this.logarithmicCheck = super.getCheckBox(207);
        this.reversedCheck = super.getCheckBox(45);
        this.crossMaxCheck = super.getCheckBox(47);
    }

    protected void saveControls()
            throws Throwable {
        boolean autoMinimum = this.autoMinimumCheck.isSelected();
        boolean autoMaximum = this.autoMaximumCheck.isSelected();
        boolean autoMajorUnit = this.autoMajorUnitCheck.isSelected();
        boolean autoMinorUnit = this.autoMinorUnitCheck.isSelected();
        boolean logarithmic = this.logarithmicCheck.isSelected();
        boolean autoIntersection = this.autoIntersectionCheck.isSelected();
        // The flags reach the model before any parsing, so they are saved even when a field later
        // fails.
        this.chartModel.setAxisScaleLogarithmic(logarithmic);
        this.chartModel.setAxisScaleAutoMinimum(autoMinimum);
        this.chartModel.setAxisScaleAutoMaximum(autoMaximum);
        this.chartModel.setAxisScaleAutoMajorUnit(autoMajorUnit);
        this.chartModel.setAxisScaleAutoMinorUnit(autoMinorUnit);
        InputError error = this.createInputError();

        try {

            double minimum;
            // The range is set when either bound is manual, and an auto bound is sent as an
            // infinity; e.g. an auto minimum with maximum 100 sends (-Infinity, 100.0).
            if(!autoMinimum || !autoMaximum) {
                // The error names the minimum field even if the maximum is the one that fails;
                // message 73 is used for log scales and 72 otherwise.
                error.setField(this.minimumField, logarithmic?73:72);
                minimum = autoMinimum?Double.NEGATIVE_INFINITY:super.getDouble(this.minimumField);
                double maximum = autoMaximum?Double.POSITIVE_INFINITY:super.getDouble(this.maximumField);
                this.chartModel.setAxisScaleValueRange(minimum, maximum);
            }

            if(!autoMajorUnit) {
                error.setField(this.majorUnitField, logarithmic?71:70);
                this.chartModel.setAxisScaleMajorUnit(super.getDouble(this.majorUnitField));
            }

            if(!autoMinorUnit) {
                error.setField(this.minorUnitField, logarithmic?71:70);
                this.chartModel.setAxisScaleMinorUnit(super.getDouble(this.minorUnitField));
            }

            // The intersection is parsed even when automatic, so bad text there fails the save
            // whatever the checkbox says.
            error.setField(this.intersectionField, 74);
            this.chartModel.setAxisScaleIntersection(super.getDouble(this.intersectionField), autoIntersection);
        } catch (F1Exception e) {
            // The rethrown error names the field set last; settings written before it stay in the
            // model.
            throw error;
        }

        this.chartModel.setAxisScaleReversed(this.reversedCheck.isSelected());
        this.chartModel.setAxisScaleCrossMax(this.crossMaxCheck.isSelected());
        // Reloads the four range fields so they show what the model now holds instead of the typed
        // text.
        this.loadRangeFields();
    }
}
