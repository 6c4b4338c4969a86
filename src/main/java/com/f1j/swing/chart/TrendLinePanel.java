/*
 * Trend line page editing the type, period, order, forecast distances, intercept, label text and
 * the equation and R-squared flags. The type combo drives updateEnabled: period controls only for
 * type 4, order controls only for type 0, the intercept group for types -1, 0 and 1, and the
 * forward group for every type but 4. saveValues parses only enabled inputs, so a disabled field's
 * model value is kept.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.FormPanel;
import com.f1j.swing.tools.GroupBox;
import com.f1j.swing.tools.InputException;
import com.f1j.util.F1Exception;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

class TrendLinePanel extends ChartPageBase {
    private GroupBox interceptGroup;
    private GroupBox forwardGroup;
    private JTextField periodField;
    private JTextField orderField;
    private JTextField forwardField;
    private JTextField backwardField;
    private JTextField textField;
    private JTextField interceptField;
    private JCheckBox equationBox;
    private JCheckBox r2Box;
    private JCheckBox automaticTextBox;
    private JCheckBox automaticInterceptBox;
    private JComboBox typeCombo;
    private JLabel periodLabel;
    private JLabel orderLabel;

    TrendLinePanel(ChartDialogBase dialog) {
        super(dialog, 132);
    }

    /**
     * Each action, such as toggling an automatic box or changing type, re-runs the enabling rules
     * before the base handler.
     */
    public void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        super.actionPerformed(event);
    }

    protected void updateEnabled() {
        try {
            // combo entry 0 stands for trend line type -1
            short type = (short)(this.typeCombo.getSelectedIndex() - 1);
            boolean noneType = type == -1;
            boolean orderType = type == 0;
            boolean typeOne = type == 1;
            boolean periodType = type == 4;
            this.periodLabel.setEnabled(periodType);
            this.periodField.setEnabled(periodType);
            this.orderLabel.setEnabled(orderType);
            this.orderField.setEnabled(orderType);
            FormPanel.setEnabledAll(this.interceptGroup, noneType || orderType || typeOne);
            // The intercept field follows its automatic box only while the group is enabled;
            // otherwise the group-wide call decides its state.
            if(this.interceptGroup.isEnabled()) {
                this.interceptField.setEnabled(!this.automaticInterceptBox.isSelected());
            }

            FormPanel.setEnabledAll(this.forwardGroup, !periodType);
            // Both boxes are hidden on every update, yet their values are still loaded and saved.
            this.equationBox.setVisible(false);
            this.r2Box.setVisible(false);
            // The text field is enabled whenever automatic text is off, whatever the type.
            this.textField.setEnabled(!this.automaticTextBox.isSelected());
        } catch (Throwable e) {
            // Any failure while updating is ignored, leaving later controls as they were.
            ;
        }

    }

    protected void loadValues() throws Throwable {
        this.periodField.setText(Integer.toString(this.chartModel.getTrendLinePeriod()));
        this.orderField.setText(Integer.toString(this.chartModel.getTrendLineOrder()));
        this.forwardField.setText(Double.toString(this.chartModel.getTrendLineForecastForward()));
        this.backwardField.setText(Double.toString(this.chartModel.getTrendLineForecastBackward()));
        this.interceptField.setText(Double.toString(this.chartModel.getTrendLineIntercept()));
        this.textField.setText(this.chartModel.getTrendLineText());
        // Model type -1 maps to entry 0, so model type 4 selects entry 5.
        this.typeCombo.setSelectedIndex(this.chartModel.getTrendLineType() + 1);
        this.equationBox.setSelected(this.chartModel.isTrendLineShowEquation());
        this.r2Box.setSelected(this.chartModel.isTrendLineShowRSquared());
        this.automaticTextBox.setSelected(this.chartModel.isTrendLineAutomaticText());
        this.automaticInterceptBox.setSelected(this.chartModel.isTrendLineAutomaticIntercept());
    }

    protected void createComponents() {
        super.createComponents();
        this.typeCombo = this.getComboBox(187);
        this.orderField = this.getTextField(190);
        this.periodField = this.getTextField(192);
        this.forwardField = this.getTextField(197);
        this.backwardField = this.getTextField(199);
        this.textField = this.getTextField(203);
        this.interceptField = this.getTextField(206);
        this.periodLabel = this.getLabel(191);
        this.orderLabel = this.getLabel(189);
        this.interceptGroup = this.getGroupBox(204);
        this.forwardGroup = this.getGroupBox(195);
        this.equationBox = this.getCheckBox(193);
        this.r2Box = this.getCheckBox(194);
        this.automaticTextBox = this.getCheckBox(202);
        this.automaticInterceptBox = this.getCheckBox(205);
    }

    protected void saveValues() throws Throwable {
        // Each setSource before a parse records which field and message id belong to the next
        // failure.
        InputException error = this.getInputException();

        try {
            if(this.interceptGroup.isEnabled()) {
                // The intercept is parsed whenever the group is enabled, even with automatic
                // intercept on.
                error.setSource(this.interceptField, 33);
                double intercept = this.parseDouble(this.interceptField);
                this.chartModel.setTrendLineIntercept(intercept, this.automaticInterceptBox.isSelected());
            }

            if(this.periodField.isEnabled()) {
                error.setSource(this.periodField, 75);
                this.chartModel.setTrendLinePeriod(this.parseInt(this.periodField));
            }

            if(this.orderField.isEnabled()) {
                error.setSource(this.orderField, 76);
                this.chartModel.setTrendLineOrder(this.parseInt(this.orderField));
            }

            if(this.forwardGroup.isEnabled()) {
                error.setSource(this.forwardField, 77);
                this.chartModel.setTrendLineForecastForward(this.parseDouble(this.forwardField));
                // Both forecast fields share message 77.
                error.setSource(this.backwardField, 77);
                this.chartModel.setTrendLineForecastBackward(this.parseDouble(this.backwardField));
            }
        } catch (F1Exception e) {
            // Any parse or model failure is rethrown as the input exception naming the last source
            // set; setters already called keep their new values.
            throw error;
        }

        // Reached only when every enabled field parsed; combo entry 5, for example, stores type 4.
        this.chartModel.setTrendLineType((short)(this.typeCombo.getSelectedIndex() - 1));
        this.chartModel.setTrendLineShowEquation(this.equationBox.isSelected());
        this.chartModel.setTrendLineShowRSquared(this.r2Box.isSelected());
        this.chartModel.setTrendLineText(this.textField.getText(), this.automaticTextBox.isSelected());
    }
}
