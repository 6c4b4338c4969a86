/*
 * Builds the axis formatting dialog for the selected axis. The selection is checked first, then
 * pages are added in a fixed order, and the scale panel is picked by the model's axis scale type.
 * The last tab index lives in a static field shared by every instance.
 */
package com.f1j.swing.chart;

import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class AxisScaleDialog
        extends ChartDialogBase {
    /**
     * Static, so every AxisScaleDialog shares the remembered tab and it outlasts each dialog.
     */
    private static int savedTab;

    public AxisScaleDialog(JChart chart)
            throws F1Exception {
        super(chart, true, 81);
        // Runs before any page is added; the constructor declares F1Exception.
        this.validateSelection();
        this.addColorPage();
        // The scale panel depends on the axis scale type
        switch(super.chartModel.getAxisScaleType()) {
            case 0:
                this.addPanel(new CategoryAxisScalePanel(this));
                break;
            case 1:
                this.addPanel(new ValueAxisScalePanel(this));
                break;
            case 2:
                this.addPanel(new AxisScalePage(this));
                break;
            // Any other scale type adds no scale panel, so the dialog has one tab fewer.
            default:
                break;
        }

        this.addBorderPage();
        this.addNumberFormatPage();
        this.addPage(65215);
        this.addPanel(new AxisTicksPage(this));
    }

    /**
     * Only selection type 5 is accepted.
     */
    boolean isSelectionValid(short type) {
        return type == 5;
    }

    protected int getSavedTab() {
        return savedTab;
    }

    protected void setSavedTab(int tab) {
        savedTab = tab;
    }
}
