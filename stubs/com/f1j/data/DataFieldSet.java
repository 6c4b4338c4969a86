// Stand-in for the component's DataFieldSet: the fields of a data range's data, by name: each
// with the name it is shown by, an alias, an expression (a formula of other fields, for a
// computed field), a type (the name of a value type), a value type index (0: none) and format,
// and a sort order; whether the value formats are used, and which fields hold values.
package com.f1j.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataFieldSet
{
    /** A field of the set. */
    public static class Field
    {
        private final String name;
        private String displayName;
        private String alias;
        private String expression;
        private String type;
        private int typeIndex;
        private String format;
        int sortOrder;
        boolean value = true;

        public Field(String name)
        {
            this.name = name;
            displayName = name;
            alias = name;
        }

        public String getName() { return name; }
        public String getDisplayName() { return displayName; }
        public String getAlias() { return alias; }
        public void setAlias(String s) { alias = s; }
        public String getExpression() { return expression; }
        public void setExpression(String s) { expression = s; }
        public String getType() { return type; }
        public void setType(String s) { type = s; }
        public int getTypeIndex() { return typeIndex; }
        public void setTypeIndex(int i) { typeIndex = i; }
        public String getFormat() { return format; }
        public void setFormat(String s) { format = s; }
        /** 0 ascending, 1 descending. */
        public int getSortOrder() { return sortOrder; }
    }

    protected final Map<String, Field> fields = new LinkedHashMap<>();
    private boolean useFormat;

    public Field getField(String name) { return fields.get(name); }

    public String[] getFieldNames() { return fields.keySet().toArray(new String[0]); }

    public Field addField(String name)
    {
        return fields.computeIfAbsent(name, Field::new);
    }

    /** The fields that hold values (not only group or sort others). */
    public String[] getValueFieldNames()
    {
        List<String> names = new ArrayList<>();
        for (Field f : fields.values())
            if (f.value)
                names.add(f.getName());
        return names.toArray(new String[0]);
    }

    public boolean isUseFormat() { return useFormat; }
    public void setUseFormat(boolean b) { useFormat = b; }
}
