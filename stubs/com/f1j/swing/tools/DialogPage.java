// Stand-in for the component's DialogPage: a page of a PageDialog (the chart dialogs' pages): a
// TabPage whose template is its page id (setPageIds). The present pages name its hooks in three
// ways; each default hands on to the next, so a page may override any of them:
//   making controls:  createControls -> createComponents;   factory hook: createComponent(ResourceItem)
//     -> createComponent(ControlSpec) -> createControl(ControlInfo)
//   loading:          loadValues -> loadSettings -> loadControls
//   saving:           saveSettings -> saveControls -> saveValues -> applySettings
//   enabled states:   updateEnabledState -> updateEnabled
// It also reads numbers from fields (F1Exception where they hold none), prepares the errors a page
// throws for an entry it cannot take, and makes the editing panels of formats.
package com.f1j.swing.tools;

import com.f1j.util.ComponentSpec;
import com.f1j.util.ControlInfo;
import com.f1j.util.ControlSpec;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.ResourceItem;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogPage extends TabPage
{
    public DialogPage(PageDialog dialog)
    {
        super(dialog);
    }

    protected void setPageIds(int pageId, int helpId)
    {
        setTitleAndHelp(pageId, helpId);
    }

    public String getString(int id)
    {
        return getResourceString(id);
    }

    /** The Group numbers are read and written in (null where none could be made). */
    public Group getContext()
    {
        return getGroup();
    }

    // ---------------------------------------------------------------- making controls

    protected void initComponents()
    {
        createControls();
    }

    protected void createControls()
    {
        createComponents();
    }

    protected void createComponents()
    {
        super.initComponents();
    }

    public JComponent createComponent(ComponentSpec spec)
    {
        return createComponent((ResourceItem) spec);
    }

    public JComponent createComponent(ResourceItem item)
    {
        return createComponent((ControlSpec) item);
    }

    public JComponent createComponent(ControlSpec spec)
    {
        return createControl((ControlInfo) spec);
    }

    /** The page makes none of its controls itself: the builder makes them by kind. */
    public JComponent createControl(ControlInfo info)
    {
        return null;
    }

    public JCheckBox createCheckBox(int id) { return controls.createCheckBox(id); }
    public JTextField createTextField(int id) { return controls.createTextField(id); }
    public JComboBox createComboBox(int id) { return controls.createComboBox(id); }
    public ItemListBox getListBox(int id) { return controls.createListBox(id); }
    public JPanel getPanel(int id) { return controls.getPanel(id); }
    public GroupBox getGroupBox(int id) { return controls.getGroupBox(id); }
    public GroupPanel getGroupPanel(int id) { return controls.getGroupPanel(id); }
    public TextBox getTextBox(int id) { return controls.getTextBox(id); }
    public ColorChooser getColorChooser(int id) { return controls.getColorChooser(id); }

    public BorderPanel createBorderPanel(int flags) { return new BorderPanel(resources(), flags); }
    public ColorPanel createColorPanel() { return new ColorPanel(resources()); }
    public FillPanel createFillPanel(boolean shadow) { return new FillPanel(resources(), shadow); }

    public NumberFormatPanel createNumberFormatPanel(int flags, Object[] samples)
    {
        return new NumberFormatPanel(resources(), flags, samples);
    }

    public FormatEditor createFormatEditor(int kind, int labelId, int sampleId)
    {
        return new FormatEditor(kind, labelId, sampleId);
    }

    public ColorChooser createColorChooser(int labelId, int color, int autoLabelId, int autoColor)
    {
        return new ColorChooser(labelId, color, autoLabelId, autoColor);
    }

    /** Enables or disables c and everything in it. */
    public static void setAllEnabled(Container c, boolean enabled)
    {
        FormPanel.setEnabledAll(c, enabled);
    }

    // ---------------------------------------------------------------- loading and saving

    protected void loadValues() throws Throwable
    {
        loadSettings();
    }

    protected void loadSettings() throws Throwable
    {
        loadControls();
    }

    protected void loadControls() throws Throwable
    {
        // a page without settings of its own has nothing to show
    }

    void save() throws Throwable
    {
        saveSettings();
    }

    protected void saveSettings() throws Throwable
    {
        saveControls();
    }

    protected void saveControls() throws Throwable
    {
        saveValues();
    }

    protected void saveValues() throws Throwable
    {
        applySettings();
    }

    /** Shows the page's settings again (after they were changed on the model). */
    protected void refresh()
    {
        try
        {
            load();
        }
        catch (Throwable t)
        {
            BaseDialog.showError(this, resources(), t);
        }
    }

    // ---------------------------------------------------------------- numbers and errors

    public int parseInt(JTextField field) throws F1Exception
    {
        return getIntValue(field);
    }

    public int getInt(JTextField field) throws F1Exception
    {
        return getIntValue(field);
    }

    /** The number in a field, read in the page's locale; F1Exception where it holds none. */
    public double parseDouble(JTextField field) throws F1Exception
    {
        return NumberField.parse(field.getText(), getContext());
    }

    public double getDouble(JTextField field) throws F1Exception
    {
        return parseDouble(field);
    }

    public ValidationException getValidationException() { return new ValidationException(null, 0); }
    public InputError createInputError() { return new InputError(null, 0); }
    public InputException getInputException() { return new InputException(null, 0); }

    /** Shows message id against field at once (the page goes on saving). */
    public void reportError(JComponent field, int messageId)
    {
        BaseDialog.showInvalid(this, resources(), new InvalidEntryException(field, messageId));
    }

    public void showFieldError(JComponent field, int messageId)
    {
        reportError(field, messageId);
    }

    /** The entry in field cannot be taken: the save stops there. */
    public void reportInvalidEntry(JComponent field) throws InvalidEntryException
    {
        throw new InvalidEntryException(field, 0);
    }

    /** Asks a yes/no question; 0 for yes. */
    public int confirm(String question)
    {
        return JOptionPane.showConfirmDialog(this, question, dialog != null ? dialog.getTitle() : null, JOptionPane.YES_NO_OPTION);
    }
}
