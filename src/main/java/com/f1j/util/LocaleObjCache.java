package com.f1j.util;

/**
 * <p>The LocaleObjCache Class caches LocaleObjects per Group. 
 * This class implement caching of objects class instances, 
 * which depend on a particular combination of format and UI locales.</p>
 */

public class LocaleObjCache
{

  /**
   * Only the initial capacity comes from nGrowRate. add always grows the array by 16.
   */
  private int m_nGrowRate;
  private int m_nLocaleObjs;//number of LocaleObjs
  private LocaleObj[] m_localeObjs;//array of LocaleObjs


  /**
   * This constructor will initialize LocaleObjCache.
   * 
   * @param nGrowRate - the initial capacity of the cache
   */
  public LocaleObjCache(int nGrowRate)
  {
    m_nGrowRate = nGrowRate;
    m_localeObjs = new LocaleObj[nGrowRate];
  }


  /**
   * Add a LocaleObj to the cache, growing the cache when it is full.
   * 
   * @param lo the Locale Object to add to LocaleObjCache
   */
  public void add(LocaleObj lo)
  {
    if (m_nLocaleObjs == m_localeObjs.length)
    {
      // A full array is copied into one that is 16 slots larger. For example, a cache full at 16
      // entries grows to 32.
      LocaleObj[] localeObjs = new LocaleObj[m_nLocaleObjs + 16];

      int i = m_nLocaleObjs;

      while (i-- > 0)
      {
        localeObjs[i] = m_localeObjs[i];
      }

      m_localeObjs = localeObjs;
    }

    m_localeObjs[m_nLocaleObjs++] = lo;
  }


  /**
   * Only the UI locale is matched, so an object of any type or format locale can be returned.
   */
  public LocaleObj get(int lcidUI)
  {
    int i = m_nLocaleObjs;
    LocaleObj lo;

    // The scan runs from the newest entry back. Nothing is ever removed, so when entries share a
    // key the most recently added one wins.
    while (i-- > 0)
    {
      lo = m_localeObjs[i];

      if (lo.m_lcidUI == lcidUI)
      {
        return lo;
      }
    }

    return null;
  }


  /**
   * If there is a match, the instance of an object in the cache having the same format and UI Locales 
   * is returned to the caller, if there is no match, the function will return Null.
   * 
   * @param lcidFormat - Format Locale to match
   * @param lcidUI - UI Locale to match
   * @return - null if there is no match in the existing object cache, and an instance of an object if 
   * there is a match in the cache based on the properties that were passed in.
   */

  public LocaleObj get(int lcidFormat, int lcidUI)
  {

    int i = m_nLocaleObjs;
    LocaleObj lo;

    while (i-- > 0)
    {
      lo = m_localeObjs[i];
      if ((lo.m_lcidFormat == lcidFormat) && (lo.m_lcidUI == lcidUI))
      {
        return lo;
      }
    }

    return null;
  }


  /**
   * This function will return an instance of an object matching the attributes Obj type, Format Locale, and UI Locale, if it exists in the cache.
   * 	 
   * @param nObjType - LocaleObj Type for which the user is trying to search for a match in the cache
   * @param lcidFormat - Format Locale for which the user is trying to search for a match in the cache
   * @param lcidUI - UI Locale for which the user is trying to search for a match in the cache
   * @return - An instance of the object (from the cache) that has a matching attributes for ObjType, Format Locale and UI Locale, and null if one does not exist
   */
  public LocaleObj get(int nObjType, int lcidFormat, int lcidUI)
  {
    int i = m_nLocaleObjs;
    LocaleObj lo;

    while (i-- > 0)
    {
      lo = m_localeObjs[i];

      if ((lo.m_nObjType == nObjType) && (lo.m_lcidFormat == lcidFormat) && (lo.m_lcidUI == lcidUI))
      {
        return lo;
      }
    }

    return null;
  }


}
