// Stand-in for the component's DialogContext: the data wizard's dialog over a book: its panels
// (PanelBase), one shown at a time, with Back, Next, Finish (OK) and Cancel. A panel shown is
// bound to the wizard's model (DataSourceContext); Next and Finish leave it going on
// (validateAndSave), Back going back; the panel shown next is the one the model names (setNextPage,
// showPage), else the next in order. Which buttons may be used is the model's navigation.
package com.f1j.swing.spreadsheet;

import com.f1j.stdgui.Resources;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.FileFilterSpec;
import com.f1j.swing.tools.PanelBase;
import com.f1j.swing.tools.ToolDialog;
import com.f1j.swing.tools.WizardModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DialogContext extends ToolDialog
{
    private final JBook book;
    private final DataSourceContext model;
    private final int action;
    private final List<PanelBase> pages = new ArrayList<>();
    private final JPanel cards = new JPanel(new CardLayout());
    private final Deque<Integer> history = new ArrayDeque<>();
    private final JButton backButton;
    private final JButton nextButton;
    private int current = -1;

    /** The wizard on book with model, started for action (its title resource titleId). */
    public DialogContext(JBook book, DataSourceContext model, int action, int titleId)
    {
        super(book, book.getAdapter(), null, Resources.forGroup(book.getAdapter().getGroup()), true, titleId, titleId);
        this.book = book;
        this.model = model;
        this.action = action;
        model.setHost(this);
        backButton = new JButton(resources.getString(4));
        nextButton = new JButton(resources.getString(5));
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
    }

    // ---------------------------------------------------------------- the book and the model

    public JBook getJBook() { return book; }
    public JBook getBookView() { return book; }
    public JBook getHost() { return book; }
    public JBook getView() { return book; }
    public JBook getAdapter() { return book; }
    public Component getParentComponent() { return book; }
    public DataSourceContext getContext() { return model; }
    public DataSourceContext getDataContext() { return model; }
    public DataSourceContext getModel() { return model; }
    /** The model of the panel shown. */
    public WizardModel getCurrentPage() { return model; }
    public int getMode() { return model.getMode(); }
    public int getAction() { return action; }

    /** A preview book of the wizard's panels. */
    public JBook createBook()
    {
        return new JBook();
    }

    public void setPreviewBook(JBook b)
    {
        model.setPreviewBook(b);
    }

    /** The tabs of a panel (the query page's column lists): the first shows. */
    public void setTabbedPane(JTabbedPane pane)
    {
        if (pane.getTabCount() > 0)
            pane.setSelectedIndex(0);
    }

    public FileFilterSpec createFileFilter(String extension, int descriptionId, short type)
    {
        return new FileFilterSpec(new String[] {extension}, getResourceString(descriptionId), type);
    }

    /** Asks for a file (starting at path, the filter at index first); path where cancelled. */
    public String chooseFile(String path, FileFilterSpec[] filters, int index)
    {
        JFileChooser chooser = new JFileChooser(path == null || path.isEmpty() ? null : new File(path).getParentFile());
        chooser.setAcceptAllFileFilterUsed(false);
        for (FileFilterSpec f : filters)
            chooser.addChoosableFileFilter(f);
        if (index >= 0 && index < filters.length)
            chooser.setFileFilter(filters[index]);
        return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : path;
    }

    // ---------------------------------------------------------------- buttons

    void navigationChanged(boolean[] navigation)
    {
        backButton.setEnabled(navigation[0] && !history.isEmpty());
        nextButton.setEnabled(navigation[1]);
        okButton.setEnabled(navigation[2]);
        cancelButton.setEnabled(navigation[3]);
    }

    public void setStepEnabled(boolean b) { nextButton.setEnabled(b); }
    public void setParametersEnabled(boolean b) { nextButton.setEnabled(b); }
    public void setFinishEnabled(boolean b) { okButton.setEnabled(b); }

    protected void optionsChanged()
    {
        if (nextButton != null)
        {
            nextButton.setEnabled(isDisplayOption());
            okButton.setEnabled(isExtendedOption());
        }
    }

    // ---------------------------------------------------------------- pages

    protected void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());
        for (int i = 0; i < pages.size(); i++)
        {
            pages.get(i).build();
            cards.add(pages.get(i), Integer.toString(i));
        }
        getContentPane().add(cards, BorderLayout.CENTER);
    }

    protected void addButtons()
    {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    protected void loadSettings() throws Throwable
    {
        if (!pages.isEmpty())
            show(0);
    }

    /** Shows page i, bound to the model. */
    private void show(int i) throws Throwable
    {
        current = i;
        ((CardLayout) cards.getLayout()).show(cards, Integer.toString(i));
        pages.get(i).bind(model);
        backButton.setEnabled(!history.isEmpty());
        if (pages.get(i).getInitialFocus() != null)
            pages.get(i).getInitialFocus().requestFocusInWindow();
    }

    private void goOn() throws Throwable
    {
        if (!pages.get(current).validateAndSave())
            return;
        int next = model.takeNextPage();
        if (next < 0 || next >= pages.size())
            next = current + 1;
        if (next < pages.size())
        {
            history.push(current);
            show(next);
        }
    }

    /** The panel shown leaves going on (a dialog opened from it asks); false where it stays or fails. */
    public boolean validateAndSave()
    {
        try
        {
            return current < 0 || pages.get(current).validateAndSave();
        }
        catch (Throwable t)
        {
            pages.get(current).showError(t);
            return false;
        }
    }

    /** The panels shown again after the model changed are bound to it anew. */
    public void updatePages() throws Throwable
    {
        if (current >= 0)
            pages.get(current).bind(model);
    }

    public void updateOutputPages() throws Throwable { updatePages(); }
    public void updateAlternatePages() throws Throwable { updatePages(); }

    /** Finish: the panel shown leaves going on, then the wizard closes. */
    protected void onOk() throws Throwable
    {
        if (current < 0 || pages.get(current).validateAndSave())
            close(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == nextButton)
                goOn();
            else if (e.getSource() == backButton)
            {
                if (pages.get(current).moveNext() && !history.isEmpty())
                    show(history.pop());
            }
            else
                super.actionPerformed(e);
        }
        catch (Throwable t)
        {
            com.f1j.swing.Dialogs.showConfirmDialog(this, t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString(),
                book.getApplicationName(), -1, 0);
        }
    }
}
