// Stand-in for the component's ModelContext: the model a panel of a tool dialog is bound to and
// edits (PanelBase.bindModel); PanelModel and WizardModel are the same model as the panels of a
// wizard name it.
package com.f1j.swing.tools;

public interface ModelContext
{
}
