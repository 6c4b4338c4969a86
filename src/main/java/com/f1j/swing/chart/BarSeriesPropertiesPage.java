/*
 * Series properties dialog built with dialog id 85 that adds an invert-negative panel after the
 * pages the base series dialog adds.
 */
package com.f1j.swing.chart;

import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class BarSeriesPropertiesPage extends SeriesPropertiesPage {
    public BarSeriesPropertiesPage(JChart chart) throws F1Exception {
        super(chart, 85);
        this.addPage(new InvertNegativePanel(this));
    }

    /**
     * Cases 12 to 21 fall through to the default, so only selection type 11 is reported valid.
     */
    boolean isSelectionValid(short type) {
        switch(type) {
            case 11:
                return true;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            default:
                return false;
        }
    }
}
