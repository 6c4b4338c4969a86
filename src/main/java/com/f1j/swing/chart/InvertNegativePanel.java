/*
 * Page with one check box that loads and stores the chart model's invert-negative flag.
 */
package com.f1j.swing.chart;

import javax.swing.JCheckBox;

class InvertNegativePanel extends ChartPageBase {
    private JCheckBox invertBox;

    InvertNegativePanel(ChartDialogBase dialog) {
        super(dialog, 109);
    }

    protected void updateEnabled() {
        // The box's enabled state follows isLineOrScatter; if that call throws, the error is
        // swallowed and the box keeps its current state.
        try {
            this.invertBox.setEnabled(this.isLineOrScatter());
        } catch (Throwable e) {
            ;
        }

    }

    protected void loadValues() throws Throwable {
        this.invertBox.setSelected(this.chartModel.isInvertNegative());
    }

    protected void createComponents() {
        super.createComponents();
        this.invertBox = this.getCheckBox(60);
    }

    protected void saveValues() throws Throwable {
        this.chartModel.setInvertNegative(this.invertBox.isSelected());
    }
}
