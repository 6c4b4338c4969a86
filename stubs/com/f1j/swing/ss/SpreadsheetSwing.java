// Stand-in for the component's SpreadsheetSwing: what the component's Swing side sets up for a
// program once: the locale data (init), the tables it loads ahead (the installed fonts, load) and
// lets go of when the program ends (release).
package com.f1j.swing.ss;

import com.f1j.awt.FontRegistry;
import com.f1j.util.F1Exception;
import com.f1j.util.Locale;

import java.io.IOException;

public class SpreadsheetSwing
{
    private static boolean standalone;
    private static String[] fonts;

    /** standalone: the component runs as a program of its own (the designer), not in another's. */
    public static void init(boolean standalone)
    {
        SpreadsheetSwing.standalone = standalone;
        Locale.setDefaultLocaleInfoFactory();
    }

    /** Loads the installed fonts, so that the first book opens without waiting for them. */
    public static void load() throws F1Exception, IOException
    {
        fonts = FontRegistry.getInstance().getFontNames();
    }

    public static void release() throws F1Exception, IOException
    {
        fonts = null;
    }
}
