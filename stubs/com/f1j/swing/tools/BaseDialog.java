// Stand-in for the component's BaseDialog: a dialog whose controls are made from their resource
// ids by a ComponentBuilder (controls), one a row, with OK and Cancel below; its template is its
// title id. It is built and loaded the first time it is shown, then packed and centred on its
// owner. OK checks (validateInput) and applies (applyChanges) what the dialog shows, then closes
// it; an entry that cannot be taken (InvalidEntryException) is shown against its control and the
// dialog stays open. The present dialogs name its hooks in several ways; each default hands on
// to the next, so a dialog may override any of them:
//   making controls:  initComponents -> buildControls -> initControls;   factory hook:
//                     createComponent(ComponentSpec) -> createComponent(ControlInfo)
//   loading:          loadSettings -> populateForm -> populateList -> fillControls
//   saving:           applyChanges -> saveForm -> saveSettings -> applySettings
//   enabled states:   updateEnabledState -> updateOkState  (after loading, on actions and typing)
package com.f1j.swing.tools;

import com.f1j.mvc.HelpTopic;
import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentSpec;
import com.f1j.util.ControlInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.RscBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BaseDialog extends com.f1j.swing.Dialog implements ListSelectionListener, ListPanelHost
{
    /** The dialog's controls by id. */
    public ComponentBuilder controls;
    private final int titleId;
    private final int helpId;
    private boolean built;
    private boolean loaded;
    private boolean editable = true;

    public BaseDialog(Component owner, com.f1j.mvc.Adapter adapter, Group group, Resources resources, boolean modal, int titleId, int helpId)
    {
        super(owner, adapter, group, resources, modal);
        this.titleId = titleId;
        this.helpId = helpId;
        setTitle(this.resources.getString(titleId));
        controls = new ComponentBuilder(this, this.resources);
        controls.setDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { stateChanged(); }
            public void removeUpdate(DocumentEvent e) { stateChanged(); }
            public void changedUpdate(DocumentEvent e) { stateChanged(); }
        });
    }

    public BaseDialog(Component owner, com.f1j.mvc.Adapter adapter, Resources resources, boolean modal, int titleId, int helpId)
    {
        this(owner, adapter, null, resources, modal, titleId, helpId);
    }

    // ---------------------------------------------------------------- building and showing

    /** Builds and loads the dialog now; editable false: it only shows (OK is off). */
    public void prepare(boolean editable)
    {
        this.editable = editable;
        prepareToShow();
        okButton.setEnabled(editable);
    }

    /** Builds the dialog the first time, then loads it. */
    void prepareToShow()
    {
        if (!built)
        {
            built = true;
            initComponents();
            addButtons();
            controls.finish();
        }
        if (!loaded)
        {
            loaded = true;
            try
            {
                loadSettings();
            }
            catch (Throwable t)
            {
                showError(this, resources, t);
            }
            stateChanged();
        }
    }

    /** The row of OK, Cancel (and Help where there is a help topic) under the controls. */
    protected void addButtons()
    {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = GridBagConstraints.RELATIVE;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        getContentPane().add(buttons, g);
        getRootPane().setDefaultButton(okButton);
    }

    public void show()
    {
        if (!isVisible())
        {
            prepareToShow();
            pack();
            centerOnParent();
        }
        super.show();
    }

    /** Centres the dialog on its owner (on the screen where it has none). */
    protected void centerOnParent()
    {
        setLocationRelativeTo(getOwner());
    }

    public void setResizeEnabled(boolean enabled)
    {
        setResizable(enabled);
    }

    /** The help page of the dialog: the tree holds none. */
    protected HelpTopic getHelpTopic() throws F1Exception
    {
        return null;
    }

    /** The component the focus goes to when the dialog opens; null: the first that takes it. */
    protected JComponent getInitialFocus()
    {
        return null;
    }

    public void windowOpened(WindowEvent e)
    {
        super.windowOpened(e);
        JComponent c = getInitialFocus();
        if (c != null)
            c.requestFocusInWindow();
    }

    // ---------------------------------------------------------------- hooks

    protected void initComponents()
    {
        buildControls();
    }

    protected void buildControls()
    {
        initControls();
    }

    protected void initControls()
    {
        controls.buildTemplate(titleId);
    }

    protected void loadSettings() throws Throwable
    {
        populateForm();
    }

    protected void populateForm()
    {
        populateList();
    }

    protected void populateList()
    {
        fillControls();
    }

    protected void fillControls()
    {
        // a dialog without settings of its own has nothing to show
    }

    protected void validateInput() throws Throwable
    {
        // a dialog without checks of its own takes every entry
    }

    protected void applyChanges() throws Throwable
    {
        saveForm();
    }

    protected void saveForm() throws Throwable
    {
        saveSettings();
    }

    protected void saveSettings() throws Throwable
    {
        applySettings();
    }

    protected void applySettings() throws Throwable
    {
        // a dialog without settings of its own has nothing to apply
    }

    protected void updateEnabledState()
    {
        updateOkState();
    }

    protected void updateOkState()
    {
        // the OK of a dialog without required entries is always enabled
    }

    /** Something in the dialog changed: the enabled states follow. */
    void stateChanged()
    {
        if (loaded)
            updateEnabledState();
    }

    /** OK: checks and applies what the dialog shows, then closes it. */
    protected void onOk() throws Throwable
    {
        validateInput();
        applyChanges();
        close(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            try
            {
                onOk();
            }
            catch (InvalidEntryException x)
            {
                showInvalid(this, resources, x);
            }
            catch (Throwable t)
            {
                showError(this, resources, t);
            }
        }
        else if (e.getSource() == cancelButton)
            close(false);
        else
            stateChanged();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        stateChanged();
    }

    // ---------------------------------------------------------------- controls

    public JTextField getTextField(int id) { return controls.createTextField(id); }
    public JButton getButton(int id) { return controls.createButton(id); }
    public ListBox getList(int id) { return controls.createListBox(id); }
    public JTextField addTextField(int id) { return controls.createTextField(id); }
    public JComboBox addComboBox(int id) { return controls.createComboBox(id); }
    public JButton addButton(int id) { return controls.createButton(id); }
    public JLabel addLabel(int id) { return controls.createLabel(id); }
    public ItemListBox addListBox(int id) { return controls.createListBox(id); }
    public JRadioButton addRadioButton(int id) { return controls.createRadioButton(id); }

    public String getResourceString(int id)
    {
        return resources.getString(id);
    }

    public ValidationError createValidationError()
    {
        return new ValidationError(null, 0);
    }

    /** The entry in field cannot be taken (message id): OK stops there. */
    protected void reportInvalid(JComponent field, int messageId) throws InvalidEntryException
    {
        throw new ValidationError(field, messageId);
    }

    public JComponent createComponent(ComponentSpec spec)
    {
        return createComponent((ControlInfo) spec);
    }

    /** The dialog makes none of its controls itself: the builder makes them by kind. */
    public JComponent createComponent(ControlInfo info)
    {
        return null;
    }

    // ---------------------------------------------------------------- ListPanelHost

    public JComponent getHeader() { return null; }
    public JComponent getFooter() { return null; }
    public JComponent getSideComponent() { return null; }
    public EventListener getEventListener() { return this; }

    // ---------------------------------------------------------------- messages

    private static String title(Component c)
    {
        Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        return w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : null;
    }

    /**
     * Shows the message of an entry that cannot be taken, brings the page of its control to the
     * front and puts the focus on the control.
     */
    static void showInvalid(Component parent, RscBase resources, InvalidEntryException e)
    {
        JComponent field = e.getField();
        for (Component c = field; c != null; c = c.getParent())
            if (c.getParent() instanceof JTabbedPane)
                ((JTabbedPane) c.getParent()).setSelectedComponent(c);
        String message = e.getMessageId() != 0 ? resources.getText(e.getMessageId()) : null;
        if (message == null || message.isEmpty())
            message = e.getMessage() != null ? e.getMessage() : field instanceof JTextField ? ((JTextField) field).getText() : "";
        JOptionPane.showMessageDialog(parent, message, title(parent), JOptionPane.ERROR_MESSAGE);
        if (field != null)
        {
            field.requestFocusInWindow();
            if (field instanceof JTextField)
                ((JTextField) field).selectAll();
        }
    }

    /** Shows an error. */
    static void showError(Component parent, RscBase resources, Throwable t)
    {
        if (t instanceof InvalidEntryException)
            showInvalid(parent, resources, (InvalidEntryException) t);
        else
        {
            String message = t.getLocalizedMessage();
            JOptionPane.showMessageDialog(parent, message != null ? message : t.toString(), title(parent), JOptionPane.ERROR_MESSAGE);
        }
    }
}
