/*
 * Modal dialog with id 720 for selection types 17, 18, 20 and 21 that calls validateSelection,
 * adds a fill page seeded with a style chosen by selection type, then a color page; the last page
 * index is shared through a static field.
 */
package com.f1j.swing.chart;

import com.f1j.chart.SeriesDefaults;
import com.f1j.paint.FillStyle;
import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class LineTypePage extends ChartDialogBase {
    private static int lastPage;

    public LineTypePage(JChart chart) throws F1Exception {
        super(chart, true, 720);
        this.validateSelection();
        this.addFillPageFor(this.createStyle(), false);
        this.addColorPage();
    }

    boolean isSelectionValid(short type) {
        switch(type) {
            case 17:
            case 18:
            case 20:
            case 21:
                return true;
            case 19:
            default:
                return false;
        }
    }

    private FillStyle createStyle() {
        // Types 17 and 18 take the series default fill with true and false, types 20 and 21 get
        // fill styles differing only in the second argument, 23 versus 1, and any other type gives
        // null.
        switch(this.getSelectionType()) {
            case 17:
                return SeriesDefaults.defaultFill(true);
            case 18:
                return SeriesDefaults.defaultFill(false);
            case 19:
            default:
                return null;
            case 20:
                return new FillStyle(1, 23, 0, true);
            case 21:
                return new FillStyle(1, 1, 0, true);
        }
    }

    protected int getLastPage() {
        return lastPage;
    }

    protected void setLastPage(int page) {
        lastPage = page;
    }
}
