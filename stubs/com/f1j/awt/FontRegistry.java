// Stand-in for the component's FontRegistry: the fonts installed on this machine, by family
// name, as the designer's font list shows them.
package com.f1j.awt;

import java.awt.GraphicsEnvironment;

public class FontRegistry
{
    private static FontRegistry instance;
    private String[] names;

    public static synchronized FontRegistry getInstance()
    {
        if (instance == null)
            instance = new FontRegistry();
        return instance;
    }

    public String[] getFontNames()
    {
        if (names == null)
            names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return names.clone();
    }
}
