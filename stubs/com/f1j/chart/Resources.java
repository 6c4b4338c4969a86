// Stand-in for the component's chart Resources: the resources of the chart code (among them the
// chart template a chart object reads), by resource id, for a Group's UI locale. The tree holds no
// such table (as the util and stdgui resource tables), so every resource is missing, as the
// stdgui ones of the same locale are.
package com.f1j.chart;

import com.f1j.util.Group;
import com.f1j.util.RscBase;

public class Resources
{
    /** The resources of a UI locale (0: the default locale). */
    public static RscBase getResources(Group group, int lcidUI)
    {
        return com.f1j.stdgui.Resources.getResources(group, lcidUI);
    }
}
