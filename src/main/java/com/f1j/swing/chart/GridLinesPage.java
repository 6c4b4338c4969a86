/*
 * Modal grid lines dialog with id 87 that calls validateSelection and adds only a color page.
 * Selection types 7, 8, 13, 14, 15, 16 and 19 are reported valid and every other type invalid; the
 * last page index is held in a static field shared by all instances.
 */
package com.f1j.swing.chart;

import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class GridLinesPage extends ChartDialogBase {
    private static int lastPage;

    public GridLinesPage(JChart chart) throws F1Exception {
        super(chart, true, 87);
        this.validateSelection();
        this.addColorPage();
    }

    boolean isSelectionValid(short type) {
        switch(type) {
            case 7:
            case 8:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
                return true;
            case 9:
            case 10:
            case 11:
            case 12:
            case 17:
            case 18:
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
