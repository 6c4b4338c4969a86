/*
 * Series page that edits the list order of the series, the y axis index, the series type when the
 * chart type is 5, drawing bars as lines and the invert-negative flag. seriesOrder holds series
 * indices in list order: the up, down and reset buttons rearrange it, applySeriesOrder rebuilds
 * the list from it, and saveValues passes it to the model. Button enabling is refreshed by
 * updateEnabled and, on selection changes, by valueChanged.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.FormPanel;
import com.f1j.swing.tools.GroupBox;
import com.f1j.swing.tools.ListBox;
import com.f1j.util.F1Exception;
import com.f1j.util.RscBase;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;

class SeriesListPanel extends ChartPageBase {
    private JComboBox yAxisCombo;
    private JComboBox typeCombo;
    private JButton upButton;
    private JButton downButton;
    private JButton resetButton;
    private JLabel typeLabel;
    private JLabel yAxisLabel;
    private JCheckBox drawBarsAsLinesBox;
    private JCheckBox invertBox;
    private ListBox seriesList;
    private GroupBox orderPanel;
    /**
     * Row i of the list shows series seriesOrder[i].
     */
    private int[] seriesOrder;
    /**
     * Starts at -1 so the first real selection counts as a change.
     */
    private int lastSelected = -1;

    SeriesListPanel(ChartDialogBase dialog) {
        super(dialog, 127);
    }

    public void actionPerformed(ActionEvent event) {
        try {
            Object source = event.getSource();
            int selected = this.seriesList.getSelectedIndex();
            if(source == this.upButton) {
                // Swaps the selected entry with the one above and keeps the moved series selected:
                // order [0,1,2] with row 2 selected becomes [0,2,1] with row 1 selected.
                int swap = this.seriesOrder[selected];
                this.seriesOrder[selected] = this.seriesOrder[selected - 1];
                this.seriesOrder[selected - 1] = swap;
                this.applySeriesOrder(selected - 1);
            } else if(source == this.downButton) {
                int swap = this.seriesOrder[selected];
                this.seriesOrder[selected] = this.seriesOrder[selected + 1];
                this.seriesOrder[selected + 1] = swap;
                this.applySeriesOrder(selected + 1);
            } else if(source == this.resetButton) {
                // The selected series is remembered, the order reset to identity, and that series
                // selected at its new row, which equals its index: [2,0,1] with row 0 selected
                // becomes [0,1,2] with row 2 selected.
                int series = this.seriesOrder[selected];

                for(int i = 0; i < this.seriesOrder.length; ++i) {
                    this.seriesOrder[i] = i;
                }

                this.applySeriesOrder(series);
            }
        } catch (Throwable e) {
            // Failures here are ignored so the event still reaches the base handler.
            ;
        }

        super.actionPerformed(event);
    }

    private void updateButtons() {
        int selected = this.seriesList.getSelectedIndex();
        // Down is enabled unless the last row is selected and up unless the first is; with no
        // selection (-1) up is off and down is on whenever the list has items.
        this.downButton.setEnabled(selected < this.seriesList.getItemCount() - 1);
        this.upButton.setEnabled(selected > 0);
    }

    protected void updateEnabled() {
        try {
            this.updateButtons();
            FormPanel.setEnabledAll(this.orderPanel, this.isLineOrScatter());
            boolean yAxisEditable = this.chartModel.isSeriesYAxisEditable();
            this.yAxisCombo.setEnabled(yAxisEditable);
            this.yAxisLabel.setEnabled(yAxisEditable);
            boolean combination = this.chartModel.getChartType() == 5;
            this.typeCombo.setEnabled(combination);
            this.typeLabel.setEnabled(combination);
        } catch (Throwable e) {
            ;
        }

    }

    private void fillYAxisCombo() throws F1Exception {
        if(this.yAxisCombo.getItemCount() > 0) {
            this.yAxisCombo.removeAllItems();
        }

        this.yAxisCombo.addItem(this.getString(54));
        this.yAxisCombo.addItem(this.getString(55));
        String pattern = this.getString(56);
        // The combo holds strings 54 and 55, pattern 56 filled with 1, then the pattern with 2 up
        // to the axis count minus one: three y axes give four entries.
        this.yAxisCombo.addItem(RscBase.substitute(pattern, "1", null, null));
        int yAxisCount = this.chartModel.getYAxisCount();

        for(int i = 2; i < yAxisCount; ++i) {
            this.yAxisCombo.addItem(RscBase.substitute(pattern, Integer.toString(i), null, null));
        }

        this.yAxisCombo.setSelectedIndex(this.chartModel.getSeriesYAxisIndex());
    }

    private void applySeriesOrder(int selected) throws F1Exception {
        Vector names = new Vector(this.seriesOrder.length);

        for(int i = 0; i < this.seriesOrder.length; ++i) {
            names.addElement(this.chartModel.getSeriesName(this.seriesOrder[i]));
        }

        this.seriesList.setItems(names);
        this.seriesList.setSelectedIndex(selected);
    }

    protected void loadValues() throws Throwable {
        // The button handlers rearrange this array, and saveValues passes it back to the model.
        this.seriesOrder = this.chartModel.getSeriesOrder();
        this.applySeriesOrder(this.chartModel.getSeriesDisplayOrder());
        this.fillYAxisCombo();
        if(this.chartModel.getChartType() == 5) {
            this.typeCombo.setSelectedIndex(this.chartModel.getSeriesType());
        }

        this.drawBarsAsLinesBox.setSelected(this.chartModel.isSeriesDrawBarsAsLines());
        this.invertBox.setSelected(this.chartModel.isInvertNegative());
    }

    protected void createComponents() {
        super.createComponents();
        this.yAxisCombo = this.getComboBox(165);
        this.typeCombo = this.getComboBox(163);
        this.upButton = this.getButton(169);
        this.downButton = this.getButton(170);
        this.resetButton = this.getButton(171);
        this.typeLabel = this.getLabel(162);
        this.yAxisLabel = this.getLabel(164);
        this.drawBarsAsLinesBox = this.getCheckBox(172);
        this.invertBox = this.getCheckBox(60);
        this.seriesList = this.getListBox(167);
        this.orderPanel = this.getGroupBox(139);
        this.builder.fillItems(this.typeCombo, 128);
    }

    protected void saveValues() throws Throwable {
        this.chartModel.setSeriesDrawBarsAsLines(this.drawBarsAsLinesBox.isSelected());
        this.chartModel.setInvertNegative(this.invertBox.isSelected());
        this.chartModel.setSeriesYAxisIndex(this.yAxisCombo.getSelectedIndex());
        // Refilled after the index is set, so the combo reflects the axis count and index the
        // model now reports.
        this.fillYAxisCombo();
        this.chartModel.setSeriesOrder(this.seriesOrder);
        // Written only for chart type 5, matching when loadValues reads it and when the type combo
        // is enabled.
        if(this.chartModel.getChartType() == 5) {
            this.chartModel.setSeriesType((short)this.typeCombo.getSelectedIndex());
        }

    }

    public void valueChanged(ListSelectionEvent event) {
        int selected = this.seriesList.getSelectedIndex();
        // Only a change of index updates the buttons; repeated events for the same row do nothing.
        if(this.lastSelected != selected) {
            this.lastSelected = selected;
            this.updateButtons();
        }

    }
}
