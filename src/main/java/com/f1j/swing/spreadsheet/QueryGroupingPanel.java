/*
 * Shows a JDBC query read-only and lets the user choose its grouping columns from a list.
 * bindModel fills the list with the groupable columns followed by the current grouping columns.
 * syncGroupingColumns makes the column map's grouping columns match the list in content and order;
 * it runs when leaving the panel and in applyChanges, which then turns grouping on or off and
 * pushes the column list to the query.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.ColumnMap;
import com.f1j.data.query.JdbcQuery;
import com.f1j.swing.tools.ItemTreePanel;
import com.f1j.swing.tools.PanelModel;
import com.f1j.swing.tools.TextViewPanel;
import com.f1j.util.ComponentDef;

import javax.swing.JComponent;

public class QueryGroupingPanel extends DataPanelBase {

    private TextViewPanel queryView;
    private ColumnMap columnMap;

    private ItemTreePanel groupingList;
    private JdbcQuery query;

    public QueryGroupingPanel(DialogContext context) {

        super(context, 772);
    }

    public JComponent createComponent(ComponentDef def) {

        switch (def.id){

            case 742:{

                groupingList = createItemTreePanel(773);

                return groupingList;
            }
            default: {

                return super.createComponent(def);
            }
        }
    }

    private int indexOf(String name, String[] list){

        if (list != null)   {

            for (int x = 0; x < list.length; x++) {
                if (name.equals(list[x])) return x;
            }
            return -1;
        }
      return -1;
    }

    protected void initComponents() {

        super.initComponents();

        queryView = createTextViewPanel(765);
    }

    protected void bindModel(PanelModel context) throws Throwable {

        super.context = (DataSourceContext)context;

        columnMap = super.context.getResultModel().getColumnMap();
        // The data query is cast to JdbcQuery, so this panel requires a JDBC query in the context.
        query = (JdbcQuery)super.context.getDataQuery();

        queryView.setContent(query.getQuery());
        queryView.getTextComponent().setEditable(false);

        groupingList.setItems(columnMap.getGroupableColumns());
        groupingList.addItems(columnMap.getGroupingColumns());

    }

    protected boolean leavePanel() throws Throwable{

        syncGroupingColumns();
        return true;
    }

    protected boolean applyChanges() throws Throwable{

        syncGroupingColumns();

        String[] grouping = groupingList.getAllItems();

        // Grouping is turned off when the list is null or empty, and on otherwise; the column list
        // is copied to the query in both cases.
        if (grouping == null || grouping.length <= 0){
            query.setIntermediateXmlOption("EnableGrouping", "false");
        }
        else
      {
            query.setIntermediateXmlOption("EnableGrouping", "true");
        }
        query.setGroupingColumns(columnMap.getGroupingColumnList());
        return true;
    }

    /**
     * Same three steps as the column mapping sync: remove map grouping columns not in the list,
     * add listed ones that are missing, then reorder.
     */
    private void syncGroupingColumns(){

        boolean update = false;

        String[] grouping = groupingList.getAllItems();

        String[] columns = columnMap.getGroupingColumns();

        if (columns != null){
            for (int x = 0; x < columns.length; x++){
                // With a null list, indexOf returns -1 for every column, so all grouping columns
                // are removed.
                if (indexOf(columns[x], grouping) >= 0) continue;
                update = true;
                columnMap.removeGroupingColumn(columns[x]);
            }
        }

        if (grouping != null){

            if (update){
                columns = columnMap.getGroupingColumns();
                update = false;
            }

            for (int x = 0; x < grouping.length; x++){
                if (indexOf(grouping[x], columns) >= 0) continue;
                update = true;
                columnMap.addGroupingColumn(grouping[x]);
            }
            if (update){
                columns = columnMap.getGroupingColumns();
                update = false;
            }

            // Each listed column is moved up until its index equals its list position. For
            // example, list X,Y against map Y,X: X is at index 1, so it moves up once, giving X,Y.
            for (int x = 0; x < grouping.length; x++){
                int index = indexOf(grouping[x], columns);
                if (index == x) continue;
                for (int incX = (index - x); incX > 0; incX--){
                    columnMap.moveGroupingColumnUp(grouping[x]);
                }
                columns = columnMap.getGroupingColumns();
            }
        }
    }
}
