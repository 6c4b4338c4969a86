/*
 * Lets the user edit the columns of a result model's column map through a name list and alias,
 * expression and type fields. bindModel fills the list from the map. Selecting a single list entry
 * loads its column into the fields, and commitCurrent writes the field edits back to that column
 * before the selection moves or changes are applied. syncListWithModel makes the map follow the
 * list: it drops columns whose expression is empty, removes columns no longer listed, adds newly
 * listed names and reorders the map to match the list. The add button opens a dialog that creates
 * or updates an expression column.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.ColumnMap;
import com.f1j.swing.tools.PanelModel;
import com.f1j.util.ComponentDef;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;

public class ColumnMappingPanel extends DataPanelBase {

    private NameListEditor nameList;
    private JLabel aliasLabel;
    private JTextField aliasField;
    private JLabel expressionLabel;
    private JTextField expressionField;
    private JLabel typeLabel;
    private JComboBox typeCombo;

    private JButton addButton;

    private ColumnMap columnMap;
    boolean loading = false;

    private boolean skipSync = false;
    /**
     * Re-entrance guard for valueChanged, so selection events raised while the fields are being
     * loaded are ignored.
     */
    private boolean inSelectionChange = false;
    /**
     * Column currently shown in the fields; commitCurrent writes only to this name, and null means
     * there is nothing to commit.
     */
    private String selectedName;

    public ColumnMappingPanel(DialogContext context) {

        super(context, 767);
    }

    public JComponent createComponent(ComponentDef def) {

        switch (def.id){
            // The list editor gets this panel as both arguments; it calls back into getExpression
            // and clearFields.
            case 742:{
                nameList = new NameListEditor(this, this);
                return nameList;
            }
            default: {
                return super.createComponent(def);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {

        // Syncing first makes the map match the list before the add dialog reads columnMap.
        syncListWithModel();

        if (e.getSource() == addButton) {

            String[] allNames = nameList.getItems();
            String[] fullSet = nameList.getAllItems();

            int x = 0;

            // Concatenates both name arrays, treating null as empty, so 2 listed items and 3 items
            // give a 5-slot array passed to the dialog.
            String[] total = new String[(allNames == null ? 0 : allNames.length) + (fullSet == null ? 0 : fullSet.length)];

            if (allNames != null){
                for (int y = 0; y < allNames.length; y++, x++){
                    total[x] = allNames[y];
                }
            }
            if (fullSet != null){
                for (int y = 0; y < fullSet.length; y++, x++){
                    total[x] = fullSet[y];
                }
            }

            NamedRangeDialog dlg = new NamedRangeDialog(this, super.wizard.getBookView(), total, columnMap);
            dlg.show();

            String name = dlg.getNameValue();
            String range = dlg.getFormulaValue();
            String format = dlg.getFormatValue();

            if (name != null && range != null){

                // A name already in the list only has its expression replaced, with names
                // substituted; a new name becomes an expression column with the raw range and is
                // appended to the list.
                if (indexOf(name, nameList.getAllItems()) >= 0){
                    setExpression(name, range);
                } else {

                    columnMap.addExpressionColumn(name, range);
                    nameList.addItem(name);
                }
                // The chosen format is applied for both new and existing names, but only when the
                // map actually holds the column.
                if (columnMap.getColumn(name) != null){
                    columnMap.getColumn(name).setType(format);
                }
            }
            updateButtons();
            return;

        } else if (e.getSource() == typeCombo){

            // Commits the type to the selected column, then writes the same text back into the
            // editor, with null shown as an empty string.
            commitCurrent();

            String text = readComboText(typeCombo);

            if (text == null) text = "";

            typeCombo.getEditor().setItem(text);
            return;
        }
      super.actionPerformed(e);
    }

    public boolean applyChanges() throws Throwable{

        commitCurrent();
        syncListWithModel();
        return true;
    }

    public void clearFields(){

        selectedName = null;

        aliasLabel.setEnabled(false);
        aliasField.setEnabled(false);
        aliasField.setText("");

        expressionLabel.setEnabled(false);
        expressionField.setEnabled(false);
        expressionField.setText("");

        typeLabel.setEnabled(false);
        typeCombo.setEnabled(false);
        typeCombo.getEditor().setItem("");
    }

    /**
     * Linear search by equals; a null list gives -1, and name must not be null.
     */
    private int indexOf(String name, String[] list){

        if (list != null)
        {
            for (int x = 0; x < list.length; x++) {
                if (name.equals(list[x])) return x;
            }
            return -1;
        }
      return -1;
    }

    public void focusLost(FocusEvent e) {

        syncListWithModel();
    }


    /**
     * Returns null when the map has no such column, which callers treat differently from an empty
     * expression: null means the name is not mapped yet.
     */
    public String getExpression(String name) {

        return (columnMap.getColumn(name) != null)
                ? columnMap.getColumn(name).getExpression()
                : null;
    }

    protected void initComponents() {

        super.initComponents();

        aliasLabel = createLabel(746);
        aliasField = createTextField(747);
        expressionLabel = createLabel(748);
        expressionField = createTextField(749);
        typeLabel = createLabel(750);
        typeCombo = createComboBox(751);
        addButton = createButton(743);
    }

    protected void bindModel(PanelModel context) throws Throwable {

        super.context = (DataSourceContext)context;

        columnMap = super.context.getResultModel().getColumnMap();

        // Available names come first, then the current column names are appended, so the list
        // opens with existing columns after the choices.
        nameList.setItems(columnMap.getAvailableNames());
        nameList.addItems(columnMap.getColumnNames());

        // The type combo is filled only once, with a leading empty entry, so binding again does
        // not duplicate its items.
        if (typeCombo.getItemCount() < 1){

            String[] types = ((DataSourceContext)context).getTypeNames();

            typeCombo.addItem("");

            for (int x = 0; x < types.length; x++){
                typeCombo.addItem(types[x]);
            }
        }
        nameList.requestFocus();
        clearFields();

        updateButtons();
    }


    public boolean afterSave() throws Throwable {
      boolean result = super.afterSave();
      // A refresh left pending is run after the save succeeds, and the flag is cleared so it runs
      // only once.
      if (result && super.context.isRefreshPending()){
        super.context.performAction(8);
        super.context.setRefreshPending(false);
      }
      return result;
    }

    public boolean leavePanel() throws Throwable {

      syncListWithModel();
        return true;
    }


    private void setAlias(String name, String alias){

        if (columnMap.getColumn(name) != null){
            // A null or empty alias falls back to the column's own name, so a column never keeps
            // an empty alias.
            columnMap.getColumn(name).setAlias((alias == null || alias.length() < 1) ? columnMap.getColumn(name).getName() : alias);
        }
    }

    private void setExpression(String name, String expression){

        // An empty or null expression is stored as an empty string, which syncListWithModel later
        // treats as a column to drop.
        String formula = "";

        if (expression != null && expression.length() > 0){

            formula = NamedRangeDialog.substituteNames(columnMap,
                                         super.wizard.getBookView().getBook().getGroup(),
                                         expression);
        }
        if (columnMap.getColumn(name) != null){
            columnMap.getColumn(name).setExpression(formula);
        }
    }

    protected void afterReset(){

        super.afterReset();
        commitCurrent();
    }

    private void syncListWithModel(){
        if (!skipSync){
            String[] allNames = nameList.getAllItems();
            boolean firstFlush = false;

        /* first drop entries whose expression is empty */

            if (allNames != null)
            for (int x = 0; x < allNames.length; x++){

                  String name = allNames[x];

              // Listed names without a column yet are skipped here; they are added further below.
              String range = getExpression(name);

              // Only an exactly empty expression is dropped; null (no column yet) and non-empty
              // expressions are kept.
              if (range == null || range.length() > 0) continue;

              firstFlush = true;
              columnMap.removeColumn(allNames[x]);
              nameList.removeFromList(name);
            }

            if (firstFlush){

            /* reload the list as elements were removed */

              allNames = nameList.getAllItems();
            }

            updateButtons();

            String[] columnNames = columnMap.getColumnNames();

            firstFlush = false;

            // Columns that are no longer listed are removed from the map.
            for (int x = 0; x < columnNames.length; x++){

              if (indexOf(columnNames[x], allNames) >= 0) continue;
              firstFlush = true;
              columnMap.removeColumn(columnNames[x]);
            }

            if (allNames != null){

                if (firstFlush){
                    columnNames = columnMap.getColumnNames();
                    firstFlush = false;
                }

                // Listed names missing from the map are added as plain columns.
                for (int x = 0; x < allNames.length; x++){
                    if (indexOf(allNames[x], columnNames) < 0){
                        firstFlush = true;
                        columnMap.addColumn(allNames[x]);
                    }
                }
                if (firstFlush){
                    columnNames = columnMap.getColumnNames();
                    firstFlush = false;
                }

                // Moves each column up until its map position equals its list position. For
                // example, list A,B,C against map B,C,A: at x=0 A sits at index 2, so it moves up
                // twice, giving A,B,C. The column names are reread after each step.
                for (int x = 0; x < allNames.length; x++){

                    int index = indexOf(allNames[x], columnNames);

                    if (index == x) continue;

                    for (int incX = (index - x); incX > 0; incX--){
                        columnMap.moveColumnUp(allNames[x]);
                    }
                    columnNames = columnMap.getColumnNames();
                }
            }
            updateButtons();
            skipSync = false;
        }
    }

    private void updateButtons(){
        String[] names = nameList.getAllItems();
        // The full option is enabled only while the list holds at least one name.
        applyFullOption(names != null && names.length > 0);
    }


    private void commitCurrent(){

        if (selectedName != null){

            String name = selectedName;

            setAlias(name, readFieldText(aliasField));

            // The expression is written back only when the field was enabled, that is, when the
            // column had a non-empty expression at selection time.
            if (expressionField.isEnabled()){
                setExpression(name, readFieldText(expressionField));
            }

            name = selectedName;

            String text = readComboText(typeCombo);

            if (columnMap.getColumn(name) != null){
                columnMap.getColumn(name).setType(text);
            }
        }
        updateButtons();
    }


    public void valueChanged(ListSelectionEvent e) {

        if (inSelectionChange) return;

        inSelectionChange = true;

        if (e.getSource() == nameList){

            // Pending edits are committed to the old selection before selectedName is cleared and
            // the new one is loaded.
            commitCurrent();
            selectedName = null;

            // A first index of 0 clears the fields; 1 loads them, but only when exactly one item
            // is selected, otherwise the fields are cleared.
            if (e.getFirstIndex() == 0){

                clearFields();
            } else if (e.getFirstIndex() == 1){

              String[] names = nameList.getSelectedItems();

                if (names == null || names.length != 1){
                    clearFields();
                } else {

                    aliasLabel.setEnabled(true);
                    aliasField.setEnabled(true);
                    aliasField.setText((columnMap.getColumn(names[0]) != null ? columnMap.getColumn(names[0]).getAlias() : null));

                    String text = getExpression(names[0]);

                    // The expression field is editable only for columns that already have a
                    // non-empty expression.
                    expressionLabel.setEnabled((text != null && text.length() > 0));
                    expressionField.setEnabled((text != null && text.length() > 0));
                    expressionField.setText(text);

                    typeLabel.setEnabled(true);
                    typeCombo.setEnabled(true);
                    typeCombo.getEditor().setItem((columnMap.getColumn(names[0]) != null
                                                  ? columnMap.getColumn(names[0]).getType()
                                                  : null));
                    selectedName = names[0];
                }
            }
        }
        inSelectionChange = false;
    }
}
