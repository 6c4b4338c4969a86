// Stand-in for the component's TabPage: a page of a TabbedDialog. Its controls are made from
// their resource ids by a ComponentBuilder (controls) as the page asks for them; its template is
// the page's title id. The dialog builds every page when it opens (initComponents), loads it
// (loadValues) and, on OK, applies it (applySettings); after loading and on every action in the
// page, the page brings its controls' enabled states up to date (updateEnabledState).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentSpec;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.ResourceItem;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TabPage extends JPanel implements ListPanelHost, ActionListener, ListSelectionListener
{
    protected TabbedDialog dialog;
    /** The page's controls by id; builder is the same. */
    public ComponentBuilder controls;
    public ComponentBuilder builder;
    private int titleId;
    private int helpId;
    private boolean loaded;

    public TabPage(TabbedDialog dialog)
    {
        this.dialog = dialog;
        controls = builder = new ComponentBuilder(this, resources());
    }

    protected Resources resources()
    {
        return dialog != null ? dialog.resources : Resources.forGroup(null);
    }

    protected void setTitleAndHelp(int titleId, int helpId)
    {
        this.titleId = titleId;
        this.helpId = helpId;
    }

    public String getTitle()
    {
        return resources().getString(titleId);
    }

    // ---------------------------------------------------------------- the page's life

    /** Makes the page's controls (the dialog calls it once, when it opens). */
    void build()
    {
        initComponents();
        controls.finish();
    }

    /** Makes the controls of the page's template; pages add theirs after calling it. */
    protected void initComponents()
    {
        controls.buildTemplate(titleId);
    }

    /** Loads the page and brings the enabled states up to date. */
    void load() throws Throwable
    {
        loaded = false;
        loadValues();
        loaded = true;
        updateEnabledState();
    }

    boolean isLoaded()
    {
        return loaded;
    }

    /** Shows what the page edits in its controls. */
    protected void loadValues() throws Throwable
    {
        // a page without settings of its own has nothing to show
    }

    /** Applies what the page's controls show (the dialog calls it on OK). */
    void save() throws Throwable
    {
        applySettings();
    }

    protected void applySettings() throws Throwable
    {
        // a page without settings of its own has nothing to apply
    }

    protected void updateEnabledState()
    {
        updateEnabled();
    }

    protected void updateEnabled()
    {
        // the controls of a page without dependent controls are always enabled
    }

    /** The dialog closes: the page lets go of its controls. */
    protected void release()
    {
        removeAll();
    }

    /** The component the focus goes to when the page shows; null: the first that takes it. */
    protected JComponent getInitialFocusComponent()
    {
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (loaded)
            updateEnabledState();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (loaded)
            updateEnabledState();
    }

    // ---------------------------------------------------------------- controls

    public JCheckBox getCheckBox(int id) { return controls.createCheckBox(id); }
    public JComboBox getComboBox(int id) { return controls.createComboBox(id); }
    public JTextField getTextField(int id) { return controls.createTextField(id); }
    public JRadioButton getRadioButton(int id) { return controls.createRadioButton(id); }
    public JLabel getLabel(int id) { return controls.createLabel(id); }
    public JButton getButton(int id) { return controls.createButton(id); }
    public JComponent getControl(int id) { return controls.getControl(id); }
    public ListBox getList(int id) { return controls.createListBox(id); }

    public String getResourceString(int id)
    {
        return resources().getString(id);
    }

    /** The whole number in a field; F1Exception where it holds none. */
    public int getIntValue(JTextField field) throws F1Exception
    {
        try
        {
            return Integer.parseInt(field.getText().trim());
        }
        catch (NumberFormatException e)
        {
            throw new F1Exception(F1Exception.BAD_ARGUMENT, field.getText());
        }
    }

    public ValidationError createValidationError()
    {
        return new ValidationError(null, 0);
    }

    // ---------------------------------------------------------------- ListPanelHost

    public Container getContentPane() { return this; }
    public JComponent getHeader() { return null; }
    public JComponent getFooter() { return null; }
    public JComponent getSideComponent() { return null; }
    public EventListener getEventListener() { return this; }
    public Group getGroup() { return dialog != null ? dialog.getGroup() : null; }

    /** The page makes none of its controls itself. */
    public JComponent createComponent(ComponentSpec spec)
    {
        return null;
    }
}
