/*
 * A QueryColumn whose type and name can be changed after construction.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.query.QueryColumn;

class ColumnSpec extends QueryColumn {
   public ColumnSpec(int type, String name) {
      // Defaults to maxRows 1 and wrap characters of two double-quote marks.
      this(type, name, 1, "\"\"");
   }

   public ColumnSpec(int type, String name, int maxRows, String wrapCharacters) {
      super(type, maxRows, 1, wrapCharacters, name);
   }

   public void setColumnType(int type) {
      super.columnType = type;
   }

   public void setColumnName(String name) {
      super.columnName = name;
   }
}
