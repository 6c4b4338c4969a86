/*
 * Edits the data label type of the page's format through control 67 and enables some controls
 * according to the chart type.
 */
package com.f1j.swing.chart;

import com.f1j.util.Format;

class DataLabelPanel
        extends ChartPageBase {
    DataLabelPanel(ChartDialogBase dialog) {
        super(dialog, 114);
    }

    protected void updateEnabledState() {
        boolean nonPieType = this.chartModel.isNonPieType();
        // Controls 69 and 71 are enabled only when isNonPieType is false; control 72 is enabled
        // only for bubble types.
        this.getControl(69).setEnabled(!nonPieType);
        this.getControl(71).setEnabled(!nonPieType);
        this.getControl(72).setEnabled(this.chartModel.isBubbleType());
    }

    protected void loadControls()
            throws Throwable {
        // The control keeps its current value when the format marks property 500 undefined.
        if(!((Format)super.format).isUndefined((short)500)) {
            this.controls.setValue(67, super.format.getDataLabelType());
        }

    }

    protected void saveControls()
            throws Throwable {
        // Written even when the load skipped it, so whatever control 67 holds is saved.
        super.format.setDataLabelType((short)this.controls.getValue(67));
    }
}
