/*
 * Builds the legend format dialog with fill, color, border and legend pages, and routes the
 * selection format to the model's legend format for both reading and writing.
 */
package com.f1j.swing.chart;

import com.f1j.chart.Format;
import com.f1j.swing.JChart;

public class LegendFormatDialog
       extends ChartDialogBase {
    /**
     * Static, so every legend dialog shares the last tab.
     */
    private static int savedTab;

    public LegendFormatDialog(JChart chart) {
        super(chart, true, 86);
        this.addFillPage(true);
        this.addColorPage();
        this.addBorderPage();
        this.addLegendPage(true);
    }

    protected int getSavedTab() {
        return savedTab;
    }

    Format getSelectionFormat()
            throws Throwable {
        return super.chartModel.getLegendFormat();
    }

    protected void setSavedTab(int tab) {
        savedTab = tab;
    }

    void setSelectionFormat(Format format)
            throws Throwable {
        super.chartModel.setLegendFormat(format);
    }
}
