/*
 * Shows two boolean settings, UTF-8 and big-endian, through controls addressed by ID, using 1 for
 * true and 0 for false.
 */
package com.f1j.swing.designer;

class DisplayOptionsPage extends OptionsPage
{
    DisplayOptionsPage(OptionsDialogBase dialog)
    {
        super(dialog, 215);
    }

    protected void loadValues()
    {
        controls.setValue(258, Designer.getSettings().isUtf8() ? 1 : 0);
        controls.setValue(261, Designer.getSettings().isBigEndian() ? 1 : 0);
    }

    protected void applySettings() throws Throwable
    {
        // Any positive control value counts as true.
        Designer.getSettings().setUtf8(controls.getValue(258) > 0);
        Designer.getSettings().setBigEndian(controls.getValue(261) > 0);
    }
}
