// Stand-in for the component's ControlInfo: a control of a dialog or panel template as the factory hook
// that takes a ControlInfo sees it (see ResourceItem).
package com.f1j.util;

public class ControlInfo extends ResourceRef
{
    public ControlInfo(int id, int type, RscBase rscBase)
    {
        super(id, type, rscBase);
    }
}
