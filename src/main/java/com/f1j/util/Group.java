package com.f1j.util;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import com.f1j.util.pvt.Resources;

/**
 * <p>Holds the locale information, formatting helpers, pooled
 * StringParser objects and the reentrant lock shared by the
 * objects attached to it.</p>
 *
 * @see com.f1j.util.GroupHandler
 */

public class Group extends ObjectBase implements ParseConstants, Serializable
{

  /**
   * Shared by every Group that calls useThreadPool; it is created on first use under m_classLock.
   */
  private static ThreadPool g_threadPool = null;
  private ThreadPool m_threadPool;

  private String name;

  /**
   * Head of a singly linked list of named Groups, chained through next. Only Groups with a
   * non-null name are added, and every change to the list is made under m_classLock.
   */
  private static Group first;
  private Group next;

  private int m_lcidFormat;
  private int m_lcidUI;
  private short m_eCodePage;
  private String m_strAppName;
  private String m_strUserName;

  /**
   * Lock state. sleepingCount is the number of threads blocked in getLock, lockCount is the
   * reentry depth of the current owner, and lockOwner is that owner, or null when the lock is
   * free.
   */
  private int sleepingCount;
  private int lockCount;
  private Object lockOwner;

  private static final Object m_classLock = new Object();

  private BasicLocaleInfo m_bli;
  private ExtendedLocaleInfo m_eli;
  private LocaleObjCache m_localeObjCache = new LocaleObjCache(16);

  StringComparator m_stringComparator;
  private WeightTable m_wt;

  private StringParser firstSP;
  private StringParser firstSPMyChars;

  public boolean m_bMetric;

  /**
   * Scratch objects are reused across calls instead of being allocated each time. Two calls that
   * use the same buffer must not overlap.
   */
  Date tmpDate = new Date();
  CellValue tmpValue = new CellValue();
  TextBuffer s2ncb = new TextBuffer();
  TextBuffer eicSB1 = new TextBuffer();
  TextBuffer eicSB2 = new TextBuffer();

  public DateTime tmpDateTime = new DateTime();
  public LocalizedString m_stTrue;
  public LocalizedString m_stFalse;
  public CharTableEntry m_ctDecimalSeparator;

  DoubleFormatter formatD2D = new DoubleFormatter();
  DateTime formatDateTime = new DateTime();
  private DoubleFormatter doubleFormatter = new DoubleFormatter();
  /**
   * All four slots are filled in the constructor, so none of them is ever null.
   */
  DigitFormatter[] formatDigits = new DigitFormatter[4];

  private Hashtable tls;


  /**
   * Create a new Group object.
   */
  public Group()
  {
    this(0, 0);
  }


  /**
   * Create a new Group object that uses the specified UI locale
   * and the default format locale.
   * 
   * @param lcid the UI locale
   */
  public Group(int lcid)
  {
    this(lcid, 0);
  }


  /**
   * Create a new Group object that uses the specified UI locale
   * and format locale. A locale of 0 selects the default locale.
   * 
   * @param uiLCID the resource locale
   * @param formatLCID the format locale
   */
  public Group(int uiLCID, int formatLCID)
  {
    // This must run first, because everything below reads Locale.s_localeInfoFactory.
    Locale.setDefaultLocaleInfoFactory();

    for (int i = 0; i < formatDigits.length; i++)
    {
      formatDigits[i] = new DigitFormatter(this);
    }

    // A locale ID of 0 selects the factory default, for both the format locale and the UI locale.
    m_lcidFormat = (formatLCID == 0)?Locale.s_localeInfoFactory.getDefault():formatLCID;
    m_lcidUI = (uiLCID == 0)? Locale.s_localeInfoFactory.getDefault():uiLCID;

    // If the requested UI locale has no UI resources, a fixed UI locale ID is used instead.
    // Everything below then uses that replacement ID.
    if (!Locale.isAvailableUILocale(m_lcidUI))
    {
      m_lcidUI = 1415342;
    }

    // m_bli must be assigned before m_bMetric and m_ctDecimalSeparator are copied from it.
    m_bli = Locale.s_localeInfoFactory.getBasicLocaleInfo(this, m_lcidFormat, m_lcidUI);
    m_eli = Locale.s_localeInfoFactory.getExtendedLocaleInfo(this, m_lcidFormat, m_lcidUI);
    m_eCodePage = Locale.getCodePage(m_lcidUI);
    m_bMetric = m_bli.m_bMetric;

    RscBase resources = com.f1j.util.pvt.Resources.getResources(this, m_lcidUI);

    m_ctDecimalSeparator = m_bli.m_ctDecimalSeparator;

    m_stringComparator = Locale.s_localeInfoFactory.getStringComparator(this, m_lcidFormat, m_lcidUI);

    // m_wt must be set before the localized true/false strings are fetched, because both lookups
    // take it as an argument.
    m_wt = WeightTable.getForLocale(this, m_lcidUI);
    m_stFalse = resources.getLocalizedString(m_wt, 39);
    m_stTrue = resources.getLocalizedString(m_wt, 38);
  }


