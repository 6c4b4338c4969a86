/*
 * Modal dialog with id 91 that lists every series name and, on OK, selects the chosen series and
 * opens the series properties dialog for it.
 */
package com.f1j.swing.chart;

import com.f1j.chart.ChartModel;
import com.f1j.chart.Selection;
import com.f1j.swing.JChart;
import com.f1j.swing.tools.ListBox;
import com.f1j.util.F1Exception;

import java.util.Vector;

import javax.swing.JComponent;

class SeriesSelectDialog extends ChartPropertiesDialog {
    private ListBox seriesList;

    public SeriesSelectDialog(JChart chart) throws F1Exception {
        super(chart, true, 91);
    }

    protected JComponent getInitialFocus() {
        return this.seriesList;
    }

    protected void fillControls() {
        try {
            int seriesCount = this.chartModel.getSeriesCount();
            Vector names = new Vector(seriesCount);

            for(int i = 0; i < seriesCount; ++i) {
                names.addElement(this.chartModel.getSeriesName(i));
            }

            this.seriesList.setItems(names);
            // The first series is preselected; if reading names fails the list is left as it was.
            this.seriesList.setSelectedIndex(0);
        } catch (F1Exception e) {
            ;
        }

    }

    protected void createControls() {
        super.createControls();
        this.seriesList = this.getListControl(4);
    }

    protected void onOk() throws Throwable {
        // The chart and model go into locals before dispose, because the base class sets both
        // fields to null once the window closes.
        JChart chart = this.chart;
        ChartModel model = this.chartModel;
        this.dispose();
        // Selection type 9 with the chosen row as series index is set before the properties dialog
        // is built.
        model.setSelection(new Selection((short)9, this.seriesList.getSelectedIndex()));
        SeriesPropertiesPage page = new SeriesPropertiesPage(chart);
        page.setVisible(true);
    }
}
