// Stand-in for the component's StringComparator: compares text in the collation order of a
// format locale, here through the JDK Collator of that locale.
package com.f1j.util;

import java.text.Collator;

public class StringComparator extends LocaleObj
{
    private static int s_nObjType = getNextObjType();

    private final Collator collator;

    public StringComparator(int lcidFormat, int lcidUI, Collator collator)
    {
        super(s_nObjType, lcidFormat, lcidUI);
        this.collator = collator;
    }

    public static int getObjType()
    {
        return s_nObjType;
    }

    /**
     * Negative, 0 or positive as the first text sorts before, with or after the second; with
     * ignoreCase set, texts that differ only in case are equal.
     */
    public int compare(char[] s1, int off1, int len1, char[] s2, int off2, int len2, boolean ignoreCase)
    {
        return multiPassCompare(0, s1, off1, len1, s2, off2, len2, ignoreCase);
    }

    /**
     * Compares pass by pass, from pass startAfter on: pass 0 the base letters, pass 1 the accents,
     * pass 2 the case (left out with ignoreCase). The first pass that tells the texts apart decides.
     */
    public int multiPassCompare(int startAfter, char[] s1, int off1, int len1, char[] s2, int off2, int len2,
        boolean ignoreCase)
    {
        String a = new String(s1, off1, len1);
        String b = new String(s2, off2, len2);
        int last = ignoreCase ? Collator.SECONDARY : Collator.TERTIARY;

        synchronized (collator)
        {
            for (int pass = Math.max(startAfter, 0); pass <= last; pass++)
            {
                collator.setStrength(pass);
                int result = collator.compare(a, b);
                if (result != 0)
                    return result;
            }
        }

        return 0;
    }
}
