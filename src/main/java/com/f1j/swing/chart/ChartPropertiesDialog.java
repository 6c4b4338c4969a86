/*
 * Abstract base for chart dialogs that builds a resource dialog from the chart's adapter and
 * resource group, and keeps the chart and its chart model for subclasses until the window closes,
 * when both fields are set to null.
 */
package com.f1j.swing.chart;

import com.f1j.chart.ChartModel;
import com.f1j.chart.Constants;
import com.f1j.stdgui.Resources;
import com.f1j.swing.JChart;
import com.f1j.swing.Panel;
import com.f1j.swing.tools.ResourceDialog;

import java.awt.event.WindowEvent;

abstract class ChartPropertiesDialog extends ResourceDialog implements Constants {
    JChart chart;
    ChartModel chartModel;

    public ChartPropertiesDialog(JChart chart, boolean modal, int dialogId) {
        super(chart, ((Panel)chart).getAdapter(), Resources.forGroup(((Panel)chart).getAdapter().getGroup()), modal, dialogId, dialogId);
        this.chart = chart;
        this.chartModel = this.chart.getChartModel();
    }

    public void windowClosed(WindowEvent event) {
        super.windowClosed(event);
        this.chart = null;
        this.chartModel = null;
    }

    public void windowOpened(WindowEvent event) {
        super.windowOpened(event);
        // A chart already destroyed by the time the window opens makes the dialog dispose itself
        // at once.
        if(((Panel)this.chart).isDestroyed()) {
            this.dispose();
        }

    }
}
