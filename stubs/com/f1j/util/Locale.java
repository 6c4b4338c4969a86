// Stand-in for the component's own Locale class (not java.util.Locale): locale ids, code pages,
// localized class loading and the installed LocaleInfoFactory. The locale data itself comes from
// the JDK (java.text, java.util.Currency, java.nio.charset).
//
// A locale id packs a two-letter language code in bits 0-10 and a two-letter country code in
// bits 11-21, each as (first letter - 'a' + 1) * 32 + (second letter - 'a' + 1), and a variant
// in bits 22-27; so "en"/"US" is 174 | 691 << 11 = 1415342, and a language of 210 is French, 321
// Japanese (see WeightTableBase._init). Ids with one of bits 28-30 set and bit 31 clear are not
// locales of their own and stand for en-US (see WeightTable.getForLocale).
package com.f1j.util;

import java.awt.Font;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * Turns packed locale ids into JDK locales and asks the JDK for the locale's facts: its code page,
 * date, time, currency and percent conventions, its collation and its charsets. The static
 * initializer installs DefaultFactory when no factory is set yet. DefaultFactory first replaces a
 * zero format or UI id with the JVM's default locale, which falls back to en-US when that locale
 * has no usable language. It then looks up BasicLocaleInfo, ExtendedLocaleInfo and
 * StringComparator by object type and both ids, building and storing one only when the lookup
 * misses. The objects are stored in the Group's cache, or in the factory's own cache when no Group
 * is given. Text converters are built by decoding single bytes, and for a double-byte charset also
 * byte pairs, through a strict decoder of the JDK charset, so a byte or pair that does not decode
 * to exactly one char maps to 0.
 */
public class Locale
{
    public static LocaleInfoFactory s_localeInfoFactory;

    static
    {
        setDefaultLocaleInfoFactory();
    }

    private static final int EN_US = 1415342;

    /**
     * Installs the default factory, unless a factory is installed already.
     */
    public static void setDefaultLocaleInfoFactory()
    {
        if (s_localeInfoFactory == null)
            s_localeInfoFactory = new DefaultFactory();
    }

    public static int makeLocaleID(String language, String country, short variant)
    {
        return encode(language) | encode(country) << 11 | (variant & 0x3f) << 22;
    }

    private static int encode(String code)
    {
        if (code == null || code.length() < 2)
            return 0;
        int c1 = Character.toLowerCase(code.charAt(0)) - 'a' + 1;
        int c2 = Character.toLowerCase(code.charAt(1)) - 'a' + 1;
        if (c1 < 1 || c1 > 26 || c2 < 1 || c2 > 26)
            return 0;

        return c1 * 32 + c2;
    }

    private static String decode(int code, char a)
    {
        int c1 = code / 32, c2 = code % 32;
        if (c1 < 1 || c1 > 26 || c2 < 1 || c2 > 26)
            return "";

        return new String(new char[] {(char) (a + c1 - 1), (char) (a + c2 - 1)});
    }

    private static int resolve(int lcid)
    {
        return (lcid & 0x80000000) == 0 && (lcid & 0x70000000) != 0 ? EN_US : lcid;
    }

    /**
     * The two-letter language code of the locale, in lower case.
     */
    public static String getLanguage(int lcid)
    {
        return decode(resolve(lcid) & 0x7ff, 'a');
    }

    /**
     * The two-letter country code of the locale, in upper case; empty when the id has none.
     */
    public static String getCountry(int lcid)
    {
        return decode(resolve(lcid) >> 11 & 0x7ff, 'A');
    }

    static java.util.Locale toJavaLocale(int lcid)
    {
        return new java.util.Locale(getLanguage(lcid), getCountry(lcid));
    }

