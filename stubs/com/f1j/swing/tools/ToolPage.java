// Stand-in for the component's ToolPage: a page of a tool dialog shown as a tab (its title, and
// the tip of its tab), whose controls are made from their resource ids (see ComponentBuilder);
// its template is its resource id. It makes its controls when it is made (initControls).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentSpec;
import com.f1j.util.Group;

import java.awt.Container;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ToolPage extends JPanel implements ListPanelHost, ListSelectionListener
{
    protected final ToolDialog host;
    protected final ComponentBuilder controls;
    private final int resourceId;
    private String title;

    public ToolPage(ToolDialog host, int resourceId)
    {
        this.host = host;
        this.resourceId = resourceId;
        controls = new ComponentBuilder(this, host != null ? host.resources : Resources.forGroup(null));
        initControls();
        controls.finish();
    }

    protected void initControls()
    {
        controls.buildTemplate(resourceId);
    }

    public void setTitle(String title)
    {
        this.title = title;
        setName(title);
    }

    /** The tip of the page's tab: its title. */
    public String getTabTip() { return title; }

    public String getResourceString(int id)
    {
        return host != null ? host.getResourceString(id) : Resources.forGroup(null).getString(id);
    }

    public ItemListBox createListBox(int id)
    {
        return controls.createListBox(id);
    }

    /** A selection in one of the page's lists; a page that shows what is selected overrides it. */
    public void valueChanged(ListSelectionEvent e)
    {
    }

    public Container getContentPane() { return this; }
    public JComponent getHeader() { return null; }
    public JComponent getFooter() { return null; }
    public JComponent getSideComponent() { return null; }
    public EventListener getEventListener() { return this; }
    public Group getGroup() { return host != null ? host.getGroup() : null; }
    public JComponent createComponent(ComponentSpec spec) { return null; }
}
