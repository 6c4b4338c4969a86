// Stand-in for the component's WizardModel: the model of a wizard's pages (see ModelContext).
package com.f1j.swing.tools;

public interface WizardModel extends PanelModel
{
}
