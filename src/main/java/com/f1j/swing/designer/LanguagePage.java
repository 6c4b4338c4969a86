/*
 * Provides an options tab that lists user-interface languages, sorts them with a locale-aware
 * comparator and preselects the one whose base language matches the current UI locale.
 * languageCodes runs parallel to the list entries, and sortLanguages reorders names and codes
 * together while tracking where the selected entry moves. The check box rebuilds the list from
 * either the full or the restricted set of installed languages. applySettings stores the chosen
 * code and shows a message when its base language differs from the current UI locale.
 */
package com.f1j.swing.designer;

import com.f1j.swing.tools.ListBox;
import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.StringComparator;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

class LanguagePage extends OptionsPage
{
    private ListBox      languageList;
    private JCheckBox    allLanguagesBox;

    /**
     * Index i in the list is languageCodes[i], so every reorder must move codes and names
     * together.
     */
    private int[]        languageCodes;

    LanguagePage(OptionsDialogBase dialog)
    {
        super(dialog, 212);
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == allLanguagesBox)
        {
            boolean allLanguages = allLanguagesBox.isSelected();

            // The code of the current selection is remembered before the array is replaced. It is
            // 0 when nothing is selected (index -1).
            int selectedLanguage = languageList.getSelectedIndex();

            int locale = getGroup().getUILocale();

            int installed = (selectedLanguage < 0) ? 0 : languageCodes[selectedLanguage];
            languageCodes = Locale.getInstalledLanguages(allLanguages);

            languageList.removeAllItems();

            String[] languageNames = Locale.getLanguageNames(languageCodes, locale);

            // The names and languageCodes are sorted in place, keeping them aligned, before they
            // reach the list.
            selectedLanguage = sortLanguages(languageNames, selectedLanguage);

            languageList.setItems(languageNames);

            // After the rebuild, the entry with the same base language (both codes masked with
            // 0x7ff, as in loadValues) is reselected. The loop does not break, so the last match
            // wins.
            if (installed != 0)
            {
                int selected = selectedLanguage;
                for (int i = 0; i < languageCodes.length; i++)
                {
                    if (Locale.getBaseLanguage(languageCodes[i] & 0x7ff) == Locale.getBaseLanguage(installed & 0x7ff) || 0 != 0)
                    {
                        selected = i;
                        languageList.select(selected);
                    }
                }
            }
            languageList.invalidate();
        }

    }

    protected void loadValues()
    {
        int formatLocale = super.designer.getGroup().getUILocale();

        int selectedLanguage = -1;

        boolean allLanguages = true;

        // At most two passes are made. The first uses the full set; if no code matches the UI
        // locale's base language, the second uses the restricted set. Any outcome other than a
        // first-pass match leaves the check box unchecked, even when the second pass finds
        // nothing.
        for (int k = 0; k < 2; k++)
        {
            languageCodes = Locale.getInstalledLanguages(allLanguages);

            for (int i = 0; i < languageCodes.length; i++)
            {
                if (Locale.getBaseLanguage(languageCodes[i] & 0x7ff) == Locale.getBaseLanguage(formatLocale & 0x7ff) ||
                    0 != 0)
                {
                    selectedLanguage = i;
                    break;
                }
            }

            if (selectedLanguage != -1)
            {
                break;
            }

            allLanguages = false;
        }

        String[] languageNames = Locale.getLanguageNames(languageCodes, formatLocale);

        selectedLanguage = sortLanguages(languageNames, selectedLanguage);

        languageList.setItems(languageNames);
        // When no match was found, the index stays -1 and nothing is selected.
        if (selectedLanguage >= 0)
        {
            languageList.select(selectedLanguage);
        }
        allLanguagesBox.setSelected(allLanguages);
    }

    protected void initComponents()
    {
        super.initComponents();

        languageList = getList(255);

        // Control 256 must be a JCheckBox, or the cast throws a ClassCastException.
        allLanguagesBox = (JCheckBox)super.controls.getControl(256);
    }

    protected void applySettings() throws Throwable
    {
        // With no selection, the index of -1 throws inside the try, and the stored language stays
        // as it was.
        try
        {
            Designer.getSettings().setLanguage(languageCodes[languageList.getSelectedIndex()]);
        }
        catch (Throwable e)
        {
        }

        // The value just stored is compared with the running UI locale; message 213 appears only
        // when their base languages differ.
        int oldLocale = Designer.getSettings().getLanguage();
        int locale = super.designer.getGroup().getUILocale();

        if (Locale.getBaseLanguage(oldLocale & 0x7ff) != Locale.getBaseLanguage(locale & 0x7ff) &&
            0 == 0)
        {
            super.designer.showMessage(getResourceString(213));
        }
    }

    /**
     * Sorts names, codes and a scratch char array together with a Shell sort whose gap halves each
     * round, and returns the selected entry's new index. The comparator is built under the group
     * lock from the format locale and UI locale. For ["C","A","B"] with index 0 selected, the gap
     * is 1. "A" shifts "C" right, so the selection moves to 1, and "B" then shifts "C" again. The
     * result is ["A","B","C"] and the method returns 2.
     */
    private int sortLanguages(String[] languageNames, int selectedLanguage)
    {
        StringComparator comparator = null;
        Group group = super.designer.getGroup();
        group.getLock();
        try
        {
            int languageSetting = group.getFormatLocale();
            int locale = group.getUILocale();
            comparator = Locale.s_localeInfoFactory.getStringComparator(group, languageSetting, locale);
        }
        finally
        {
            group.releaseLock();
        }

        char[][] chars = new char[languageNames.length][];
        for (int i = 0; i < languageNames.length; i++)
        {
            chars[i] = languageNames[i].toCharArray();
        }
        // Zero or one entries are already in order and are returned unchanged.
        if (languageNames.length <= 1)
        {
            return selectedLanguage;
        }
        // The gaps run n/2, n/4, ... down to 1; five entries use gaps 2 then 1.
        int jump = languageNames.length;
        do
        {
            jump /= 2;

            for (int iField = jump; iField < languageNames.length; iField++)
            {
                char[] charTmp = chars[iField];
                String strTmp = languageNames[iField];
                int codeTmp = languageCodes[iField];
                // This records whether the element being inserted is itself the selected one, so
                // its final slot can be reported.
                boolean isSelected = (selectedLanguage == iField);
                int indx = iField;
                // This is a gapped insertion: earlier elements that compare greater are shifted
                // right by jump.
                while (comparator.compare(chars[indx - jump], 0, chars[indx - jump].length, charTmp, 0, charTmp.length, true) > 0)
                {
                    chars[indx] = chars[indx - jump];
                    languageNames[indx] = languageNames[indx - jump];
                    languageCodes[indx] = languageCodes[indx - jump];

                    // When the selected element is the one shifted, its index advances by jump.
                    if (selectedLanguage == indx - jump)
                    {
                        isSelected = false;
                        selectedLanguage = indx;
                    }

                    indx -= jump;
                    // The shifting stops once indx - jump would be negative.
                    if (indx < jump)
                    {
                        break;
                    }
                }
                chars[indx] = charTmp;
                languageNames[indx] = strTmp;
                languageCodes[indx] = codeTmp;

                if (isSelected)
                {
                    selectedLanguage = indx;
                }
            }
        } while (jump > 1);
        return selectedLanguage;
    }
}
