// Stand-in for the component's TabbedDialog: a dialog of pages (TabPage), one tab each, with OK,
// Cancel and Help. When it opens it builds every page, loads them and shows the tab it showed
// last (getSelectedPage); OK applies every page that loaded, in order (a page that cannot take
// an entry is brought to the front and the dialog stays open); when it closes it remembers the
// tab shown (setSelectedPage) and lets its pages go.
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.Group;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabbedDialog extends EditDialog
{
    private final List<TabPage> pages = new ArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();
    private JButton helpButton;
    private final java.util.Set<TabPage> hidden = new java.util.HashSet<>();
    private final java.util.Set<TabPage> disabled = new java.util.HashSet<>();
    private boolean tabsMade;

    public TabbedDialog(Component owner, com.f1j.mvc.Adapter adapter, Group group, Resources resources, boolean modal, int titleId)
    {
        super(owner, adapter, group, resources, modal, titleId, titleId);
        tabs.addChangeListener(e -> focusPage());
    }

    public void addPage(TabPage page)
    {
        pages.add(page);
    }

    protected List<TabPage> getPages()
    {
        return pages;
    }

    public JButton getHelpButton()
    {
        if (helpButton == null)
        {
            helpButton = new JButton(resources.getString(3));
            helpButton.addActionListener(this);
        }
        return helpButton;
    }

    /** The tab shown when the dialog opens; the dialogs keep it in a static of their own. */
    protected int getSelectedPage()
    {
        return 0;
    }

    protected void setSelectedPage(int index)
    {
        // a dialog that keeps no tab opens on its first
    }

    public void selectTab(int index)
    {
        prepareToShow();
        if (index >= 0 && index < tabs.getTabCount())
            tabs.setSelectedIndex(index);
    }

    /** The tabs of the pages (each page built), and the buttons. */
    protected void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());
        for (TabPage page : new ArrayList<>(pages))
        {
            try
            {
                page.build();
            }
            catch (RuntimeException e)
            {
                // a page that cannot be made is left out; the dialog opens with the others
                showError(this, resources, e);
                pages.remove(page);
                continue;
            }
            if (!hidden.contains(page))
            {
                tabs.addTab(page.getTitle(), page);
                tabs.setEnabledAt(tabs.getTabCount() - 1, !disabled.contains(page));
            }
        }
        tabsMade = true;
        getContentPane().add(tabs, BorderLayout.CENTER);
    }

    protected void addButtons()
    {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        buttons.add(getHelpButton());
        try
        {
            getHelpButton().setEnabled(getHelpTopic() != null);
        }
        catch (Throwable t)
        {
            getHelpButton().setEnabled(false);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    /** Loads the pages and shows the remembered tab. */
    protected void loadSettings() throws Throwable
    {
        loadPages();
        int i = getSelectedPage();
        if (i >= 0 && i < tabs.getTabCount() && tabs.isEnabledAt(i))
            tabs.setSelectedIndex(i);
    }

    /** Loads every page; a page that fails to load says so and is not applied. */
    protected void loadPages()
    {
        for (TabPage page : pages)
        {
            try
            {
                page.load();
            }
            catch (Throwable t)
            {
                showError(this, resources, t);
            }
        }
    }

    /** Applies every page that loaded. */
    protected void applyChanges() throws Throwable
    {
        for (TabPage page : pages)
            if (page.isLoaded())
                page.save();
    }

    private void focusPage()
    {
        Component c = tabs.getSelectedComponent();
        if (c instanceof TabPage)
        {
            JComponent f = ((TabPage) c).getInitialFocusComponent();
            if (f != null)
                f.requestFocusInWindow();
        }
    }

    /** Shows or hides the tab of a page (before the dialog opens: whether it gets one). */
    void setPageVisible(TabPage page, boolean visible)
    {
        if (visible)
            hidden.remove(page);
        else
            hidden.add(page);
        if (!tabsMade)
            return;
        int at = tabs.indexOfComponent(page);
        if (visible && at < 0)
        {
            int index = 0;
            for (TabPage p : pages)
            {
                if (p == page)
                    break;
                if (tabs.indexOfComponent(p) >= 0)
                    index++;
            }
            tabs.insertTab(page.getTitle(), null, page, null, index);
        }
        else if (!visible && at >= 0)
            tabs.remove(at);
    }

    void setPageEnabled(TabPage page, boolean enabled)
    {
        if (enabled)
            disabled.remove(page);
        else
            disabled.add(page);
        int at = tabs.indexOfComponent(page);
        if (at >= 0)
            tabs.setEnabledAt(at, enabled);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (helpButton != null && e.getSource() == helpButton)
            return;
        super.actionPerformed(e);
    }

    public void windowClosed(WindowEvent e)
    {
        super.windowClosed(e);
        setSelectedPage(tabs.getSelectedIndex());
        for (TabPage page : pages)
            page.release();
    }
}
