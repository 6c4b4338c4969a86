// Stand-in for the component's chart Resources: the resources of the chart code (among them the
// chart template a chart object reads), by resource id, for a Group's UI locale. The tree holds no
// such table (as the util and stdgui resource tables), so every resource is missing.
package com.f1j.chart;

import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.LocaleObj;
import com.f1j.util.RscBase;

import java.util.HashMap;
import java.util.Map;

public class Resources extends RscBase
{
    private static final int objType = LocaleObj.getNextObjType();
    private static final Map<Integer, Resources> cache = new HashMap<>();

    private Resources(int lcidUI)
    {
        super(objType);
        m_lcidUI = lcidUI;
    }

    /** The resources of a UI locale (0: the default locale). */
    public static synchronized Resources getResources(Group group, int lcidUI)
    {
        if (lcidUI == 0)
        {
            Locale.setDefaultLocaleInfoFactory();
            lcidUI = Locale.s_localeInfoFactory.getDefault();
        }
        return cache.computeIfAbsent(lcidUI, Resources::new);
    }

    /** No resource data is in the tree. */
    public String getResourceData(int id)
    {
        return null;
    }
}
