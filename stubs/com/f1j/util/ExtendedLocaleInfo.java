// Stand-in for the component's ExtendedLocaleInfo: the names that date formats and date input
// use for a format locale (months and days, full and abbreviated), taken from the JDK's
// DateFormatSymbols of that locale. Index 0 is January / Sunday.
package com.f1j.util;

import java.text.DateFormatSymbols;

public class ExtendedLocaleInfo extends LocaleObj
{
    private static int s_nObjType = getNextObjType();

    public String[] m_monthNames = new String[12];
    public String[] m_monthAbbreviations = new String[12];
    public String[] m_dayNames = new String[7];
    public String[] m_dayAbbreviations = new String[7];

    public ExtendedLocaleInfo(int lcidFormat, int lcidUI, DateFormatSymbols dfs)
    {
        super(s_nObjType, lcidFormat, lcidUI);
        System.arraycopy(dfs.getMonths(), 0, m_monthNames, 0, 12);
        System.arraycopy(dfs.getShortMonths(), 0, m_monthAbbreviations, 0, 12);
        // DateFormatSymbols counts days from 1 (Sunday)
        System.arraycopy(dfs.getWeekdays(), 1, m_dayNames, 0, 7);
        System.arraycopy(dfs.getShortWeekdays(), 1, m_dayAbbreviations, 0, 7);
    }

    public static int getObjType()
    {
        return s_nObjType;
    }
}
