// Stand-in for the component's stdgui Resources: the resource strings of the component's dialogs,
// menus and tools (titles, labels, messages, mnemonics, list items), by resource id, for a Group's
// UI locale. The tree holds no such table (as the util resource table, it is not readable here),
// so every string is empty and every mnemonic 0; the dialogs show with empty labels.
package com.f1j.stdgui;

import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.LocaleObj;
import com.f1j.util.RscBase;

import java.util.HashMap;
import java.util.Map;

public class Resources extends RscBase
{
    private static final int objType = LocaleObj.getNextObjType();
    private static final Map<Integer, Resources> cache = new HashMap<>();

    private Resources(int lcidUI)
    {
        super(objType);
        m_lcidUI = lcidUI;
    }

    /** The resources of a UI locale (0: the default locale). */
    public static synchronized Resources getResources(Group group, int lcidUI)
    {
        if (lcidUI == 0)
        {
            Locale.setDefaultLocaleInfoFactory();
            lcidUI = Locale.s_localeInfoFactory.getDefault();
        }
        return cache.computeIfAbsent(lcidUI, Resources::new);
    }

    /** The resources of the group's UI locale (the default locale's for no group). */
    public static Resources forGroup(Group group)
    {
        return getResources(group, group == null ? 0 : group.getUILocale());
    }

    public static Resources getInstance(Group group)
    {
        return forGroup(group);
    }

    /** No resource data is in the tree. */
    public String getResourceData(int id)
    {
        return null;
    }

    /** The text of a resource; "" where it has none. */
    public String getText(String value)
    {
        String text = super.getText(value);
        return text == null ? "" : text;
    }

    public String getString(int id)
    {
        return getText(id);
    }

    /** The text of a menu item, without its mnemonic marker (&). */
    public String getMenuText(int id)
    {
        return getString(id).replaceAll("&(.)", "$1");
    }

    /** The name an undoable edit made by command id shows (Undo %1). */
    public String getEditText(int id)
    {
        return getMenuText(id);
    }

    /** The mnemonic of a label: the character after its & marker, 0 for none. */
    public char getMnemonic(int id)
    {
        String s = getString(id);
        int i = s.indexOf('&');
        return i >= 0 && i + 1 < s.length() ? s.charAt(i + 1) : 0;
    }

    /** Text id with %1 replaced by arg. */
    public String getText(int id, String arg)
    {
        return format(id, arg);
    }

    /** Message id with %1 replaced by arg. */
    public String formatMessage(int id, String arg)
    {
        return format(id, arg);
    }
}
