// Stand-in for the component's swing Dialog: the base of the component's dialogs. It is a JDialog
// over the window of the component it is opened from, with the resources of its Group (stdgui
// Resources), OK and Cancel buttons, whether it was cancelled, and itself as the listener of its
// window and buttons. The units of lengths (margins) are a setting shared by all dialogs.
package com.f1j.swing;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class Dialog extends JDialog implements ActionListener, WindowListener
{
    public Resources resources;
    public JButton okButton;
    public JButton cancelButton;
    protected Group group;
    protected com.f1j.mvc.Adapter adapter;
    private boolean canceled = true;

    private static Window windowOf(Component owner)
    {
        return owner == null ? null : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
    }

    /**
     * A dialog over the window of owner (none for null); adapter: the adapter of the component it
     * edits, group: its Group (the adapter's where none is given; null where none could be made).
     */
    public Dialog(Component owner, com.f1j.mvc.Adapter adapter, Group group, Resources resources, boolean modal)
    {
        super(windowOf(owner), modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.adapter = adapter;
        this.group = group != null ? group : adapter != null ? adapter.getGroup() : null;
        this.resources = resources != null ? resources : Resources.forGroup(this.group);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(this);
        okButton = new JButton(this.resources.getString(1));
        cancelButton = new JButton(this.resources.getString(2));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /** Whether the dialog was closed without OK. */
    public boolean wasCanceled()
    {
        return canceled;
    }

    /** Closes the dialog, accepted (OK) or not. */
    protected void close(boolean ok)
    {
        canceled = !ok;
        dispose();
    }

    /** The settings the units of lengths are kept in. */
    public Preferences getUnitSettings()
    {
        return Preferences.userNodeForPackage(Dialog.class);
    }

    public Group getGroup()
    {
        return group;
    }

    /** The adapter of the component the dialog edits (null for none). */
    public com.f1j.mvc.Adapter getViewAdapter()
    {
        return adapter;
    }

    /** OK accepts what the dialog shows, Cancel closes it. */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
            close(true);
        else if (e.getSource() == cancelButton)
            close(false);
    }

    public void windowOpened(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { canceled = true; }
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}
