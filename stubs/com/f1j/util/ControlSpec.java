// Stand-in for the component's ControlSpec: a control of a dialog or panel template as the factory hook
// that takes a ControlSpec sees it (see ResourceItem).
package com.f1j.util;

public class ControlSpec extends ControlInfo
{
    public ControlSpec(int id, int type, RscBase rscBase)
    {
        super(id, type, rscBase);
    }
}
