/*
 * Modal trend line dialog with id 99 that calls validateSelection, adds a color page seeded with a
 * fixed line style and then the trend line panel; only selection type 19 is reported valid, and
 * the last page index is shared statically.
 */
package com.f1j.swing.chart;

import com.f1j.paint.LineStyle;
import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class TrendLinePage extends ChartDialogBase {
    private static int lastPage;

    public TrendLinePage(JChart chart) throws F1Exception {
        super(chart, true, 99);
        this.validateSelection();
        LineStyle style = new LineStyle(1, 0, 30, true);
        this.addColorPageFor(style);
        this.addPage(new TrendLinePanel(this));
    }

    boolean isSelectionValid(short type) {
        switch(type) {
            case 19:
                return true;
            case 20:
            case 21:
            default:
                return false;
        }
    }

    protected int getLastPage() {
        return lastPage;
    }

    protected void setLastPage(int page) {
        lastPage = page;
    }
}
