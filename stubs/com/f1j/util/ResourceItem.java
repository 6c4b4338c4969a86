// Stand-in for the component's ResourceItem: one control of a dialog or panel template, its
// resource id and its kind (the TYPE_ values), and the resources it was read from. The factory
// hooks of the dialogs and pages (createComponent, createControl) get it to make the control.
package com.f1j.util;

public class ResourceItem
{
    /** Kinds of control. */
    public static final int TYPE_LABEL = 0, TYPE_TEXT = 1, TYPE_CHECK = 2, TYPE_RADIO = 3, TYPE_COMBO = 4,
        TYPE_LIST = 5, TYPE_BUTTON = 6, TYPE_GROUP = 7, TYPE_PANEL = 8, TYPE_EDITOR = 9, TYPE_CUSTOM = 10;

    public int id;
    public int type;
    public RscBase rscBase;

    public ResourceItem(int id, int type, RscBase rscBase)
    {
        this.id = id;
        this.type = type;
        this.rscBase = rscBase;
    }
}
