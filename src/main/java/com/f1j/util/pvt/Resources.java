/*
 * Supplies resource objects for a UI locale, with their text kept encoded in a static table and
 * decoded on each request. getResources turns a locale id of 0 into the default locale. It then
 * asks the Group for an object of this class's type, then a static cache shared by all callers,
 * and only then builds a new instance by reflective localized instantiation. A new or cached
 * instance is then registered with the group, so later lookups through that group stop at the
 * first step.
 */
package com.f1j.util.pvt;

import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.LocaleObj;
import com.f1j.util.LocaleObjCache;
import com.f1j.util.RscBase;
import com.f1j.util.StringDecoder;

public class Resources extends RscBase
{
   /**
    * Encoded strings indexed by resource id; an id outside the array throws
    * ArrayIndexOutOfBoundsException rather than returning null.
    */
   private static final String[] resourceStrings =
   {
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""
   };

   /**
    * Type tag drawn once when the class loads; it goes to the superclass and serves as the lookup
    * key in both the group and the cache.
    */
   private static int objType = LocaleObj.getNextObjType();
   private static LocaleObjCache cache = new LocaleObjCache(4);

   public Resources()
   {
      super(objType);
   }

   public String getResourceData(int id)
   {
      String resourceDataStr = resourceStrings[id];
      // A null entry returns null instead of reaching the decoder.
      if (resourceDataStr == null)
      {
         return null;
      }
      StringBuffer sb = StringDecoder.decode(resourceDataStr);

      return sb.toString();
   }

   public static Resources getResources(Group g)
   {
      // A null group is looked up with locale 0, which the two-argument overload replaces with the
      // default locale.
      return getResources(g, (g == null) ? 0 : g.getUILocale());
   }

   public static Resources getResources(Group g, int lcidUI)
   {
      if (lcidUI == 0)
         lcidUI = Locale.s_localeInfoFactory.getDefault();
      Resources rsc = null;
      LocaleObj obj = (g == null) ? null : g.getLocaleObj(objType, 0, lcidUI);
      if (obj == null)
      {
         // Holding the cache lock across lookup and add means concurrent callers for one locale
         // end up with a single shared instance.
         synchronized (cache)
         {
            obj = cache.get(0, lcidUI);
            if (obj == null)
            {
               try
               {
                  // The class is resolved once and kept in a static field that is only read and
                  // written inside this lock.
                  if (resourcesClass == null)
                  {
                     resourcesClass = classForName("");
                  }
                  rsc = (Resources) Locale.createLocalizedInstance(resourcesClass, lcidUI);
               }
               catch (Throwable e)
               {
                  // Any failure in lookup or instantiation, including the NoClassDefFoundError
                  // from classForName, yields a base Resources for the requested locale.
                  rsc = new Resources();
               }

               rsc.m_lcidUI = lcidUI;

               cache.add(rsc);
            }
            else
            {
               rsc = (Resources) obj;
            }
         }
         // Registration happens outside the lock and for cache hits as well, so the next call with
         // this group is answered by g.getLocaleObj.
         if (g != null)
         {
            g.addLocaleObj(rsc);
         }
      }
      else
      {
         rsc = (Resources) obj;
      }
      return rsc;
   }
   static Class resourcesClass = null;
   static Class classForName(final String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrown as an Error so callers need no throws clause; getResources still traps it
         // because it catches Throwable.
         throw new NoClassDefFoundError(e.getMessage());
      }  }
   
}
