/*
 * Provides an options tab whose three check boxes mirror static flags on View. loadValues copies
 * the flags into the boxes, and applySettings writes them back. The flags are static fields, so a
 * change applies through the class itself rather than to one view instance.
 */
package com.f1j.swing.designer;

import com.f1j.mvc.View;

import javax.swing.JCheckBox;

class GeneralOptionsPage extends OptionsPage
{
    private JCheckBox        chartTipsBox;
    private JCheckBox        wizardBox;
    private JCheckBox        paintingBox;

    GeneralOptionsPage(OptionsDialogBase dialog)
    {
        super(dialog, 207);
    }

    protected void loadValues()
    {
        chartTipsBox.setSelected(View.m_bShowChartTips);
        wizardBox.setSelected(View.m_bShowWizard);
        paintingBox.setSelected(View.m_bOnScreenPainting);

    }

    protected void initComponents()
    {
        super.initComponents();

        chartTipsBox = getCheckBox(242);
        wizardBox = getCheckBox(243);
        paintingBox = getCheckBox(244);
    }

    protected void applySettings() throws Throwable
    {
        // The flags are assigned directly with no validation, so they cannot fail.
        View.m_bShowChartTips = chartTipsBox.isSelected();
        View.m_bShowWizard = wizardBox.isSelected();
        View.m_bOnScreenPainting = paintingBox.isSelected();
    }

}
