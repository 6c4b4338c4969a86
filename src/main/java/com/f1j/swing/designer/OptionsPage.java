/*
 * Serves as the abstract base for option tabs. It takes the designer from its owning dialog and
 * sets a title and help ID. applySettings does nothing unless a subclass overrides it. release
 * clears the designer and desktop references after the base release.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.TabPage;

import javax.swing.JDesktopPane;

public abstract class OptionsPage extends TabPage
{
    private JDesktopPane    desktop;
    Designer                designer;

    public OptionsPage(OptionsDialogBase dialog)
    {
        super(dialog);
        // dialog.designer must still be set here, before the dialog's windowClosed clears it, or
        // getDesktop fails.
        designer = dialog.designer;
        desktop = designer.getDesktop();
    }

    public OptionsPage(OptionsDialogBase dialog, int titleID)
    {
        // The help ID defaults to the title ID.
        this(dialog, titleID, titleID);
    }

    public OptionsPage(OptionsDialogBase dialog, int titleID, int helpID)
    {
        this(dialog);

        setTitleAndHelp(titleID, helpID);
    }

    protected void applySettings() throws Throwable
    {
    }

    protected void release()
    {
        super.release();
        designer = null;
        desktop = null;
    }

}
