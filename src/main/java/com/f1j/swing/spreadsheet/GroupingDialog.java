/*
 * Lets the user pick grouping columns for a JDBC query from its result-set columns, and shows the
 * query's SQL read-only. The panel identifies columns by qualified name, while the query
 * identifies them by 1-based position. buildColumnList is the shared mapping between the two:
 * loadSettings turns stored positions into names, and saveSettings turns the chosen names back
 * into positions and also switches the EnableGrouping option.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.query.JdbcQuery;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.ItemTreePanel;
import com.f1j.swing.tools.TextPanel;
import com.f1j.util.ComponentSpec;
import com.f1j.util.StringList;

import javax.swing.JComponent;

class GroupingDialog extends ConfigDialog {
   private ItemTreePanel groupingList;
   private JdbcQuery query;
   /**
    * Each row holds a table qualifier at index 0 (null or empty for none) and a column name at
    * index 1, in result-set order.
    */
   private String[][] columnPairs;

   GroupingDialog(JBook book, JdbcQuery query, String[][] columnPairs) {
      super(book, true, 739);
      this.query = query;
      this.columnPairs = columnPairs;
   }

   public JComponent createComponent(ComponentSpec spec) {
      switch(spec.id) {
         case 742:
            groupingList = new ItemTreePanel(getResources(), 793);
            return groupingList;
      }
      return super.createComponent(spec);
   }

   // Column names qualified with their table, when one is given.
   private StringList buildColumnList() {
      StringList names = new StringList(null, false, false, true);
      // For example {"ORDERS","ID"} gives "ORDERS.ID", while {null,"ID"} or {"","ID"} gives "ID".
      for(int i = 0; i < columnPairs.length; i++) {
         String schema = columnPairs[i][0];
         if(schema == null) {
            schema = "";
         } else if (schema.length() > 0) {
            schema = schema + ".";
         }
         names.add(schema + columnPairs[i][1]);
      }
      return names;
   }

   protected void loadSettings() {
      try {
         StringList columnList = buildColumnList();

         int[] groupCols = query.getGroupingColumns();
         StringList selected = null;
         if(groupCols != null) {
            selected = new StringList(null, false, false, true);
            for(int i = 0; i < groupCols.length; i++) {
               // Positions are 1-based, so position 3 picks the third name; an out-of-range
               // position throws and ends up in showError.
               selected.add(columnList.get(groupCols[i] - 1));
            }
         }

         if(selected != null) {
            groupingList.addItems(selected.getItems());
            // Walks backwards so that removeAt does not shift entries not yet visited; this leaves
            // only the columns that are not already grouped.
            for(int i = columnList.getCount() - 1; i >= 0; i--) {
               int index = selected.indexOf(columnList.get(i));
               if(index >= 0) {
                  columnList.removeAt(i);
               }
            }
         }

         groupingList.setItems(columnList.getItems());
      } catch(Exception e) {
         showError(e);
      }
   }

   protected void initComponents() {
      super.initComponents();

      TextPanel sqlEditor = createTextPanel(765);
      sqlEditor.getEditor().setEditable(false);
      sqlEditor.setContent(query.getQuery());
   }

   protected void saveSettings() throws Throwable {
      int[] groupCols = null;

      String[] items = groupingList.getAllItems();
      if(items != null && items.length > 0) {
         query.setIntermediateXmlOption("EnableGrouping", "true");
         StringList columnList = buildColumnList();
         groupCols = new int[items.length];
         for(int i = 0; i < groupCols.length; i++) {
            // A name not found in the list leaves 0 in that slot.
            int index = columnList.indexOf(items[i]);
            if(index >= 0) {
               groupCols[i] = index + 1;
            }
         }
      } else {
         query.setIntermediateXmlOption("EnableGrouping", "false");
         groupCols = new int[0];
      }

      query.setGroupingColumns(groupCols);
   }
}
