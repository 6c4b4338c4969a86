// Stand-in for the component's PageDialog: a TabbedDialog of DialogPages (the chart dialogs). It
// hands its pages what they edit before they load (applyFormats: a dialog that shares one format
// among its pages gives it to them there; then the pages load) and writes it back after they are
// applied (applyFormat). The tab it shows last is kept by the dialog (getSavedTab/setSavedTab,
// which the present dialogs also name getLastPage/setLastPage).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;

import java.awt.Component;

public class PageDialog extends TabbedDialog
{
    public PageDialog(Component owner, com.f1j.mvc.Adapter adapter, Resources resources, boolean modal, int titleId)
    {
        super(owner, adapter, null, resources, modal, titleId);
    }

    public void appendPage(DialogPage page)
    {
        addPage(page);
    }

    public void addPanel(DialogPage page)
    {
        addPage(page);
    }

    public int getPageCount()
    {
        return getPages().size();
    }

    public DialogPage getPage(int i)
    {
        return (DialogPage) getPages().get(i);
    }

    public void setPageVisible(DialogPage page, boolean visible)
    {
        super.setPageVisible(page, visible);
    }

    public void setPageEnabled(DialogPage page, boolean enabled)
    {
        super.setPageEnabled(page, enabled);
    }

    protected void loadPages()
    {
        applyFormats();
    }

    /** Gives the pages what they edit, then loads them. */
    protected void applyFormats()
    {
        super.loadPages();
    }

    protected void applyChanges() throws Throwable
    {
        super.applyChanges();
        applyFormat();
    }

    /** Writes back what the pages edited; the pages of a dialog without a shared format wrote it themselves. */
    protected void applyFormat()
    {
        // the pages of a dialog without a shared format have written what they edit themselves
    }

    protected int getSelectedPage() { return getSavedTab(); }
    protected void setSelectedPage(int index) { setSavedTab(index); }
    protected int getSavedTab() { return getLastPage(); }
    protected void setSavedTab(int index) { setLastPage(index); }

    protected int getLastPage()
    {
        return 0;
    }

    protected void setLastPage(int index)
    {
        // a dialog that keeps no tab opens on its first
    }
}