  /**
   * Create a new Group object that uses the specified UI locale
   * and the default format locale.
   * 
   * @param uiLocale the locale for generating string literals
   */
  public Group(java.util.Locale uiLocale)
  {
    // Only the language and country are used. The variant is always 0 and the format locale falls
    // back to the default.
    this(Locale.makeLocaleID(uiLocale.getLanguage(),
                             uiLocale.getCountry(),
                             (short)0));
  }


  /**
   * Create a new Group object that uses the specified UI locale
   * and format locale.
   * 
   * @param uiLocale the resource locale
   * @param formatLocale the format locale
   */
  public Group(java.util.Locale uiLocale,java.util.Locale formatLocale)
  {
    this(Locale.makeLocaleID(uiLocale.getLanguage(),
                             uiLocale.getCountry(),
                             (short)0),
         Locale.makeLocaleID(formatLocale.getLanguage(),
                             formatLocale.getCountry(),
                             (short)0));
  }


  /**
   * Always returns false.
   */
  public final static boolean _checkLongWait()
  {
    return false;
  }


  /**
   * Always returns false.
   */
  public final static boolean _isTrace()
  {
    return false;
  }


  /**
   * Add a {@link com.f1j.util.GroupHandler} object to this Group.
   * 
   * @param gh the object to add
   */
  public synchronized void add(GroupHandler gh)
  {
    // The handler is registered first and only then told about this Group.
    super.addObject((Obj)gh);
    gh.apply(this);
  }


  final public void addLocaleObj(LocaleObj lo)
  {
    m_localeObjCache.add(lo);
  }


  /**
   * The group is pushed onto the head of the list. The caller must make sure it is not already
   * listed, or the chain would loop.
   */
  private static void addToList(Group group)
  {
    synchronized(m_classLock)
    {
      group.next = first;
      first = group;
    }
  }


  /**
   * Append a string representation of a double value with the
   * given precision to a {@link com.f1j.util.TextBuffer}.
   */
  public void append(double dbl,
                     int iPrecision,
                     TextBuffer sb,
                     CharTableEntry decimalSeparator)
  {
    doubleFormatter.formatWithDigits(dbl,
                                iPrecision,
                                sb,
                                decimalSeparator);
  }


  /**
   * Append a string representation of a double value to a
   * {@link com.f1j.util.TextBuffer}.
   * 
   * @param dbl the double to be appended
   * @param sb the string buffer receiving the double value
   * @param decimalSeparator the decimal separator to use
   */
  public void append(double dbl, TextBuffer sb, CharTableEntry decimalSeparator)
  {
    doubleFormatter.formatDefault(dbl, sb, decimalSeparator);
  }


  /**
   * Throw an InterruptedException if other threads are
   * waiting for the lock of this Group.
   * 
   * @throws InterruptedException another thread is waiting for the lock
   */
  public void checkForInterrupt() throws InterruptedException
  {
    // A lock holder can poll this during long work and back out when another thread is blocked in
    // getLock. The count is read without synchronizing.
    if (sleepingCount > 0)
    {
      throw new InterruptedException();
    }
  }


  private void checkLock()
  {
  }


