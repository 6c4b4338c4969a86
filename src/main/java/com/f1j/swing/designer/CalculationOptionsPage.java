/*
 * Provides an options tab that maps one combo box, three check boxes, a radio pair and a path
 * field onto the static designer settings. initComponents fetches the controls by resource ID, and
 * loadValues and applySettings dereference them, so those two depend on it having run first.
 * Values are copied from the settings into the controls on load and written back on apply. The XML
 * validation and logging values are also pushed into the designer's current options.
 */
package com.f1j.swing.designer;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class CalculationOptionsPage extends OptionsPage
{
    private JComboBox     modeCombo;
    private JCheckBox     showBox;
    private JCheckBox     autoBox;
    private JCheckBox     enableBox;
    private JRadioButton  automaticRadio;
    private JRadioButton  manualRadio;
    private JTextField    valueField;

    CalculationOptionsPage(OptionsDialogBase dialog)
    {
        super(dialog, 721);
    }

    public void actionPerformed(ActionEvent evt)
    {
        // Toggling enableBox refreshes the dependent controls at once, before the base class
        // handles the event.
        if (evt.getSource() == enableBox)
        {
            updateEnabled();
        }

        super.actionPerformed(evt);
    }

    /**
     * The radio pair and the path field can be used only while enableBox is checked.
     */
    protected void updateEnabled()
    {
        automaticRadio.setEnabled(enableBox.isSelected());
        manualRadio.setEnabled(enableBox.isSelected());
        valueField.setEnabled(enableBox.isSelected());
    }

    protected void loadValues()
    {
        // The stored refresh mode is used directly as the combo index.
        modeCombo.setSelectedIndex(Designer.getSettings().getRefreshAllMode());
        showBox.setSelected(Designer.getSettings().isValidateXml());
        autoBox.setSelected(Designer.getSettings().isDisplayMessagesOnError());
        enableBox.setSelected(Designer.getSettings().isLogDataRangeXml());
        // automaticRadio stands for "log only on error"; manualRadio is selected in every other
        // case.
        if (Designer.getSettings().isLogDataRangeXmlOnErrorOnly())
        {
            automaticRadio.setSelected(true);
        }
        else
        {
            manualRadio.setSelected(true);
        }
        valueField.setText(Designer.getSettings().getXmlLogPath());
        // setSelected does not fire an ActionEvent, so the enabled state has to be synced here
        // rather than through actionPerformed.
        updateEnabled();
    }

    protected void initComponents()
    {
        super.initComponents();

        modeCombo = getComboBox(685);

        showBox = getCheckBox(726);
        autoBox = getCheckBox(727);
        enableBox = getCheckBox(728);
        
        valueField = getTextField(734);

        automaticRadio = getRadioButton(731);
        manualRadio = getRadioButton(732);

        super.controls.bind(modeCombo, 711);
    }

    protected void applySettings() throws Throwable
    {
        // Every value goes into the settings. The designer's options receive only the validation,
        // logging flag, log scope and log path values, not the refresh mode or the message display
        // flag.
        Designer.getSettings().setRefreshAllMode(modeCombo.getSelectedIndex());
        Designer.getSettings().setValidateXml(showBox.isSelected());
        super.designer.getOptions().setValidateXml(showBox.isSelected());
        Designer.getSettings().setDisplayMessagesOnError(autoBox.isSelected());
        Designer.getSettings().setLogDataRangeXml(enableBox.isSelected());
        super.designer.getOptions().setLogDataRangeXml(enableBox.isSelected());
        Designer.getSettings().setLogDataRangeXmlOnErrorOnly(automaticRadio.isSelected());
        // The options take a "log all" flag, which is the negation of "on error only". Checking
        // automaticRadio gives setLogAllDataRangeXml(false).
        super.designer.getOptions().setLogAllDataRangeXml(!automaticRadio.isSelected());
        Designer.getSettings().setXmlLogPath(valueField.getText());
        super.designer.getOptions().setXmlLogPath(valueField.getText());
    }
}
