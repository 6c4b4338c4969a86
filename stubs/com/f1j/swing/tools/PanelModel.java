// Stand-in for the component's PanelModel: the model of a tool dialog's panels (see ModelContext).
package com.f1j.swing.tools;

public interface PanelModel extends ModelContext
{
}