  /**
   * Compare two strings with IgnoreCase comparison.
   * 
   * @param str1 first string to compare
   * @param str2 second string to compare
   * @return true if strings are equal.
   */
  public boolean equalsSafeIgnoreCase(String str1, String str2)
  {
    // Both strings are copied into the shared buffers eicSB1 and eicSB2. The final true argument
    // asks the comparator for a case-insensitive comparison.
    eicSB1.setText(str1);
    eicSB2.setText(str2);

    if(m_stringComparator.compare(eicSB1.chars, 0, eicSB1.length, eicSB2.chars, 0, eicSB2.length, true)!=0)
    {
      return false;
    }

    return true;
  }


  /**
   * Drop the pooled StringParser objects.
   */
  public void gc()
  {
    // Only the idle pools are dropped. Parsers that are currently handed out can still be released
    // back later.
    firstSPMyChars = null;
    firstSP = null;
  }


  /**
   * Get the application name of the current Group object.
   * 
   * @return The application name for the current Group
   */
  public String getApplicationName()
  {
    // The name is loaded lazily from the UI-locale resources. Calling setApplicationName(null)
    // makes the next call load it again.
    if (m_strAppName == null)
    {
      m_strAppName = (Resources.getResources(this, m_lcidUI)).getString(166);
    }

    return m_strAppName;
  }


  /**
   * Get the Basic Locale Information for 
   * the current {@link com.f1j.util.Group Group} context.
   * 
   * @return Basic Locale Information for current Group
   */
  public final BasicLocaleInfo getBasicLocaleInfo()
  {
    return m_bli;
  }


  /**
   * Get the Basic Locale Information for 
   * the specified locale, used as both format and UI locale.
   * 
   * @param lcid the locale for which to get locale information
   * @return the Basic Locale Information for the specified locale
   */
  public final BasicLocaleInfo getBasicLocaleInfo(int lcid)
  {
    return Locale.s_localeInfoFactory.getBasicLocaleInfo(this, lcid, lcid);
  }


  /**
   * Get the Basic Locale Information for 
   * the specified format locale and UI locale.
   * 
   * @param formatter the format locale for which to get locale information
   * @param uiLocale the UI locale for which to get locale information
   * @return the Basic Locale Information for the specified
   *	format and UI locales
   */
  public final BasicLocaleInfo getBasicLocaleInfo(int formatter, int uiLocale)
  {
    return Locale.s_localeInfoFactory.getBasicLocaleInfo(this, formatter, uiLocale);
  }


  /**
   * Get the code page for the current Group object.
   * 
   * @return The code page for the current Group object.
   */
  public final short getCodePage()
  {
    return m_eCodePage;
  }


  /**
   * Get the Extended Locale Information for 
   * the current {@link com.f1j.util.Group Group} context.
   * 
   * @return The Extended Locale Information for the current Group
   */
  public final ExtendedLocaleInfo getExtendedLocaleInfo()
  {
    return m_eli;
  }


  /**
   * Get the Extended Locale Information for 
   * the specified locale, used as both format and UI locale.
   * 
   * @param lcid the locale for which to get locale information
   * @return the Extended Locale Information for the specified locale
   */
  public final ExtendedLocaleInfo getExtendedLocaleInfo(int lcid)
  {
    return Locale.s_localeInfoFactory.getExtendedLocaleInfo(this, lcid, lcid);
  }


  /**
   * Get the Extended Locale Information for 
   * the specified format locale and UI locale.
   * 
   * @param formatter the format locale for which to get locale information
   * @param uiLocale the UI locale for which to get locale information
   * @return the Extended Locale Information for the specified
   *	format and UI locales
   */
  public final ExtendedLocaleInfo getExtendedLocaleInfo(int formatter, int uiLocale)
  {
    return Locale.s_localeInfoFactory.getExtendedLocaleInfo(this, formatter, uiLocale);
  }


  /**
   * Get the locale ID that this group uses
   * to format text and values.
   * 
   * @return the formatting locale
   */
  public final int getFormatLocale()
  {
    return m_lcidFormat;
  }


  /**
   * Returns a java.util.Locale object corresponding to the
   * format locale.
   */
  public final java.util.Locale getJavaFormatLocale()
  {
    // The language code is cut to its first two characters. A code shorter than two characters
    // would throw here.
    return new java.util.Locale(Locale.getLanguage(m_lcidFormat).substring(0, 2), Locale.getCountry(m_lcidFormat));
  }


