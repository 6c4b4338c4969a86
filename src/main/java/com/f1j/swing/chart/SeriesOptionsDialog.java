/*
 * Builds the series options dialog. The selection is checked first, then fill, color and border
 * pages and page 65214 are added.
 */
package com.f1j.swing.chart;

import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class SeriesOptionsDialog
       extends ChartDialogBase {
    private static int savedTab;

    public SeriesOptionsDialog(JChart chart)
            throws F1Exception {
        super(chart, true, 98);
        this.validateSelection();
        this.addFillPage(true);
        this.addColorPage();
        this.addBorderPage();
        this.addPage(65214);
    }

    boolean isSelectionValid(short type) {
        // Only selection types 2 and 6 pass; types 3, 4, 5 and all others are rejected, and these
        // are the types UIFactory opens this dialog for.
        switch(type) {
            case 2:
            case 6:
                return true;
            case 3:
            case 4:
            case 5:
            default:
                return false;
        }
    }

    protected int getSavedTab() {
        return savedTab;
    }

    protected void setSavedTab(int tab) {
        savedTab = tab;
    }
}
