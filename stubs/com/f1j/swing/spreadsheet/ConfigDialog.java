// Stand-in for the component's ConfigDialog: a small dialog of the data tools over a book (options
// of a source, an XSLT document, a log file, a chart's series): a ToolDialog whose controls are
// made from their resource ids (created by the dialog as it asks for them, found when made by its
// template) and whose OK applies it; it offers a file chooser with the filters the data tools use.
package com.f1j.swing.spreadsheet;

import com.f1j.stdgui.Resources;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.FileFilterSpec;
import com.f1j.swing.tools.TextPanel;
import com.f1j.swing.tools.ToolDialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConfigDialog extends ToolDialog
{
    protected final JBook book;

    public ConfigDialog(Component parent, JBook book, boolean modal, int titleId)
    {
        super(parent != null ? parent : book, book.getAdapter(), null, Resources.forGroup(book.getAdapter().getGroup()), modal, titleId, titleId);
        this.book = book;
    }

    public ConfigDialog(JBook book, boolean modal, int titleId)
    {
        this(null, book, modal, titleId);
    }

    /** The adapter of the dialog's book (the owner of its list panels). */
    public com.f1j.awt.Adapter getResources()
    {
        return book.getAdapter();
    }

    public String getMessage(int id)
    {
        return getResourceString(id);
    }

    public JCheckBox createCheckBox(int id) { return controls.createCheckBox(id); }
    public JTextField createTextField(int id) { return controls.createTextField(id); }
    public JButton createButton(int id) { return controls.createButton(id); }
    public JRadioButton createRadioButton(int id) { return controls.createRadioButton(id); }
    public TextPanel createTextPanel(int id) { return controls.getTextPanel(id); }
    public JTextField findTextField(int id) { return controls.createTextField(id); }
    public JLabel findLabel(int id) { return controls.createLabel(id); }
    public JRadioButton findRadioButton(int id) { return controls.createRadioButton(id); }

    protected void fillControls()
    {
        loadSeriesSettings();
    }

    /** Shows the settings of the dialog's chart series (ChartSeriesDialog). */
    protected void loadSeriesSettings()
    {
    }

    protected void applySettings() throws Throwable
    {
        refreshQuery();
    }

    /** The data the dialog refreshed is shown: the book is painted again. */
    public void refreshQuery()
    {
        book.repaint();
    }

    public void showError(Throwable t)
    {
        com.f1j.swing.Dialogs.showConfirmDialog(this, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString(),
            book.getApplicationName(), -1, 0);
    }

    /** A filter of files with extensions (their description resource descriptionId). */
    public FileFilterSpec extensionFilter(String[] extensions, int descriptionId, short type)
    {
        return new FileFilterSpec(extensions, getResourceString(descriptionId), type);
    }

    /** A filter of files matching pattern ("*": every file). */
    public FileFilterSpec patternFilter(String pattern, int descriptionId, short type)
    {
        return new FileFilterSpec(new String[] {pattern}, getResourceString(descriptionId), type);
    }

    /** Asks for a file (starting at path, with filters, the one at index chosen first); path where cancelled. */
    public String chooseFile(String path, FileFilterSpec[] filters, int index)
    {
        JFileChooser chooser = new JFileChooser(path == null || path.isEmpty() ? null : new File(path).getParentFile());
        chooser.setAcceptAllFileFilterUsed(false);
        for (FileFilterSpec f : filters)
            if (f != null)
                chooser.addChoosableFileFilter(f);
        if (index >= 0 && index < filters.length && filters[index] != null)
            chooser.setFileFilter(filters[index]);
        return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : path;
    }
}
