/*
 * Edits the number of Y axes, the settings of axis (0, 0), and the visibility and grids of one
 * axis (1, n) picked in a list. syncAxisList rebuilds the list whenever its length differs from
 * the model's axis count, and valueChanged loads the picked axis's checkboxes. saveControls writes
 * the count first, then the picked axis if it still exists, then axis (0, 0), and finally resyncs
 * the list to the new count.
 */
package com.f1j.swing.chart;

import com.f1j.swing.Dialog;
import com.f1j.swing.tools.ItemListBox;
import com.f1j.util.F1Exception;

import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

class YAxisCountPanel
        extends ChartPageBase {
    private JCheckBox showAxisCheck;
    private JCheckBox majorGridCheck;
    private JCheckBox secondAxisVisibleCheck;
    private JCheckBox secondMajorGridCheck;
    private JCheckBox secondMinorGridCheck;
    private JCheckBox logScaleCheck;
    private JTextField axisCountField;
    private ItemListBox axisCombo;
    /**
     * Last index valueChanged acted on, -1 before any selection, so repeated events for the same
     * entry are ignored.
     */
    private int lastSelectedIndex;

    YAxisCountPanel(ChartDialogBase dialog) {
        super(dialog, 101);
        this.lastSelectedIndex = -1;
    }

    protected void updateEnabledState() {
        this.logScaleCheck.setEnabled(this.chartModel.supportsDateAxis());
    }

    private void syncAxisList() {
        // Nothing changes while the counts match, so the current selection is kept.
        if(this.axisCombo.getItemCount() != this.chartModel.getYAxisCount()) {
            int selected = this.axisCombo.getSelectedIndex();
            int axisCount = this.chartModel.getYAxisCount();
            Vector items = new Vector(axisCount);

            for(int index = 0; index < axisCount; ++index) {
                // Entries 0 and 1 use text 102 numbered 1 and 2; later entries use text 103
                // numbered from 1. For example, four axes give 102 with 1, 102 with 2, 103 with 1
                // and 103 with 2.
                if(index < 2) {
                    items.addElement(((Dialog)this.dialog).resources.getText(102, String.valueOf(index + 1)));
                } else {
                    items.addElement(((Dialog)this.dialog).resources.getText(103, String.valueOf(index - 1)));
                }
            }

            this.axisCombo.setItems(items);
            int lastIndex = this.axisCombo.getItemCount() - 1;
            // The old selection is clamped into the new list: none selected becomes 0, and index 5
            // with three entries becomes 2. With zero entries, an index of 0 or more becomes -1.
            if(selected < 0) {
                selected = 0;
            } else if(selected > lastIndex) {
                selected = lastIndex;
            }

            this.axisCombo.setSelectedIndex(selected);
        }
    }

    protected void loadControls()
            throws Throwable {
        this.syncAxisList();
        this.axisCountField.setText(Integer.toString(this.chartModel.getYAxisCount()));
        this.showAxisCheck.setSelected(this.chartModel.isAxisVisible((short)0, 0));
        this.majorGridCheck.setSelected(this.chartModel.isMajorGridVisible((short)0, 0));
        // Ticked when axis (0, 0) has scale type 2.
        this.logScaleCheck.setSelected(this.chartModel.getAxisScaleType((short)0, 0) == 2);
        // Runs after syncAxisList so it reads the entry that the sync left selected.
        this.updateSecondAxisControls();
    }

    protected void createControls() {
        super.createControls();
        this.showAxisCheck = super.getCheckBox(19);
        this.majorGridCheck = super.getCheckBox(20);
        this.secondAxisVisibleCheck = super.getCheckBox(15);
        this.secondMajorGridCheck = super.getCheckBox(16);
        this.secondMinorGridCheck = super.getCheckBox(17);
        this.logScaleCheck = super.getCheckBox(21);
        this.axisCountField = super.getTextField(12);
        this.axisCombo = super.getListBox(13);
    }

    private void updateSecondAxisControls()
            throws F1Exception {
        int selected = this.axisCombo.getSelectedIndex();
        this.secondAxisVisibleCheck.setSelected(this.chartModel.isAxisVisible((short)1, selected));
        this.secondMajorGridCheck.setSelected(this.chartModel.isMajorGridVisible((short)1, selected));
        this.secondMinorGridCheck.setSelected(this.chartModel.isMinorGridVisible((short)1, selected));
    }

    protected void saveControls()
            throws Throwable {
        int selected;
        try {
            // A parse or model failure on the count is reported against the count field with
            // message 58.
            this.chartModel.setYAxisCount(super.getInt(this.axisCountField));
        } catch (F1Exception e) {
            super.reportError(this.axisCountField, 58);
        }

        selected = this.axisCombo.getSelectedIndex();
        // The picked axis is saved only if its index is below the count just set, since a smaller
        // count drops the higher axes.
        if(selected < this.chartModel.getYAxisCount()) {
            this.chartModel.setAxisVisible((short)1, selected, this.secondAxisVisibleCheck.isSelected());
            this.chartModel.setMajorGridVisible((short)1, selected, this.secondMajorGridCheck.isSelected());
            this.chartModel.setMinorGridVisible((short)1, selected, this.secondMinorGridCheck.isSelected());
        }

        this.chartModel.setAxisVisible((short)0, 0, this.showAxisCheck.isSelected());
        this.chartModel.setMajorGridVisible((short)0, 0, this.majorGridCheck.isSelected());
        // Written only while the box is enabled, that is when the model supports a date axis: type
        // 2 when ticked, 0 otherwise.
        if(this.logScaleCheck.isEnabled()) {
            this.chartModel.setAxisScaleType((short)0, 0, this.logScaleCheck.isSelected()?(short)2:(short)0);
        }

        // Rebuilds the list after the count change so its entries match the model.
        this.syncAxisList();
    }

    /**
     * Reloads the picked axis's checkboxes when the selection moves to a new entry. Nothing is
     * loaded for -1, and failures are ignored.
     */
    public void valueChanged(ListSelectionEvent event) {
        int selected = this.axisCombo.getSelectedIndex();
        if(this.lastSelectedIndex != selected) {
            this.lastSelectedIndex = selected;

            try {
                if(selected >= 0) {
                    this.updateSecondAxisControls();
                }
            } catch (Throwable e) {
                ;
            }
        }

    }
}
