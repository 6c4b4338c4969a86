/*
 * Edits a category axis's scale. createControls binds six widgets by id, loadControls copies the
 * model's tick frequencies, intersection and three flags into them, and saveControls writes them
 * back. The three numbers are parsed and saved first, and each is tagged on an InputError before
 * its setter runs, so a failure reports the right field. The checkbox values are written only
 * after all three numbers succeed.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.InputError;
import com.f1j.util.F1Exception;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

class CategoryAxisScalePanel
        extends ChartPageBase {
    private JTextField tickFrequencyField;
    private JTextField tickLabelFrequencyField;
    private JTextField intersectionField;
    private JCheckBox crossBetweenCheck;
    private JCheckBox reversedCheck;
    private JCheckBox crossMaxCheck;

    CategoryAxisScalePanel(ChartDialogBase dialog) {
        super(dialog, 105);
    }

    protected void updateEnabledState() {
        // Only the cross-between box depends on model support; the other controls stay enabled.
        this.crossBetweenCheck.setEnabled(this.chartModel.supportsCrossBetween());
    }

    protected void loadControls()
            throws Throwable {
        this.tickFrequencyField.setText(Integer.toString(this.chartModel.getAxisScaleTickFrequency()));
        this.tickLabelFrequencyField.setText(Integer.toString(this.chartModel.getAxisScaleTickLabelFrequency()));
        // The intersection is cast to int for display, so a stored 2.7 shows as 2.
        this.intersectionField.setText(Integer.toString((int)this.chartModel.getAxisScaleIntersection()));
        this.crossBetweenCheck.setSelected(this.chartModel.isAxisScaleCrossBetween());
        this.reversedCheck.setSelected(this.chartModel.isAxisScaleReversed());
        this.crossMaxCheck.setSelected(this.chartModel.isAxisScaleCrossMax());
    }

    protected void createControls() {
        // The base controls are created first, and the lookups below fetch them by id.
        super.createControls();
        this.reversedCheck = super.getCheckBox(45);
        this.crossBetweenCheck = super.getCheckBox(46);
        this.crossMaxCheck = super.getCheckBox(47);
        this.tickFrequencyField = super.getTextField(49);
        this.tickLabelFrequencyField = super.getTextField(51);
        this.intersectionField = super.getTextField(53);
    }

    protected void saveControls()
            throws Throwable {
        InputError error = this.createInputError();

        // The field is set before each parse, so when getInt or a setter throws F1Exception, the
        // rethrown InputError names that field; fields earlier in the list are already saved.
        try {
            error.setField(this.tickFrequencyField, 62);
            this.chartModel.setAxisScaleTickFrequency(super.getInt(this.tickFrequencyField));
            error.setField(this.tickLabelFrequencyField, 62);
            this.chartModel.setAxisScaleTickLabelFrequency(super.getInt(this.tickLabelFrequencyField));
            error.setField(this.intersectionField, 62);
            // False is passed in the second slot, where ValueAxisScalePanel passes its
            // auto-intersection checkbox.
            this.chartModel.setAxisScaleIntersection(super.getInt(this.intersectionField), false);
        } catch (F1Exception e) {
            throw error;
        }

        // Reached only if all three numbers were saved; after a thrown InputError these flags stay
        // unsaved.
        this.chartModel.setAxisScaleCrossBetween(this.crossBetweenCheck.isSelected());
        this.chartModel.setAxisScaleReversed(this.reversedCheck.isSelected());
        this.chartModel.setAxisScaleCrossMax(this.crossMaxCheck.isSelected());
    }
}