    /**
     * The Windows ANSI code page of the locale's language (and, for Chinese, its country).
     */
    public static short getCodePage(int lcid)
    {
        String lang = getLanguage(lcid);
        String country = getCountry(lcid);

        if (lang.equals("ja"))
            return 932;
        if (lang.equals("zh"))
            return (short) (country.equals("TW") || country.equals("HK") || country.equals("MO") ? 950 : 936);
        if (lang.equals("ko"))
            return 949;
        if (lang.equals("th"))
            return 874;
        if (oneOf(lang, "ru uk be bg mk sr kk ky tt mn"))
            return 1251;
        if (lang.equals("el"))
            return 1253;
        if (oneOf(lang, "tr az uz"))
            return 1254;
        if (oneOf(lang, "he iw yi"))
            return 1255;
        if (oneOf(lang, "ar fa ur"))
            return 1256;
        if (oneOf(lang, "lt lv et"))
            return 1257;
        if (lang.equals("vi"))
            return 1258;
        if (oneOf(lang, "cs pl hu sk sl hr ro sq bs"))
            return 1250;

        return 1252;
    }

    private static boolean oneOf(String lang, String list)
    {
        return lang.length() == 2 && (" " + list + " ").indexOf(" " + lang + " ") >= 0;
    }

    /**
     * The characters beyond Latin-1 that the locale's code page mostly uses, packed as first << 16
     * | last; 0 when Latin-1 covers the code page.
     */
    public static int getCodePageOptimizationRange(int lcid)
    {
        switch (getCodePage(lcid))
        {
        case 874:  return 0x0E00 << 16 | 0x0E7F;
        case 932:  return 0x3000 << 16 | 0x30FF;
        case 936:
        case 950:  return 0x4E00 << 16 | 0x9FA5;
        case 949:  return 0xAC00 << 16 | 0xD7A3;
        case 1250:
        case 1254:
        case 1257: return 0x0100 << 16 | 0x017F;
        case 1251: return 0x0400 << 16 | 0x045F;
        case 1253: return 0x0384 << 16 | 0x03CE;
        case 1255: return 0x05B0 << 16 | 0x05F4;
        case 1256: return 0x060C << 16 | 0x06D3;
        case 1258: return 0x0100 << 16 | 0x01B0;
        }

        return 0;
    }

    /**
     * True when UI resources exist for the locale: the base resources are en-US (the UI locale a
     * Group falls back to), others come as localized classes of com.f1j.util.pvt.Resources.
     */
    public static boolean isAvailableUILocale(int lcid)
    {
        if (getLanguage(lcid).equals("en"))
            return true;

        return findLocalized("com.f1j.util.pvt.Resources", lcid) != null;
    }

    /**
     * Makes an instance of the class localized for the locale: the class named with the suffix
     * _language_COUNTRY, else with _language, else the class itself.
     */
    public static Object createLocalizedInstance(Class c, int lcid) throws ReflectiveOperationException
    {
        Class localized = findLocalized(c.getName(), lcid);

        return (localized != null ? localized : c).getDeclaredConstructor().newInstance();
    }

