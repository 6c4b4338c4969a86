/*
 * Series properties dialog: the public constructor uses id 92 and then adds the series list panel,
 * while the package constructor, shared with subclasses, calls validateSelection and adds fill,
 * color, axis and data pages. Whether the series counts as a line series decides which of the fill
 * and axis pages is visible and whether the color page gets a line style. Only selection type 9 is
 * reported valid here.
 */
package com.f1j.swing.chart;

import com.f1j.chart.SeriesDefaults;
import com.f1j.paint.FillStyle;
import com.f1j.paint.LineStyle;
import com.f1j.swing.JChart;
import com.f1j.util.F1Exception;

public class SeriesPropertiesPage extends ChartDialogBase {
    private static int lastPage;

    public SeriesPropertiesPage(JChart chart) throws F1Exception {
        this(chart, 92);
        this.addPage(new SeriesListPanel(this));
    }

    SeriesPropertiesPage(JChart chart, int dialogId) throws F1Exception {
        super(chart, true, dialogId);
        this.validateSelection();
        // A line series needs a supported series type and hasChart returning false.
        boolean lineSeries = this.isSeriesTypeSupported() && !this.hasChart();
        int series = this.chartModel.getSelectedSeriesIndex();
        // Default colors come from the selected series index, with true for the fill and false for
        // the line.
        FillStyle fill = new FillStyle(1, SeriesDefaults.seriesColor(series, true), 0, true);
        // the fill page is shown only when the series is not drawn as a line
        this.setPageVisible(this.addFillPageFor(fill, false), !lineSeries);
        if(lineSeries) {
            this.addColorPageFor(new LineStyle(1, SeriesDefaults.seriesColor(series, false), 0, true));
        } else {
            this.addColorPage();
        }

        this.setPageVisible(this.addAxisPage(series), lineSeries);
        this.addDataPage();
    }

    boolean isSelectionValid(short type) {
        switch(type) {
            case 9:
                return true;
            case 10:
            case 11:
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

    protected int getLastPage() {
        return lastPage;
    }

    protected void setLastPage(int page) {
        lastPage = page;
    }
}
