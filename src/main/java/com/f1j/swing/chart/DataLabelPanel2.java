/*
 * Data label page that edits the label text, its automatic flag and the label position. Position
 * names come from one split resource string; loadValues lists entry 0 followed by only the names
 * whose indices suit the current series type. The position group is enabled only for selection
 * type 12, and the text field then only while automatic text is off.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.FormPanel;
import com.f1j.swing.tools.GroupBox;
import com.f1j.swing.tools.ListBox;
import com.f1j.swing.tools.TextBox;
import com.f1j.util.F1Exception;
import com.f1j.util.Format;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBox;

class DataLabelPanel2 extends ChartPageBase {
    private ListBox labelPositionList;
    private JCheckBox automaticTextBox;
    private TextBox labelTextField;
    private GroupBox positionGroup;
    private String[] positionNames;

    DataLabelPanel2(ChartDialogBase dialog) {
        super(dialog, 110);
    }

    /**
     * Enabling is re-evaluated before the event goes on, so toggling the automatic box at once
     * changes whether the text field can be edited.
     */
    public void actionPerformed(ActionEvent event) {
        this.updateEnabled();
        super.actionPerformed(event);
    }

    protected void updateEnabled() {
        boolean singleLabel = this.chartModel.getSelection().getType() == 12;
        FormPanel.setEnabledAll(this.positionGroup, singleLabel);
        if(singleLabel) {
            this.labelTextField.setEnabled(!this.automaticTextBox.isSelected());
        }

    }

    // indices into positionNames that fit the current series type
    private short[] getLabelPositionIndices() throws F1Exception {
        short[] indices;
        // Series types 1, 5 and any unlisted type share the default set; series type 6, for
        // example, yields names 1, 2 and 3, so the list shows four entries counting entry 0.
        switch(this.chartModel.getSeriesType()) {
            case 0:
            case 4:
                indices = new short[]{1, 2, 3, 4};
                break;
            case 1:
            case 5:
            default:
                indices = new short[]{3, 5, 6, 7, 8};
                break;
            case 2:
            case 3:
            case 7:
                indices = new short[]{3};
                break;
            case 6:
                indices = new short[]{1, 2, 3};
        }

        return indices;
    }

    protected void loadValues() throws Throwable {
        this.automaticTextBox.setSelected(this.chartModel.isDataLabelAutomaticText());
        this.labelTextField.setContent(this.chartModel.getDataLabelText());
        short[] indices = this.getLabelPositionIndices();
        Vector names = new Vector(indices.length + 1);
        // Entry 0 always heads the list, whatever the series type.
        names.addElement(this.positionNames[0]);

        for(short i = 0; i < indices.length; ++i) {
            names.addElement(this.positionNames[indices[i]]);
        }

        this.labelPositionList.setItems(names);
        // A position is preselected only when attribute 501 is defined in the format; otherwise
        // the selection is whatever setItems leaves.
        if(!((Format)super.format).isUndefined((short)501)) {
            this.labelPositionList.setSelectedItem(this.positionNames[super.format.getDataLabelPosition()]);
        }

    }

    protected void createComponents() {
        super.createComponents();
        this.labelPositionList = this.getListBox(62);
        this.automaticTextBox = this.getCheckBox(63);
        this.labelTextField = this.getTextBox(64);
        this.positionGroup = this.getGroupBox(18);
        this.positionNames = this.builder.splitList(this.getString(111));
    }

    protected void saveValues() throws Throwable {
        this.chartModel.setDataLabelText(this.labelTextField.getContent(), this.automaticTextBox.isSelected());
        String position = this.labelPositionList.getSelectedItem();
        if(position != null) {
            // Maps the chosen name back to its index in the full array, not in the shortened list:
            // with series type 6 the third list entry is name 2, so position 2 is stored. No match
            // leaves the position unchanged.
            for(short i = 0; i < this.positionNames.length; ++i) {
                if(position.equals(this.positionNames[i])) {
                    super.format.setDataLabelPosition(i);
                    break;
                }
            }
        }

    }
}
