// Stand-in for the component's ToolDialog: a BaseDialog whose panels (PanelBase) say whether the
// user may go on (the display option: next step, apply) and finish (the extended option), and
// which a panel may hide (setShowing).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

import java.awt.Component;

public class ToolDialog extends BaseDialog
{
    private boolean displayOption = true;
    private boolean extendedOption = true;

    public ToolDialog(Component owner, com.f1j.mvc.Adapter adapter, Group group, Resources resources, boolean modal, int titleId, int helpId)
    {
        super(owner, adapter, group, resources, modal, titleId, helpId);
    }

    /** Whether the user may go on from the panel shown. */
    public void setDisplayOption(boolean b)
    {
        displayOption = b;
        optionsChanged();
    }

    /** Whether the user may finish from the panel shown. */
    public void setExtendedOption(boolean b)
    {
        extendedOption = b;
        optionsChanged();
    }

    public boolean isDisplayOption() { return displayOption; }
    public boolean isExtendedOption() { return extendedOption; }

    /** The buttons follow the options: OK is on while the user may finish or go on. */
    protected void optionsChanged()
    {
        okButton.setEnabled(displayOption || extendedOption);
    }

    /** Shows or hides the dialog (hiding a modal dialog ends it, accepted). */
    public void setShowing(boolean showing)
    {
        if (showing)
            setVisible(true);
        else
            close(true);
    }
}
