package com.f1j.data;

/**
 * Constants.java
 *
 * A place for all of the Constants.
 */
public interface Constants
{
    /** Schema version information. */
    public static final String INTR_XML_OPT_SCHEMA_VERSION = "SchemaVersion";
    /** Schema version 900. */
    public static final String INTR_XML_SCHEMA_VERSION_900 = "900";
    /** Schema version 901. */
    public static final String INTR_XML_SCHEMA_VERSION_901 = "901";

    /** Include table name. */
    public static final String INTR_XML_OPT_INCLUDE_TABLE_NAME  = "IncludeTableName";
    /** Include column label. */
    public static final String INTR_XML_OPT_INCLUDE_COLUMN_LABEL= "IncludeColumnLabel";
    /** Enable grouping. */
    public static final String INTR_XML_OPT_ENABLE_GROUPING     = "EnableGrouping";
    /** Trim string values. */
    public static final String INTR_XML_OPT_TRIM_STRING_VALUES  = "TrimStringValues";
    /** Enable Grouping by column. */
    public static final String INTR_XML_OPT_GROUPING_COLUMNS    = "GroupingColumns";
}