  /**
   * Returns a java.util.Locale object corresponding to the
   * UI locale.
   */
  public final java.util.Locale getJavaUILocale()
  {
    return new java.util.Locale(Locale.getLanguage(m_lcidUI).substring(0, 2), Locale.getCountry(m_lcidUI));
  }


  /**
   * Find the cached locale object of this Group that matches
   * the specified parameters.
   * 
   * @param objType the type of the locale object
   * @param formatLocale the {@link #getFormatLocale() formatting locale}
   * @param uiLocale the {@link #getUILocale() resource locale}
   * @return the matching locale object, or null if there is none
   */

  final public LocaleObj getLocaleObj(int objType, int formatLocale, int uiLocale)
  {
    return m_localeObjCache.get(objType, formatLocale, uiLocale);
  }


  /**
   * Get the lock for this Group object
   * for the {@link java.lang.Thread} object
   * that makes the call.
   */
  public void getLock()
  {
    // The calling thread itself is used as the owner object.
    getLock(Thread.currentThread());
  }


  /**
   * Get the lock for this Group
   * for the specified lock owner.
   * The lock is reentrant for the same owner.
   * 
   * @param owner this lock owner
   */
  public void getLock(Object owner)
  {
    // Reentry path: only the current owner can match lockOwner, so the count is bumped without
    // synchronizing.
    if (owner==lockOwner)
    {
      lockCount++;
    }
    else
    {
      // The loop rechecks after every wakeup. Another thread may have taken the lock between
      // notify and this thread waking, and wakeups can also be spurious.
      while (true)
      {
        synchronized(this)
        {
          if (lockOwner == null)
          {
            lockOwner = owner;
            lockCount = 1;

            return;
          }

          try
          {
            // The waiter is counted so that releaseLock knows to notify and checkForInterrupt can
            // see contention. The finally block undoes the count even on interruption.
            sleepingCount++;
            // Waits with no timeout until notified. An interrupt is swallowed, and the thread just
            // tries again.
            wait(0L);
          }
          catch(InterruptedException _e)
          {}
          finally
          {
            sleepingCount--;
          }
        }
      }
    }
  }


  /**
   * Get the name of this Group object.
   * 
   * <p>A named Group is kept in a shared list so that
   * {@link #setName} can find it by its name.</p>
   * 
   * @return the name of this Group object
   */
  public String getName()
  {
    return name;
  }


  /**
   * Gets string comparator for the Group.
   * @return Returns string comparator for the language of the Group.
   */
  public final StringComparator getStringComparator()
  {
    return m_stringComparator;
  }


  /**
   * Get an empty StringParser object, reusing one
   * that was given back with {@link #release release}
   * if possible.
   *
   * @return an empty StringParser object
   */
  public StringParser getStringParser()
  {
    StringParser sp;

    // Idle parsers form a LIFO list through sp.next. The link is cleared before the parser is
    // handed out.
    if ((sp = firstSP) != null)
    {
      firstSP = sp.next;
      sp.next = null;

      return sp;
    }

    return new StringParser(this);
  }


  /**
   * Get a StringParser object that contains the specified TextBuffer.
   * It is generally better to give it back with
   * {@link #release release} when done.
   *
   * @param sb the text for the parser
   * @return a StringParser object
   */
  public StringParser getStringParser(TextBuffer sb)
  {
    StringParser sp = getStringParser();

    sp.init(sb);

    return sp;
  }


  /**
   * Get a StringParser object that contains a subset of
   * the specified StringParser object.
   * It is generally better to give it back with
   * {@link #release release} when done.
   *
   * @param text the string parser to copy from
   * @param offset the start index of the subset (inclusive)
   * @param length the length of the subset
   * @return a StringParser object
   */
  public StringParser getStringParser(StringParser text,
                                      int offset,
                                      int length)
  {
    StringParser sp = getStringParser();

    sp.init(text, offset, length);

    return sp;
  }


