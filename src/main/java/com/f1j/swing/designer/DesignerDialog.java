/*
 * Serves as the abstract base for designer dialogs built on BaseDialog, attached to the designer's
 * desktop and group resources and never resizable. centerOnParent places the packed dialog over
 * the desktop. windowClosed drops the designer and desktop references.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.BaseDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;

abstract class DesignerDialog extends BaseDialog
{
    private JDesktopPane    desktop;
    Designer               designer;

    DesignerDialog(Designer designer, boolean modal, int titleID)
    {
        // The help ID defaults to the title ID.
        this(designer, modal, titleID, titleID);
    }

    DesignerDialog(Designer designer, boolean modal, int titleID, int helpID)
    {
        super(designer.getDesktop(), null, designer.getGroup(), com.f1j.stdgui.Resources.forGroup(designer.getGroup()), modal, titleID, helpID);
        this.designer = designer;
        desktop = designer.getDesktop();
        designer.updateActiveFrame();
       	setResizeEnabled(false);
    }

    protected void centerOnParent()
    {
        // The dialog is packed first so that its size is known. For a 1000x800 desktop at screen
        // (0,0) and a 400x300 dialog, it lands at (300,250).
        this.pack();

        Dimension dlgSize = this.getSize();
        Dimension deskSize = desktop.getSize();
        Point point = desktop.getLocationOnScreen();

        setLocation(point.x + (deskSize.width - dlgSize.width) / 2, point.y + (deskSize.height - dlgSize.height) / 2);

        // The content pane switches to a null layout after packing, so the components keep the
        // positions they were given.
        getContentPane().setLayout(null);
    }

    public void windowClosed(WindowEvent evt)
    {
        super.windowClosed(evt);

        // Once these are cleared, any later subclass call that uses designer would fail with a
        // NullPointerException.
        desktop = null;
        designer = null;
    }

}
