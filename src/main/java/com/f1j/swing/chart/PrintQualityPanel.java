/*
 * Copies the chart model's no-color flag and print size into this page's controls, and writes them
 * back on save; the size selector is reached through the inherited controls by id.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.DialogPage;

import javax.swing.JCheckBox;

//	page for print quality
class PrintQualityPanel extends ChartPageBase
{
    private JCheckBox noColorCheckBox;
    
    PrintQualityPanel(ChartDialogBase dialog)
    {
        super(dialog, 124);
    }
    
    protected void loadValues() throws Throwable
    {
        this.noColorCheckBox.setSelected(chartModel.isPrintNoColor());
        ((DialogPage) this).controls.setSelectedIndex(131, chartModel.getPrintSize()-1);
    }
    
    protected void createComponents()
    {
        super.createComponents();
        this.noColorCheckBox = createCheckBox(130);
    }
    
    protected void saveValues() throws Throwable
    {
        chartModel.setPrintNoColor(this.noColorCheckBox.isSelected());
        // The selector index starts at zero and the model size at one, so index 0 saves size 1,
        // the reverse of the minus one in loadValues.
        chartModel.setPrintSize((short)(((DialogPage) this).controls.getSelectedIndex(131)+1));
    }
}