  /**
   * Get a StringParser object that contains
   * the specified StringParser object.
   * It is generally better to give it back with
   * {@link #release release} when done.
   *
   * @param text the string parser to copy from
   * @return a StringParser object
   */
  public StringParser getStringParser(StringParser text)
  {
    StringParser sp = getStringParser();

    sp.init(text);

    return sp;
  }


  /**
   * Get a StringParser object that contains
   * the specified string.
   * These parsers are pooled separately from the others.
   * It is generally better to give it back with
   * {@link #release release} when done.
   *
   * @param str the text for the parser
   * @return a StringParser object
   */
  public StringParser getStringParser(String str)
  {
    // Parsers built from a String come from their own pool. release sends them back there based on
    // ownsChars.
    StringParser sp;

    if ((sp = firstSPMyChars) != null)
    {
      firstSPMyChars = sp.next;
      sp.next = null;
    }
    else
    {
      sp = new StringParser(this);
    }

    sp.setText(str);

    return sp;
  }


  /**
   * Get a StringParser object that contains
   * a subset of the specified characters.
   * It is generally better to give it back with
   * {@link #release release} when done.
   *
   * @param text the characters for the parser
   * @param offset the start index of the subset (inclusive)
   * @param length the length of the subset
   * @return a StringParser object that contains a subset of the specified characters
   */
  public StringParser getStringParser(char[] text,
                                      int offset,
                                      int length)
  {
    StringParser sp = getStringParser();

    sp.init(text, offset, length);

    return sp;
  }


  /**
   * Get the object of the named class that is shared within
   * this Group, creating it on first use.
   * 
   * @param className the Class of the object
   * @return the object
   */
  public Object getTLS(String className)
  {
    Class cl = null;
    Object result = null;
    try
    {
      // Each class gets one instance per Group, made with its no-argument constructor on first
      // request. Any failure, including an unknown class, is rethrown as an Error carrying the
      // class name.
      cl = Class.forName(className);
      if(tls==null)
        tls = new Hashtable();
      result = tls.get(cl);
      if(result==null)
      {
        tls.put(cl,(result = cl.newInstance()));
      }
    }
    catch(Throwable err)
    {
      throw new Error(cl != null ? cl.toString() : className);
    }

    return result;

  }


  /**
   * Get the thread pool assigned by {@link #useThreadPool},
   * or null if none was assigned.
   * 
   * @return the thread pool for this Group
   */
  public ThreadPool getThreadPool()
  {
    return m_threadPool;
  }


  /**
   * Get the resource locale ID that this group uses.
   * 
   * @return the resource locale
   */
  public final int getUILocale()
  {
    return m_lcidUI;
  }


  /**
   * Get the user name of this Group.
   * Unless set otherwise, this is the
   * "user.name" system property, or an empty
   * string if that is not set.
   * 
   * @return the user name of this Group object
   * @see #setUserName setUserName
   */
  public String getUserName()
  {
    if (m_strUserName == null)
    {
      // If the property is missing, an empty string is used. Calling setUserName(null) makes the
      // next call read the property again.
      m_strUserName = System.getProperty("user.name");

      if (m_strUserName == null)
      {
        m_strUserName = "";
      }
    }

    return m_strUserName;
  }


  /**
   * Get the weight table for the current Group.
   * 
   * @return The {@link com.f1j.util.WeightTable WeightTable} for current Group
   */
  public final WeightTable getWeightTable()
  {
    return m_wt;
  }


  /**
   * Only the calling thread is compared, so a lock held under any other owner object reports false
   * here.
   */
  public boolean hasLock()
  {
    if (lockOwner != Thread.currentThread())
    {
      return false;
    }

    return true;
  }


  /**
   * Find out if the lock of this Group is held by the specified owner.
   * 
   * @param owner the lock owner to test
   * @return true if the owner holds the lock, or false otherwise
   */
  public boolean hasLock(Object owner)
  {
    if (lockOwner != owner)
    {
      return false;
    }

    return true;
  }


  /**
   * Clear the buffer and append a string representation
   * of a double value with the given precision.
   * 
   * @param dbl value
   * @param iPrecision the precision
   * @param sb the buffer receiving the value
   * @param decimalSeparator the decimal separator to use
   */
  public void init(double dbl, int iPrecision, TextBuffer sb, CharTableEntry decimalSeparator)
  {
    sb.clear();
    doubleFormatter.formatWithDigits(dbl, iPrecision, sb, decimalSeparator);
  }