    private static Class findLocalized(String name, int lcid)
    {
        String lang = getLanguage(lcid);
        String country = getCountry(lcid);

        if (lang.length() == 0)
            return null;
        if (country.length() != 0)
        {
            try
            {
                return Class.forName(name + "_" + lang + "_" + country);
            }
            catch (ClassNotFoundException e)
            {
            }
        }
        try
        {
            return Class.forName(name + "_" + lang);
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Locale information from the JDK's locale data. The objects are kept in the Group's cache, or
     * in a cache of the factory's own when no Group is given.
     */
    static final class DefaultFactory implements LocaleInfoFactory
    {
        private final LocaleObjCache cache = new LocaleObjCache(8);

        private synchronized LocaleObj cached(Group group, int objType, int lcidFormat, int lcidUI)
        {
            return group != null ? group.getLocaleObj(objType, lcidFormat, lcidUI)
                : cache.get(objType, lcidFormat, lcidUI);
        }

        private synchronized void keep(Group group, LocaleObj lo)
        {
            if (group != null)
                group.addLocaleObj(lo);
            else
                cache.add(lo);
        }

        public int getDefault()
        {
            java.util.Locale l = java.util.Locale.getDefault();
            int lcid = makeLocaleID(l.getLanguage(), l.getCountry(), (short) 0);

            return (lcid & 0x7ff) == 0 ? EN_US : lcid;
        }

        public BasicLocaleInfo getBasicLocaleInfo(Group group, int lcidFormat, int lcidUI)
        {
            if (lcidFormat == 0)
                lcidFormat = getDefault();
            if (lcidUI == 0)
                lcidUI = getDefault();
            BasicLocaleInfo bli = (BasicLocaleInfo) cached(group, BasicLocaleInfo.getObjType(), lcidFormat, lcidUI);
            if (bli == null)
            {
                bli = makeBasicLocaleInfo(group, lcidFormat, lcidUI);
                keep(group, bli);
            }

            return bli;
        }

        private BasicLocaleInfo makeBasicLocaleInfo(Group group, int lcidFormat, int lcidUI)
        {
            java.util.Locale jl = toJavaLocale(lcidFormat);
            String lang = jl.getLanguage();
            String country = jl.getCountry();
            WeightTable wt = WeightTable.getForLocale(group, lcidUI);
            BasicLocaleInfo bli = new BasicLocaleInfo(lcidFormat, lcidUI);
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(jl);

            bli.m_ctDecimalSeparator = new CharTableEntry(wt, dfs.getDecimalSeparator());
            bli.m_ctThousandsSeparator = new CharTableEntry(wt, dfs.getGroupingSeparator());
            char list = dfs.getDecimalSeparator() == ',' ? ';' : ',';
            bli.m_ctListSeparator = new CharTableEntry(wt, list);
            bli.m_ctArrayColSeparator = bli.m_ctListSeparator;
            bli.m_ctArrayRowSeparator = new CharTableEntry(wt, list == ';' ? '|' : ';');
            bli.m_ctAutoFillSeparator = bli.m_ctListSeparator;
            bli.m_ctUserEscape = new CharTableEntry(wt, '\\');

            // date order and separator from the short date pattern
            String datePattern = patternOf(DateFormat.getDateInstance(DateFormat.SHORT, jl), "M/d/yy");
            int y = datePattern.indexOf('y'), m = datePattern.indexOf('M'), d = datePattern.indexOf('d');
            bli.m_eDateOrder = y >= 0 && y < m && y < d ? BasicLocaleInfo.eDateOrderYmd
                : d >= 0 && d < m ? BasicLocaleInfo.eDateOrderDmy : BasicLocaleInfo.eDateOrderMdy;
            char dateSep = 0;
            for (int i = 0; i < datePattern.length(); i++)
            {
                char c = datePattern.charAt(i);
                if (c != 'y' && c != 'M' && c != 'd' && c != ' ' && c != '\'')
                {
                    if (dateSep == 0)
                        dateSep = c;
                    else if (c != dateSep)
                        bli.m_bDateSeparatorMismatch = true;
                }
            }
            bli.m_ctDateSeparator = new CharTableEntry(wt, dateSep == 0 ? '/' : dateSep);

            String timePattern = patternOf(DateFormat.getTimeInstance(DateFormat.SHORT, jl), "h:mm a");
            char timeSep = ':';
            for (int i = 0; i < timePattern.length(); i++)
            {
                char c = timePattern.charAt(i);
                if (c == ':' || c == '.')
                {
                    timeSep = c;
                    break;
                }
            }
            bli.m_ctTimeSeparator = new CharTableEntry(wt, timeSep);
            String[] ampm = DateFormatSymbols.getInstance(jl).getAmPmStrings();
            bli.m_stAM = new LocalizedString(wt, ampm[0]);
            bli.m_stPM = new LocalizedString(wt, ampm[1]);
            bli.m_stAMPM = new LocalizedString(wt, ampm[0] + "/" + ampm[1]);
            bli.m_eDateTimeType = dateTimeType(lang, country);

            // currency: symbol, places and where the symbol and the sign go
            NumberFormat cf = NumberFormat.getCurrencyInstance(jl);
            String symbol = dfs.getCurrencySymbol();
            bli.m_stCurrencySymbol = new LocalizedString(wt, symbol);
            bli.m_nCurrencyDecimalPlaces = cf.getMaximumFractionDigits();
            bli.m_currencySymbolOnRight = new boolean[2];
            bli.m_currencySymbolSeparated = new boolean[2];
            if (cf instanceof DecimalFormat)
            {
                DecimalFormat df = (DecimalFormat) cf;
                String[] prefix = {df.getPositivePrefix(), df.getNegativePrefix()};
                String[] suffix = {df.getPositiveSuffix(), df.getNegativeSuffix()};
                char minus = dfs.getMinusSign();
                for (int i = 0; i < 2; i++)
                {
                    boolean right = suffix[i].indexOf(symbol) >= 0;
                    String side = right ? suffix[i] : prefix[i];
                    int at = side.indexOf(symbol);
                    bli.m_currencySymbolOnRight[i] = right;
                    bli.m_currencySymbolSeparated[i] = at >= 0 && (right ? at > 0 && Character.isSpaceChar(side.charAt(at - 1))
                        : at + symbol.length() < side.length() && Character.isSpaceChar(side.charAt(at + symbol.length())));
                }
                bli.m_bNegativeParentheses = prefix[1].indexOf('(') >= 0;
                bli.m_bNegativeOnRight = !bli.m_bNegativeParentheses && suffix[1].indexOf(minus) >= 0;
                String negSide = bli.m_bNegativeOnRight ? suffix[1] : prefix[1];
                int sign = bli.m_bNegativeParentheses ? negSide.indexOf('(') : negSide.indexOf(minus);
                int sym = negSide.indexOf(symbol);
                bli.m_bCurrencySymbolOutsideNegative = sign >= 0 && sym >= 0
                    && (bli.m_bNegativeOnRight ? sym > sign : sym < sign);
            }
            NumberFormat pf = NumberFormat.getPercentInstance(jl);
            if (pf instanceof DecimalFormat)
            {
                String s = ((DecimalFormat) pf).getPositiveSuffix() + ((DecimalFormat) pf).getPositivePrefix();
                bli.m_bPercentSignSeparated = s.length() > 1 && Character.isSpaceChar(s.charAt(0));
            }

            boolean imperial = country.equals("US") || country.equals("LR") || country.equals("MM");
            bli.m_bMetric = !imperial;
            bli.m_bA4Paper = !(imperial || oneOf(country.toLowerCase(), "ca mx ph cl co ve"));

            return bli;
        }

        private static String patternOf(DateFormat f, String fallback)
        {
            return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : fallback;
        }

        private static short dateTimeType(String lang, String country)
        {
            if (lang.equals("de")) return BasicLocaleInfo.eDateTimeTypeGerman;
            if (lang.equals("hu")) return BasicLocaleInfo.eDateTimeTypeHungarian;
            if (lang.equals("sq")) return BasicLocaleInfo.eDateTimeTypeAlbanian;
            if (lang.equals("bg")) return BasicLocaleInfo.eDateTimeTypeBulgarian;
            if (lang.equals("zh")) return country.equals("TW") ? BasicLocaleInfo.eDateTimeTypeTaiwan : BasicLocaleInfo.eDateTimeTypePRC;
            if (lang.equals("cs")) return BasicLocaleInfo.eDateTimeTypeCzech;
            if (lang.equals("ja")) return BasicLocaleInfo.eDateTimeTypeJapanese;
            if (lang.equals("ko")) return BasicLocaleInfo.eDateTimeTypeKorean;
            if (lang.equals("lv")) return BasicLocaleInfo.eDateTimeTypeLatvian;
            if (lang.equals("sk")) return BasicLocaleInfo.eDateTimeTypeSlovak;
            if (lang.equals("pt") && country.equals("BR")) return BasicLocaleInfo.eDateTimeTypeBrazilian;

            return BasicLocaleInfo.eDateTimeTypeDefault;
        }

        public ExtendedLocaleInfo getExtendedLocaleInfo(Group group, int lcidFormat, int lcidUI)
        {
            if (lcidFormat == 0)
                lcidFormat = getDefault();
            if (lcidUI == 0)
                lcidUI = getDefault();
            ExtendedLocaleInfo eli = (ExtendedLocaleInfo) cached(group, ExtendedLocaleInfo.getObjType(), lcidFormat, lcidUI);
            if (eli == null)
            {
                eli = new ExtendedLocaleInfo(lcidFormat, lcidUI, DateFormatSymbols.getInstance(toJavaLocale(lcidFormat)));
                keep(group, eli);
            }

            return eli;
        }

        public StringComparator getStringComparator(Group group, int lcidFormat, int lcidUI)
        {
            if (lcidFormat == 0)
                lcidFormat = getDefault();
            if (lcidUI == 0)
                lcidUI = getDefault();
            StringComparator sc = (StringComparator) cached(group, StringComparator.getObjType(), lcidFormat, lcidUI);
            if (sc == null)
            {
                sc = new StringComparator(lcidFormat, lcidUI, Collator.getInstance(toJavaLocale(lcidFormat)));
                keep(group, sc);
            }

            return sc;
        }

        // Java's logical font families, which the JDK maps to fonts that cover the script of
        // the locale in use.
        public String getDocFontSansSerif(int lcidUI)
        {
            return Font.SANS_SERIF;
        }

        public String getDocFontSerif(int lcidUI)
        {
            return Font.SERIF;
        }

        public String getUIFont(int lcidUI)
        {
            return Font.DIALOG;
        }

        private static final short[] s_codePages =
            {874, 932, 936, 949, 950, 1200, 1201, 1250, 1251, 1252, 1253, 1254, 1255, 1256, 1257, 1258, (short) 65001};

        public short[] getInstalledCodePages()
        {
            short[] found = new short[s_codePages.length];
            int n = 0;
            for (int i = 0; i < s_codePages.length; i++)
            {
                if (isUnicode(s_codePages[i]) || charsetFor(s_codePages[i]) != null)
                    found[n++] = s_codePages[i];
            }
            short[] result = new short[n];
            System.arraycopy(found, 0, result, 0, n);

            return result;
        }

        public TextConverter getTextConverter(short eCodePage)
        {
            TextConverter tc;
            Charset cs = null;

            if (isUnicode(eCodePage))
                tc = new TextConverter___utf();
            else if ((cs = charsetFor(eCodePage)) == null)
                return null;
            else if (cs.newEncoder().maxBytesPerChar() > 1)
                tc = new CharsetDbcsConverter();
            else
                tc = new CharsetSbcsConverter();
            try
            {
                tc.setCodePage(eCodePage);
            }
            catch (F1Exception e)
            {
                return null;
            }

            return tc;
        }
    }

    static boolean isUnicode(short eCodePage)
    {
        return eCodePage == 1200 || eCodePage == 1201 || eCodePage == (short) 65001;
    }

    /**
     * The JDK charset for a Windows code page, or null when the JDK has none.
     */
    static Charset charsetFor(short eCodePage)
    {
        int cp = eCodePage & 0xffff;
        String[] names = {"windows-" + cp, "cp" + cp, "x-windows-" + cp, "MS" + cp, "x-IBM" + cp};

        for (int i = 0; i < names.length; i++)
        {
            try
            {
                if (Charset.isSupported(names[i]))
                    return Charset.forName(names[i]);
            }
            catch (IllegalArgumentException e)
            {
            }
        }

        return null;
    }

    private static char decodeOne(CharsetDecoder dec, byte[] bytes)
    {
        try
        {
            CharBuffer cb = dec.reset().decode(ByteBuffer.wrap(bytes));
            return cb.length() == 1 ? cb.get(0) : 0;
        }
        catch (CharacterCodingException e)
        {
            return 0;
        }
    }

    private static CharsetDecoder strictDecoder(Charset cs)
    {
        return cs.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT);
    }

    /**
     * Single-byte converter whose table is read off the JDK charset of the code page.
     */
    static final class CharsetSbcsConverter extends SbcsTextConverter
    {
        public boolean isSupportedCodePage(short codepage)
        {
            Charset cs = isUnicode(codepage) ? null : charsetFor(codepage);
            return cs != null && cs.newEncoder().maxBytesPerChar() == 1;
        }

        public void setCodePage(short codepage) throws F1Exception
        {
            if (!isSupportedCodePage(codepage))
                throw new F1Exception(F1Exception.UNSUPPORTED_FEATURE);
            CharsetDecoder dec = strictDecoder(charsetFor(codepage));
            m_toUnicode = new char[256];
            for (int b = 0; b < 256; b++)
                m_toUnicode[b] = decodeOne(dec, new byte[] {(byte) b});
            initTables();
        }
    }

    /**
     * Double-byte converter whose tables are read off the JDK charset of the code page: a byte
     * that does not decode on its own is a lead byte, and its row holds the pairs it starts.
     */
    static final class CharsetDbcsConverter extends DbcsTextConverter
    {
        public boolean isSupportedCodePage(short codepage)
        {
            Charset cs = isUnicode(codepage) ? null : charsetFor(codepage);
            return cs != null && cs.newEncoder().maxBytesPerChar() == 2;
        }

        public void setCodePage(short codepage) throws F1Exception
        {
            if (!isSupportedCodePage(codepage))
                throw new F1Exception(F1Exception.UNSUPPORTED_FEATURE);
            CharsetDecoder dec = strictDecoder(charsetFor(codepage));
            m_sbToUnicode = new char[256];
            for (int b = 0; b < 256; b++)
            {
                m_sbToUnicode[b] = decodeOne(dec, new byte[] {(byte) b});
                m_dbToUnicode[b] = null;
                if (m_sbToUnicode[b] == 0 && b != 0)
                {
                    char[] row = new char[256];
                    boolean any = false;
                    for (int t = 0; t < 256; t++)
                        any |= (row[t] = decodeOne(dec, new byte[] {(byte) b, (byte) t})) != 0;
                    if (any)
                        m_dbToUnicode[b] = row;
                }
            }
            initTables();
        }
    }

    // ---------------------------------------------------------------- called by com.f1j.swing.designer

    /** The language part of a locale id. */
    public static int getBaseLanguage(int lcid)
    {
        return resolve(lcid) & 0x7ff;
    }

    /** Whether lcid is locale of (same language and country, any variant). */
    public static boolean isParticularOf(int locale, int lcid)
    {
        return (resolve(locale) & 0x3fffff) == (resolve(lcid) & 0x3fffff);
    }

    /** Whether the locale's country pays in euros. */
    public static boolean isEuroCountry(int lcid)
    {
        try
        {
            return "EUR".equals(java.util.Currency.getInstance(toJavaLocale(lcid)).getCurrencyCode());
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * The locale ids of the languages the program can show: all: every locale of the platform;
     * else only those with UI resources.
     */
    public static int[] getInstalledLanguages(boolean all)
    {
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
        for (java.util.Locale l : java.util.Locale.getAvailableLocales())
        {
            int id = makeLocaleID(l.getLanguage(), l.getCountry(), (short) 0);
            if ((id & 0x7ff) != 0 && (all || isAvailableUILocale(id)))
                ids.add(id);
        }
        int[] r = new int[ids.size()];
        int i = 0;
        for (int id : ids)
            r[i++] = id;
        return r;
    }

    /** The names of the locales ids, in the language of locale uiLcid. */
    public static String[] getLanguageNames(int[] ids, int uiLcid)
    {
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            names[i] = toJavaLocale(ids[i]).getDisplayName(toJavaLocale(uiLcid));
        return names;
    }
}
