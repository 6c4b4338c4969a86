/*
 * Serves as the abstract base for tabbed option dialogs, attached to the designer's desktop and
 * group resources and never resizable. Each OptionsPage copies designer from its dialog when
 * constructed, so pages must be created while it is set. Every tab reports no help topic, and
 * windowClosed drops the references.
 */
package com.f1j.swing.designer;

import com.f1j.mvc.HelpTopic;
import com.f1j.swing.tools.TabbedDialog;
import com.f1j.util.F1Exception;

import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;

public abstract class OptionsDialogBase extends TabbedDialog
{
    private JDesktopPane    desktop;
    /**
     * The field is package-visible so that OptionsPage can read it in its constructor.
     */
    Designer                designer;

    public OptionsDialogBase(Designer designer, boolean modal, int titleID)
    {
        super(designer.getDesktop(), null, designer.getGroup(), com.f1j.stdgui.Resources.forGroup(designer.getGroup()), modal, titleID);
        this.designer = designer;
        desktop = designer.getDesktop();
        designer.updateActiveFrame();
       	setResizeEnabled(false);
    }
    
    protected HelpTopic getHelpTopic() throws F1Exception
    {
    	return null;
    }

    public void windowClosed(WindowEvent evt)
    {
        super.windowClosed(evt);

        desktop = null;
        designer = null;
    }

}
