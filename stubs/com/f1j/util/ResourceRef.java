// Stand-in for the component's ResourceRef: a control of a dialog or panel template as the factory hook
// that takes a ResourceRef sees it (see ResourceItem).
package com.f1j.util;

public class ResourceRef extends ResourceItem
{
    public ResourceRef(int id, int type, RscBase rscBase)
    {
        super(id, type, rscBase);
    }
}
