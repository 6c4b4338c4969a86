/*
 * Declares the lookups a locale provider must answer. Locale info and string comparators are built
 * per Group for a format and a UI locale ID; fonts are chosen by UI locale, and converters by code
 * page.
 */
package com.f1j.util;

/**
 * Supplies locale specific information, comparators, converters and fonts.
 */

public interface LocaleInfoFactory
{
  public abstract BasicLocaleInfo getBasicLocaleInfo(Group group, int lcidFormat, int lcidUI);
  /**
   * Group uses this ID in place of any locale ID of 0, for both its format and its UI locale.
   */
  public abstract int getDefault();
  public abstract String getDocFontSansSerif(int lcidUI);
  public abstract String getDocFontSerif(int lcidUI);
  public abstract ExtendedLocaleInfo getExtendedLocaleInfo(Group group, int lcidFormat, int lcidUI);
  public abstract short[] getInstalledCodePages();
  public abstract StringComparator getStringComparator(Group group, int lcidFormat, int lcidUI);
  public abstract TextConverter getTextConverter(short eCodePage);
  public abstract String getUIFont(int lcidUI);
}
