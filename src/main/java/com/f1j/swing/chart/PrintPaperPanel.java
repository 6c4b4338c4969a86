/*
 * Page for paper size and orientation: load picks the landscape or portrait radio button and the
 * paper size entry from the chart model, and save writes both back.
 */
package com.f1j.swing.chart;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

class PrintPaperPanel extends ChartPageBase {
    private JComboBox paperSizeCombo;
    private JRadioButton portraitButton;
    private JRadioButton landscapeButton;

    PrintPaperPanel(ChartDialogBase dialog) {
        super(dialog, 123);
    }

    protected void loadValues() throws Throwable {
        if(this.chartModel.isPrintLandscape()) {
            this.landscapeButton.setSelected(true);
        } else {
            this.portraitButton.setSelected(true);
        }

        // paper sizes are numbered from 1
        this.paperSizeCombo.setSelectedIndex(this.chartModel.getPrintPaperSize() - 1);
    }

    protected void createComponents() {
        super.createComponents();
        this.paperSizeCombo = this.getComboBox(124);
        this.portraitButton = this.getRadioButton(106);
        this.landscapeButton = this.getRadioButton(109);
        // Resources 125 and 110 are applied after the controls have been looked up.
        this.builder.applyResource(125);
        this.builder.applyResource(110);
    }

    protected void saveValues() throws Throwable {
        this.chartModel.setPrintLandscape(this.landscapeButton.isSelected());
        // Adds one to the zero-based index, so the first entry is stored as paper size 1.
        this.chartModel.setPrintPaperSize((short)(this.paperSizeCombo.getSelectedIndex() + 1));
    }
}
