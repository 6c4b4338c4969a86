/*
 * Extends handler settings with the import source, header flag and column specs.
 */
package com.f1j.swing.spreadsheet;

class TextImportSettings
  extends HandlerSettings
{
  public int sourceType;
  public String sourceSql;
  public String sourceName;
  public boolean hasHeader;
  public ColumnSpec[] columns;
}
