// Stand-in for the component's ResourceDialog: a BaseDialog whose controls (createControls) are
// those of its resource template, filled when it opens (fillControls).
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;

import java.awt.Component;

public class ResourceDialog extends BaseDialog
{
    public ResourceDialog(Component owner, com.f1j.mvc.Adapter adapter, Resources resources, boolean modal, int titleId, int helpId)
    {
        super(owner, adapter, resources, modal, titleId, helpId);
    }

    protected void initControls()
    {
        createControls();
    }

    protected void createControls()
    {
        super.initControls();
    }

    public ListBox getListControl(int id)
    {
        return controls.createListBox(id);
    }
}
