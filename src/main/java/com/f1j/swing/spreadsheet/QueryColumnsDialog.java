/*
 * Browses database metadata through two lists: the source list holds table names of one type, and
 * the target list holds the columns of the selected table. Picking a table in the source list
 * refills the target list. Both lists are filled through one cached DatabaseConnection, built from
 * the JDBC settings of the owner's current page.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.source.JDBC;
import com.f1j.swing.tools.ItemListBox;
import com.f1j.util.DatabaseConnection;

import javax.swing.event.ListSelectionEvent;

class QueryColumnsDialog
  extends ListDialog
{
  private int tableType;
  private ItemListBox sourceList;
  private ItemListBox targetList;
  private DialogContext owner;
  private DatabaseConnection connectionInfo;
  
  QueryColumnsDialog(DialogContext parent, int titleId, int tableType)
  {
    super(parent, parent.getParentComponent(), 589);
    setTitle(getResourceString(titleId));
    this.tableType = tableType;
    this.owner = parent;
  }
  
  // Lists the columns of the table selected in the source list.
  void populateTargetList()
  {
    // Errors from the connection or the metadata lookup are swallowed, and the list keeps its
    // previous items.
    try
    {
      targetList.setItems(getConnectionInfo().getColumnNames(sourceList.getSelectedItem()));
      if (targetList.getItemCount() <= 0) {
        return;
      }
      targetList.select(0);
    }
    catch (Exception e) {}
  }
  
  void populateSourceList()
  {
    try
    {
      sourceList.setItems(getConnectionInfo().getTableNames(tableType));
      if (sourceList.getItemCount() <= 0) {
        return;
      }
      sourceList.select(0);
    }
    catch (Exception e) {}
  }
  
  // Reuses the cached connection unless the JDBC settings have changed.
  private DatabaseConnection getConnectionInfo()
  {
    // Without an owner, the cached value is returned as is, which is null at first.
    if (owner != null)
    {
      // Assumes the owner's current page is a DataSourceContext; otherwise this cast throws.
      JDBC jdbc = ((DataSourceContext)owner.getCurrentPage()).getJdbcSource();
      String driverClass = jdbc.getDriverName();
      String url = jdbc.getDatabase();
      String user = jdbc.getUserName();
      String password = jdbc.getPassword();
      // A change in any of driver, URL, user or password drops the cached connection, so a new one
      // is built below.
      if ((connectionInfo != null) && ((!driverClass.equals(connectionInfo.getDriverClass())) || (!url.equals(connectionInfo.getUrl())) || (!user.equals(connectionInfo.getUser())) || (!password.equals(connectionInfo.getPassword())))) {
        connectionInfo = null;
      }
      if (connectionInfo == null) {
        connectionInfo = new DatabaseConnection(driverClass, url, user, password);
      }
    }
    return connectionInfo;
  }
  
  protected void initControls()
  {
    super.initControls();
    sourceList = createListBox(575);
    targetList = createListBox(576);
  }
  
  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getSource() == sourceList.getList()) {
      populateTargetList();
    }
  }
}
