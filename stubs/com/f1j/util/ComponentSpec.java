// Stand-in for the component's ComponentSpec: a control of a dialog or panel template as the factory hook
// that takes a ComponentSpec sees it (see ResourceItem).
package com.f1j.util;

public class ComponentSpec extends ControlSpec
{
    public ComponentSpec(int id, int type, RscBase rscBase)
    {
        super(id, type, rscBase);
    }
}
