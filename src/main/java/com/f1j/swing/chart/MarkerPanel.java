/*
 * Page that edits a series marker: automatic or custom, style, size, and fill and border colors.
 * Picking the automatic radio button resets the controls to the defaults for the series index
 * given at construction. Every action re-runs updateEnabled, so the marker panel and the style and
 * size groups are editable only while the custom button is selected.
 */
package com.f1j.swing.chart;

import com.f1j.chart.SeriesDefaults;
import com.f1j.swing.tools.ColorChooser;
import com.f1j.swing.tools.FormPanel;
import com.f1j.swing.tools.GroupBox;
import com.f1j.util.F1Exception;
import com.f1j.util.ResourceItem;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class MarkerPanel extends ChartPageBase {
    private GroupBox sizeControls;
    private GroupBox styleControls;
    private JPanel markerPanel;
    private JRadioButton autoRadio;
    private JRadioButton customRadio;
    private JComboBox styleCombo;
    private JTextField sizeField;
    private ColorChooser fillChooser;
    private ColorChooser borderChooser;
    /**
     * Series index used to look up the default colors and marker style.
     */
    private int seriesIndex;

    MarkerPanel(ChartDialogBase dialog, int seriesIndex) {
        super(dialog, 117);
        this.seriesIndex = seriesIndex;
    }

    public void actionPerformed(ActionEvent event) {
        // Only the automatic button resets values; choosing custom keeps whatever the controls
        // already hold.
        if(event.getSource() == this.autoRadio) {
            this.resetToDefaults();
        }

        this.updateEnabled();
        super.actionPerformed(event);
    }

    public JComponent createComponent(ResourceItem item) {
        // Supplies color choosers for resource items 100 and 101, keeping references to both, and
        // passes every other item to the base class.
        switch(item.id) {
            case 100:
                this.fillChooser =
                        this.createColorChooser(626, SeriesDefaults.seriesColor(this.seriesIndex, false), 627,
                                -1);
                return this.fillChooser;
            case 101:
                this.borderChooser =
                        this.createColorChooser(626, SeriesDefaults.seriesColor(this.seriesIndex, false), 627,
                                -1);
                return this.borderChooser;
            default:
                return super.createComponent(item);
        }
    }

    protected void updateEnabled() {
        boolean custom = this.customRadio.isSelected();
        FormPanel.setEnabledAll(this.markerPanel, custom);
        FormPanel.setEnabledAll(this.sizeControls, custom);
        FormPanel.setEnabledAll(this.styleControls, custom);
    }

    protected void loadValues() throws Throwable {
        // Automatic markers show the defaults, not the stored marker values.
        if(super.format.isMarkerAuto()) {
            this.resetToDefaults();
            this.autoRadio.setSelected(true);
        } else {
            this.styleCombo.setSelectedIndex(super.format.getMarkerStyle());
            // marker size is kept in twentieths of a point
            this.sizeField.setText(Double.toString((double)super.format.getMarkerSize() / 20.0D));
            this.fillChooser.setColor(super.format.getMarkerFillColor());
            this.borderChooser.setColor(super.format.getMarkerBorderColor());
            this.customRadio.setSelected(true);
        }

    }

    protected void createComponents() {
        super.createComponents();
        this.sizeControls = this.getGroupBox(18);
        this.styleControls = this.getGroupBox(10);
        this.markerPanel = this.getPanel(14);
        this.autoRadio = this.getRadioButton(94);
        this.customRadio = this.getRadioButton(95);
        this.styleCombo = this.getComboBox(99);
        this.sizeField = this.getTextField(97);
        this.fillChooser = this.getColorChooser(100);
        this.borderChooser = this.getColorChooser(101);
        this.builder.fillItems(this.styleCombo, 118);
    }

    protected void saveValues() throws Throwable {
        try {
            double size = this.parseDouble(this.sizeField);
            // Converts points to twentieths rounding to nearest: 5.33 gives 106.6, plus 0.5 is
            // 107.1, truncated to 107.
            super.format.setMarkerSize((int)(size * 20.0D + 0.5D));
        } catch (F1Exception e) {
            // The parse failure is caught here, so the size setter is skipped and showFieldError
            // reports message 60 against the size field.
            this.showFieldError(this.sizeField, 60);
        }

        super.format.setMarkerStyle((short)this.styleCombo.getSelectedIndex());
        super.format.setMarkerFillColor(this.fillChooser.getColor());
        super.format.setMarkerBorderColor(this.borderChooser.getColor());
        // The custom values above are written even when the automatic button is selected; the auto
        // flag is set last.
        super.format.setMarkerAuto(this.autoRadio.isSelected());
    }

    private void resetToDefaults() {
        // The default size is 5 points, shown as the text 5.0.
        this.sizeField.setText(Double.toString(5.0D));
        this.styleCombo.setSelectedIndex(SeriesDefaults.markerStyle(this.seriesIndex));
        this.borderChooser.setColor(SeriesDefaults.markerBorderColor(this.seriesIndex));
        this.fillChooser.setColor(SeriesDefaults.seriesColor(this.seriesIndex, false));
    }
}
