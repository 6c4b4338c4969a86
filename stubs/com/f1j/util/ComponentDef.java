// Stand-in for the component's ComponentDef: a control of a dialog or panel template as the factory hook
// that takes a ComponentDef sees it (see ResourceItem).
package com.f1j.util;

public class ComponentDef extends ComponentSpec
{
    public ComponentDef(int id, int type, RscBase rscBase)
    {
        super(id, type, rscBase);
    }
}
