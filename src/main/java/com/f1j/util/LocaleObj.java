package com.f1j.util;

abstract public class LocaleObj
{
  public int m_nObjType;//part of LocaleObj key
  public int m_lcidFormat;//part of LocaleObj key
  public int m_lcidUI;//part of LocaleObj key

  private static int s_nNextObjType = 1;

  protected LocaleObj(int nObjType, int lcidFormat, int lcidUI)
  {
    m_nObjType = nObjType;
    m_lcidFormat = lcidFormat;
    m_lcidUI = lcidUI;
  }


  /**
   * Each call returns a new type ID, starting at 1, for use as part of a LocaleObj key.
   */
  protected static synchronized int getNextObjType()
  {
    return s_nNextObjType++;
  }

}
