/*
 * Modal data label dialog with id 84 that calls validateSelection, then adds fill, color, border
 * and number format pages, a page built from id 65214 and the second data label panel, in that
 * order. Only selection types 10 and 12 are reported valid, and the last page index is shared
 * statically.
 */
package com.f1j.swing.chart;

import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class DataLabelPage extends ChartDialogBase {
    private static int lastPage;

    public DataLabelPage(JChart chart) throws F1Exception {
        super(chart, true, 84);
        this.validateSelection();
        this.addFillPage(true);
        this.addColorPage();
        this.addBorderPage();
        this.addNumberFormatPage();
        this.addPage(65214);
        this.addPage(new DataLabelPanel2(this));
    }

    boolean isSelectionValid(short type) {
        switch(type) {
            case 10:
            case 12:
                return true;
            case 11:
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
