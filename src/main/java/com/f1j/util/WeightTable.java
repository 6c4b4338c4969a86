package com.f1j.util;

public class WeightTable extends WeightTableBase {
    static Class cachedClass;

    public static WeightTable getForLocale(Group group, int localeId) {
        if (localeId == 0) {
            localeId = Locale.s_localeInfoFactory.getDefault();
        }

        if ((localeId & 0x80000000) == 0 && (localeId & 0xF0000000) != 0) {
            localeId = 1415342;
        }
        WeightTable table;
        LocaleObj obj = group == null ? null : group.getLocaleObj(getObjType(), localeId, localeId);

        if (obj == null) {
            try {
                // Load the localized subclass reflectively, caching its class
                Class aClass;
                if (cachedClass != null) {
                    aClass = cachedClass;
                } else {
                    cachedClass = classForName("");
                    aClass = cachedClass;
                }
                table = (WeightTable) Locale.createLocalizedInstance(aClass, localeId);
            } catch (Throwable t) {
                table = new WeightTable();
            }
            table.init(localeId);
            if (group != null) {
                group.addLocaleObj(table);
            }
        } else {
            table = (WeightTable) obj;
        }
        return table;

    }

    protected void initAllWeightData() {
        addWeightData('\u0000', '\u036F', "");
        addWeightData('\u1E00', '\u1EFF', "");
        addWeightData('\u2000', '\u267F', "");
        addWeightData('\u2700', '\u27BF', "");
        addWeightData('\u2800', '\u28FF', "");
         addWeightData('\uFB00', '\uFB4F', "");
         addWeightData('\uFE20', '\uFE2F', "");
         addWeightData('\uFE50', '\uFE6F', "");
         addWeightData('\uFF00', '\uFFEF', "");
        setSortSequences("");
        setCompressions("");
    }

    static Class classForName(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
