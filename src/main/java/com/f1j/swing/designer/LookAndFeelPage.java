/*
 * Provides an options tab for the look and feel, the undo limit, the recent-file count and a
 * default file location. loadValues fills the combo in the order of UIManager's installed look and
 * feels, so applySettings can use the combo index directly on that array. applySettings applies
 * the text fields in turn and turns any failure into a ValidationError for the field being
 * processed. Only after all fields succeed does it switch the look and feel.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ValidationError;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

class LookAndFeelPage extends OptionsPage
{
    private JComboBox        lookAndFeelCombo;
    private JTextField       cacheSizeField;
    private JTextField       fileLimitField;
    private JTextField       tempDirField;

    LookAndFeelPage(OptionsDialogBase dialog)
    {
        super(dialog, 208);
    }

    protected void loadValues()
    {
        String lookAndFeel = UIManager.getLookAndFeel().getName();

        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        // Items are added in array order, so combo index i always names lafs[i].
        for (int i = 0; i < lafs.length; i++)
        {
            String laf = lafs[i].getName();

            lookAndFeelCombo.addItem(laf);
            // The current look and feel is matched by display name.
            if (laf.equals(lookAndFeel))
            {
                lookAndFeelCombo.setSelectedIndex(i);
            }
        }

        cacheSizeField.setText(Integer.toString(super.designer.getUndoLimit()));
        DesignerSettings settings = Designer.getSettings();
        fileLimitField.setText(Integer.toString(settings.getRecentFileMaxCount()));
        tempDirField.setText(settings.getDefaultFileLocation());
    }

    protected void initComponents()
    {
        super.initComponents();
        lookAndFeelCombo = getComboBox(247);
        cacheSizeField = getTextField(249);
        fileLimitField = getTextField(251);
        tempDirField = getTextField(253);
    }

    protected void applySettings() throws Throwable
    {
        ValidationError valid = createValidationError();
        try
        {
            // setField is called before each step, so a throw is reported against that field and
            // its message ID. Steps that already finished stay applied.
            valid.setField(cacheSizeField, 209);
            super.designer.setUndoLimit(getIntValue(cacheSizeField));

            valid.setField(fileLimitField, 210);
            Designer.getSettings().setRecentFileMaxCount(getIntValue(fileLimitField));
            
            valid.setField(tempDirField, 211);
            super.designer.loadFile(tempDirField.getText());
        }
        catch (Throwable e)
        {
            // The original exception is replaced by the ValidationError, so the look-and-feel
            // change below does not run.
            throw valid;
        }

        String lafName = UIManager.getLookAndFeel().getName();
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        // This relies on the combo order matching the installed array.
        super.designer.changeLookAndFeel(lafs[lookAndFeelCombo.getSelectedIndex()].getClassName());
    }
}
