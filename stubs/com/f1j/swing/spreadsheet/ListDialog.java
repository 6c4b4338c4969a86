// Stand-in for the component's ListDialog: a tab page of the data wizard's query page that lists
// things of the database (its template resource id given), over a parent component.
package com.f1j.swing.spreadsheet;

import com.f1j.swing.tools.ToolPage;

import java.awt.Component;

public class ListDialog extends ToolPage
{
    protected final Component parentComponent;

    public ListDialog(DialogContext wizard, Component parentComponent, int resourceId)
    {
        super(wizard, resourceId);
        this.parentComponent = parentComponent;
    }
}
