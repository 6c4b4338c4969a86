/*
 * Page that lists chart types in a list box filled from resource 108, selecting the model's chart
 * type on load and storing the selected index as the chart type on save.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.ListBox;

class ChartTypePanel extends ChartPageBase {
    private ListBox chartTypeList;

    ChartTypePanel(ChartDialogBase dialog) {
        super(dialog, 107);
    }

    protected void loadValues() throws Throwable {
        short chartType = this.chartModel.getChartType();
        // The list position is used as the chart type number, so the resource list must stay in
        // type order.
        this.chartTypeList.setSelectedIndex(chartType);
    }

    protected void createComponents() {
        super.createComponents();
        this.chartTypeList = this.getListBox(59);
        this.builder.fillItems(this.chartTypeList, 108);
    }

    protected void saveValues() throws Throwable {
        short chartType = (short)this.chartTypeList.getSelectedIndex();
        this.chartModel.setChartType(chartType);
    }
}
