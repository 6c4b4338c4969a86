/*
 * Modal print setup dialog with id 89 that adds paper, margins and quality panels in that order;
 * it has no selection format, and the last page index is shared statically.
 */
package com.f1j.swing.chart;

import com.f1j.chart.Format;
import com.f1j.swing.JChart;

public class PrintPage extends ChartDialogBase {
    private static int lastPage;

    public PrintPage(JChart chart) {
        super(chart, true, 89);
        this.addPage(new PrintPaperPanel(this));
        this.addPage(new PrintMarginsPanel(this));
        this.addPage(new PrintQualityPanel(this));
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