  /**
   * Clear the buffer and append a string representation
   * of a double value.
   * @param dbl the value to append
   * @param str the buffer receiving the value
   * @param decimalSeparator the decimal separator to use
   */
  public void init(double dbl, TextBuffer str, CharTableEntry decimalSeparator)
  {
    str.clear();
    doubleFormatter.formatDefault(dbl, str, decimalSeparator);
  }


  /**
   * Return an unused StringParser object
   * to this Group for later reuse.
   * @see #getStringParser
   */
  public void release(StringParser sp)
  {
    // A parser that owns its characters keeps them in its own pool for reuse. Otherwise the
    // reference to the caller's array is dropped. A parser must not be released twice or while it
    // is still in use, since that would corrupt the linked pool.
    if (sp.ownsChars)
    {
      sp.next = firstSPMyChars;
      firstSPMyChars = sp;
    }
    else
    {
      sp.chars = null;
      sp.next = firstSP;
      firstSP = sp;
    }
  }


  /**
   * Release the lock of this Group held
   * by the current {@link java.lang.Thread}
   * object.
   */
  public void releaseLock()
  {
    releaseLock(Thread.currentThread());
  }


  /**
   * Release the lock of this Group held
   * by the specified lock owner.
   * 
   * @param lockOwner the lock owner that releases the lock
   */
  public void releaseLock(Object lockOwner)
  {
    // Only the release that brings the count to zero clears the owner. A single waiter is woken
    // because only one thread can take the lock.
    if (--lockCount == 0)
    {
      synchronized(this)
      {
        this.lockOwner = null;

        if (sleepingCount != 0)
        {
          notify();
        }
      }
    }
  }


  /**
   * Remove a {@link com.f1j.util.GroupHandler} object from this Group.
   * A named Group that has no objects left is removed from
   * the list of named Groups.
   * 
   * @param gh the object to remove
   */
  public synchronized void remove(GroupHandler gh)
  {
    // The handler is detached from this Group before it is removed from the object list.
    gh.apply(null);
    super.removeObject((Obj)gh);

    // A named Group with no objects left leaves the shared list, so setName can no longer find it.
    if ((objectCount == 0) && (name != null))
    {
      name = null;
      removeFromList(this);
    }
  }


  /**
   * The group must be in the list. The search has no stop condition other than finding it.
   */
  private static void removeFromList(Group group)
  {
    synchronized(m_classLock)
    {
      if (first != group)
      {
        for (Group g = first; ; g = g.next)
        {
          if (g.next == group)
          {
            g.next = group.next;

            break;
          }
        }
      }
      else
      {
        first = group.next;
      }

      group.next = null;
    }
  }


  /**
   * Reacquire the lock of this Group the given number of times
   * for the current {@link java.lang.Thread}.
   * 
   * @param count the number of times to obtain the lock
   */
  public void rewindLock(int count)
  {
    // For example, rewindLock(3) on a free lock gives a depth of 1 + 2 = 3. If the thread already
    // holds the lock at depth 2, the result is 2 + 1 + 2 = 5.
    if (count > 0)
    {
      getLock(Thread.currentThread());

      lockCount += (count - 1);
    }
  }


  /**
   * Reacquire the lock of this Group the given number of times
   * for the specified lock owner.
   * 
   * @param lockOwner the lock owner that obtains the lock
   * @param count the number of times to obtain the lock
   */
  public void rewindLock(Object lockOwner, int count)
  {
    if (count > 0)
    {
      getLock(lockOwner);

      lockCount += (count - 1);
    }
  }


  /**
   * Set the application name of this Group object.
   * 
   * @param appName The application name to be set for this Group
   */
  public void setApplicationName(String appName)
  {
    m_strAppName = appName;
  }


  /**
   * Set the code page for the current Group object.
   *
   * @param codepage The code page to be set to this Group.
   */
  public final void setCodePage(short codepage)
  {
    m_eCodePage = codepage;
  }


