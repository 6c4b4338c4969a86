// Stand-in for the component's FormatSymbols: the symbols of number format strings for a locale,
// the section separator and the default format used for a section that a format leaves out.
package com.f1j.util;

public class FormatSymbols extends LocaleObj
{
    private static int s_nObjType = getNextObjType();
    private static final LocaleObjCache s_cache = new LocaleObjCache(4);

    public CharTableEntry sectionSeparator;
    public TextConstant defaultFormat;

    private FormatSymbols(WeightTable wt, int lcidFormat, int lcidUI)
    {
        super(s_nObjType, lcidFormat, lcidUI);
        sectionSeparator = new CharTableEntry(wt, ';');
        defaultFormat = new TextConstant("General");
    }

    /**
     * The symbols for the locale info's locales, kept in the Group's cache (or a shared one
     * without a Group).
     */
    public static FormatSymbols forLocale(Group grp, BasicLocaleInfo bli)
    {
        LocaleObj lo;

        if (grp != null)
            lo = grp.getLocaleObj(s_nObjType, bli.m_lcidFormat, bli.m_lcidUI);
        else
            synchronized (s_cache)
            {
                lo = s_cache.get(s_nObjType, bli.m_lcidFormat, bli.m_lcidUI);
            }
        if (lo != null)
            return (FormatSymbols) lo;

        FormatSymbols fs = new FormatSymbols(grp != null ? grp.getWeightTable() : WeightTable.getForLocale(null, bli.m_lcidUI),
            bli.m_lcidFormat, bli.m_lcidUI);
        if (grp != null)
            grp.addLocaleObj(fs);
        else
            synchronized (s_cache)
            {
                s_cache.add(fs);
            }

        return fs;
    }
}
