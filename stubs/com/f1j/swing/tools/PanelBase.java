// Stand-in for the component's PanelBase: a panel (page) of a tool dialog such as the data
// wizard, whose controls are made from their resource ids by its builder (strings); its template
// is its resource id. The dialog builds it (build), binds it to the model it edits (bind), and
// leaves it going on (validateAndSave) or back (moveNext); typing and actions in it bring its
// state up to date. The present panels name its hooks in many ways; each default hands on to the
// next, so a panel may override any of them:
//   making controls:  initComponents -> buildControls -> initControls;   factory hook:
//                     createComponent(ComponentSpec) -> createComponent(ComponentDef)
//                     -> createComponent(ResourceRef)
//   binding:          bindModel(WizardModel) -> bindModel(PanelModel) -> bindModel(ModelContext)
//   going on:         prepareSubmit -> prepareNext; then finishSubmit -> saveData -> commitChanges
//                     -> finish -> validateAndApply -> applyChanges -> commitPage -> apply
//                     -> applySettings -> commit -> leavePanel; then afterSave
//   going back:       moveNext -> rollbackPage
//   state:            refreshState -> updateEnabledState -> updateState
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentDef;
import com.f1j.util.ComponentSpec;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.ResourceRef;
import com.f1j.util.RscBase;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PanelBase extends ResourcePanel
    implements ListPanelHost, ActionListener, ListSelectionListener, FocusListener, DocumentListener
{
    private final ToolDialog owner;
    private final int resourceId;
    private boolean built;
    private int loading;

    public PanelBase(ToolDialog owner, int resourceId)
    {
        this.owner = owner;
        this.resourceId = resourceId;
        strings = new ComponentBuilder(this, getResources());
        strings.setDocumentListener(this);
    }

    // ---------------------------------------------------------------- entries the dialog calls

    /** Makes the panel's controls (once). */
    public void build()
    {
        if (!built)
        {
            built = true;
            initComponents();
            strings.finish();
        }
    }

    /** Binds the panel to the model it edits and shows it. */
    public void bind(ModelContext model) throws Throwable
    {
        build();
        if (model instanceof WizardModel)
            bindModel((WizardModel) model);
        else if (model instanceof PanelModel)
            bindModel((PanelModel) model);
        else
            bindModel(model);
        refreshState();
    }

    /** Leaves the panel going on: false where it stays. */
    public boolean validateAndSave() throws Throwable
    {
        return prepareSubmit() && finishSubmit();
    }

    /** Leaves the panel going back (what it applied is undone): false where it stays. */
    public boolean moveNext() throws Throwable
    {
        return rollbackPage();
    }

    /** The model is started again: the panel lets go of what it edited. */
    public boolean resetContext() throws Throwable
    {
        afterReset();
        return true;
    }

    /** The component the focus goes to when the panel shows. */
    public JComponent getInitialFocus()
    {
        return getFocusComponent();
    }

    // ---------------------------------------------------------------- hooks

    protected void initComponents() { buildControls(); }
    protected void buildControls() { initControls(); }
    protected void initControls() { strings.buildTemplate(resourceId); }

    protected void bindModel(WizardModel model) throws Throwable { bindModel((PanelModel) model); }
    protected void bindModel(PanelModel model) throws Throwable { bindModel((ModelContext) model); }

    protected void bindModel(ModelContext model) throws Throwable
    {
        // a panel that shows nothing of the model has nothing to bind
    }

    public boolean prepareSubmit() throws Throwable { return prepareNext(); }
    public boolean prepareNext() throws Throwable { return true; }
    public boolean finishSubmit() throws Throwable { return saveData(); }
    public boolean saveData() throws Throwable { return commitChanges() && afterSave(); }
    public boolean commitChanges() throws Throwable { return finish(); }
    protected boolean finish() throws Throwable { return validateAndApply(); }
    public boolean validateAndApply() throws Throwable { return applyChanges(); }
    protected boolean applyChanges() throws Throwable { return commitPage(); }
    protected boolean commitPage() throws Throwable { return apply(); }
    protected boolean apply() throws Throwable { return applySettings(); }
    protected boolean applySettings() throws Throwable { return commit(); }
    protected boolean commit() throws Throwable { return leavePanel(); }
    protected boolean leavePanel() throws Throwable { return true; }
    public boolean afterSave() throws Throwable { return true; }
    protected boolean rollbackPage() throws Throwable { return true; }

    /** The model was started again; a panel that keeps edits of its own drops them here. */
    protected void afterReset()
    {
    }

    /** A range the panel made before is dropped (the data wizard's panels that make ranges do). */
    protected boolean deleteOldRange() throws Throwable
    {
        return true;
    }

    protected void refreshState() { updateEnabledState(); }
    protected void updateEnabledState() { updateState(); }

    protected void updateState()
    {
        // a panel without dependent controls has no state to bring up to date
    }

    protected JComponent getFocusComponent() { return getDefaultFocusComponent(); }
    protected JComponent getDefaultFocusComponent() { return null; }

    /** While loading (beginLoad to endLoad) the panel shows the wait cursor and its state waits. */
    protected void beginLoad()
    {
        if (loading++ == 0)
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    protected void endLoad()
    {
        if (--loading == 0)
        {
            setCursor(Cursor.getDefaultCursor());
            refreshState();
        }
    }

    // ---------------------------------------------------------------- events

    private void changed()
    {
        if (built && loading == 0)
            refreshState();
    }

    public void actionPerformed(ActionEvent e) { changed(); }
    public void valueChanged(ListSelectionEvent e) { changed(); }
    public void insertUpdate(DocumentEvent e) { changed(); }
    public void removeUpdate(DocumentEvent e) { changed(); }
    public void changedUpdate(DocumentEvent e) { changed(); }
    public void focusGained(FocusEvent e) { }
    public void focusLost(FocusEvent e) { changed(); }

    // ---------------------------------------------------------------- controls

    public JTextField addTextField(int id) { return strings.createTextField(id); }
    public JCheckBox addCheckBox(int id) { return strings.createCheckBox(id); }
    public JLabel addLabel(int id) { return strings.createLabel(id); }
    public ItemListBox addListBox(int id) { return strings.createListBox(id); }
    public JRadioButton addRadioButton(int id) { return strings.createRadioButton(id); }
    public JButton addButton(int id) { return strings.createButton(id); }
    public JTextField createTextField(int id) { return strings.createTextField(id); }
    public JLabel createLabel(int id) { return strings.createLabel(id); }
    public JRadioButton createRadioButton(int id) { return strings.createRadioButton(id); }
    public JButton createButton(int id) { return strings.createButton(id); }
    public JComboBox createComboBox(int id) { return strings.createComboBox(id); }
    public ItemTreePanel createItemTreePanel(int id)
    {
        JComponent c = strings.find(id);
        return c != null ? (ItemTreePanel) c : (ItemTreePanel) strings.put(id, new ItemTreePanel(getResourceOwner(), id));
    }
    public TextViewPanel createTextViewPanel(int id) { return strings.getTextView(id); }
    public JTextField getTextField(int id) { return strings.createTextField(id); }
    public JCheckBox findCheck(int id) { return strings.createCheckBox(id); }
    public JComboBox findCombo(int id) { return strings.createComboBox(id); }
    public JTextField findField(int id) { return strings.createTextField(id); }
    public JRadioButton findRadio(int id) { return strings.createRadioButton(id); }
    public ScrollTextPane findScroll(int id) { return strings.getScroll(id); }
    public StartRowSpinner findSpinner(int id) { return strings.getSpinner(id); }
    public JButton getButton(int id) { return strings.createButton(id); }
    public JComboBox getComboBox(int id) { return strings.createComboBox(id); }
    public EditorPanel getEditor(int id) { return strings.getEditor(id); }
    public JLabel getLabel(int id) { return strings.createLabel(id); }
    public ItemListBox getListBox(int id) { return strings.createListBox(id); }
    public JRadioButton getRadioButton(int id) { return strings.createRadioButton(id); }

    public JComponent createComponent(ComponentSpec spec)
    {
        return createComponent((ComponentDef) spec);
    }

    public JComponent createComponent(ComponentDef def)
    {
        return createComponent((ResourceRef) def);
    }

    /** The panel makes none of its controls itself: the builder makes them by kind. */
    public JComponent createComponent(ResourceRef ref)
    {
        return null;
    }

    // ---------------------------------------------------------------- resources and messages

    public Resources getResources()
    {
        return owner != null ? owner.resources : Resources.forGroup(null);
    }

    /** The resources the panel's icons come from. */
    public RscBase getImageSource()
    {
        return getResources();
    }

    public String getResourceString(int id) { return getResources().getString(id); }
    public String getString(int id) { return getResourceString(id); }
    public String getMessage(int id) { return getResourceString(id); }

    /** The adapter that owns the panel's list panels (ItemTreePanel). */
    public com.f1j.awt.Adapter getResourceOwner()
    {
        return owner != null && owner.getViewAdapter() instanceof com.f1j.awt.Adapter ? (com.f1j.awt.Adapter) owner.getViewAdapter() : null;
    }

    /** The dialog the panel is in; it also holds the options of going on and finishing. */
    public ToolDialog getOwnerDialog() { return owner; }
    public ToolDialog getOptions() { return owner; }

    public void showError(Throwable t)
    {
        BaseDialog.showError(this, getResources(), t);
    }

    /** Shows message id against field (the panel goes on). */
    public void showError(JComponent field, int messageId)
    {
        BaseDialog.showInvalid(this, getResources(), new InvalidEntryException(field, messageId));
    }

    public void reportError(F1Exception e)
    {
        showError(e);
    }

    // ---------------------------------------------------------------- ListPanelHost

    public Container getContentPane() { return this; }
    public JComponent getHeader() { return null; }
    public JComponent getFooter() { return null; }
    public JComponent getSideComponent() { return null; }
    public EventListener getEventListener() { return this; }
    public Group getGroup() { return owner != null ? owner.getGroup() : null; }
}