  /**
   * Move the handler to the Group with the given name.
   * If no Group has that name, this Group takes the name when the
   * handler is its only object; otherwise a new named Group is created.
   * A null or empty name moves the handler out of a named Group.
   * 
   * @param name Name to attach to the current group.
   * @param gh the handler to move
   * 
   * @return the same or another Group object
   * @throws F1Exception
   */
  public Group setName(String name, GroupHandler gh) throws F1Exception
  {
    Group p = this;
    // The owner is captured up front so the same owner holds the target Group's lock after the
    // move.
    Object newLockOwner = lockOwner;

    // An empty name is treated the same as null.
    if ((name != null) && (name.length() == 0))
    {
      name = null;
    }

    if (name != null)
    {
      synchronized(m_classLock)
      {
        p = first;

        while (p != null)
        {
          // Every listed Group has a non-null name, so name.equals is reached only for named
          // Groups.
          if (p.name.equals(name))
          {
            break;
          }
          p = p.next;
        }

        if (p == null)
        {
          // When the handler is the only object, this Group is renamed in place instead of being
          // replaced. It is added to the list only if it was not already named.
          if (objectCount == 1)
          {
            p = this;

            if (this.name == null)
            {
              addToList(this);
            }

            this.name = name;
          }
          else
          {
            // A new named Group is built with the default UI and format locales, not this Group's
            // locales.
            p = new Group();
            addToList(p);
            p.name = name;
          }
        }
      }
    }
    else
    {
      if (this.name != null)
      {
        synchronized(m_classLock)
        {
          if (objectCount == 1)
          {
            this.name = null;
            removeFromList(this);
          }
          else
          {
            // The replacement Group stays unnamed, so it is not listed.
            p = new Group();
          }
        }
      }
    }

    if (p != this)
    {
      // The target is locked before the handler moves. This Group's lock depth is then carried
      // over. For example, if this Group was held at depth 2, the target goes 1, then 1 + 1 + (2 -
      // 1) = 3, and the finally release leaves it at 2.
      p.getLock(newLockOwner);

      try
      {
        this.remove(gh);

        p.rewindLock(newLockOwner, unwindLock());
        p.add(gh);
      }
      finally
      {
        p.releaseLock();
      }
    }

    return p;
  }


  /**
   * Set the user name of this Group.
   * 
   * @param userName The user name to be set for the current Group object
   * @see #getUserName
   */
  public void setUserName(String userName)
  {
    m_strUserName = userName;
  }


  /**
   * Fully release the lock of this Group if it is held
   * by the current {@link java.lang.Thread}.
   * 
   * @return the number of times the lock had been obtained, or 0
   */
  public int unwindLock()
  {
    return unwindLock(Thread.currentThread());
  }


  /**
   * Fully release the lock of this Group if it is held
   * by the specified lock owner.
   * 
   * @param owner the lock owner that releases the lock
   * @return the number of times the lock had been obtained, or 0
   */
  public int unwindLock(Object owner)
  {
    int result;

    if (hasLock(owner))
    {
      result = lockCount;
      // Setting the count to 1 lets the single releaseLock call bring it to zero, which frees the
      // lock and wakes one waiter.
      lockCount = 1;
      releaseLock(owner);
    }
    else
    {
      result = 0;
    }

    return result;
  }


  /**
   * Assign the thread pool shared by all Group objects to this Group,
   * creating it on first use.
   * 
   * @see com.f1j.util.ThreadPool ThreadPool
   */
  public void useThreadPool()
  {
    // The shared pool is checked before and after taking the class lock, so it is created only
    // once.
    if (m_threadPool == null)
    {
      if (g_threadPool == null)
      {
        synchronized(m_classLock)
        {
          if (g_threadPool == null)
          {
            g_threadPool = new ThreadPool(1, 64);
          }
        }
      }

      m_threadPool = g_threadPool;
    }
  }


  /**
   * Release the lock of the current thread, let other threads run,
   * and then obtain the lock again as many times as before.
   */

  public void yield()
  {
    // The owner is saved before unwinding. If the calling thread does not hold the lock,
    // unwindLock returns 0 and nothing is reacquired.
    Object newLockOwner = lockOwner;

    int newLockCount = unwindLock();

    Thread.yield();

    rewindLock(newLockOwner, newLockCount);
  }

}
