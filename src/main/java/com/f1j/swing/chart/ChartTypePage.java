/*
 * Modal dialog with id 83 holding one chart-type panel; it has no selection format, and the last
 * page index lives in a static field shared by every instance.
 */
package com.f1j.swing.chart;

import com.f1j.chart.Format;
import com.f1j.swing.JChart;

public class ChartTypePage extends ChartDialogBase {
    private static int lastPage;

    public ChartTypePage(JChart chart) {
        super(chart, true, 83);
        this.addPage(new ChartTypePanel(this));
    }

    protected int getLastPage() {
        return lastPage;
    }

    Format getSelectionFormat() throws Throwable {
        return null;
    }

    protected void setLastPage(int page) {
        lastPage = page;
    }
}
