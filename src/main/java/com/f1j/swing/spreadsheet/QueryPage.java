/*
 * Edits a database query: its name, SQL text, the handler type chosen in a combo and a schema
 * version flag, together with a set of column tabs built in createComponent. bindModel fills the
 * controls from the current query, or proposes an unused default name for a new one, and has each
 * column tab populate its lists. commitPage creates or renames the query, then stores the SQL,
 * schema version, refresh flag and handler type, and clears parameters when the SQL has no '?'.
 * finish then either verifies the query or refreshes data, and picks the next page. rollbackPage
 * restores the backup in mode 3 and deletes the query in other modes.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataBinding;
import com.f1j.data.query.DataQuery;
import com.f1j.data.query.DatabaseQuery;
import com.f1j.data.query.JdbcQuery;
import com.f1j.data.source.JDBC;
import com.f1j.swing.tools.EditorPanel;
import com.f1j.swing.tools.ToolPage;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.ResourceRef;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

class QueryPage extends DataPanelBase {

    public QueryPage(DialogContext dialogcontext) {
        super(dialogcontext, 523);
    }

    /**
     * Changing the handler combo only rechecks navigation. The options dialog edits useSchema900,
     * and its value is read back once show returns.
     */
    public void actionPerformed(ActionEvent actionevent) {
        Object obj = actionevent.getSource();
        if (obj == handlerCombo) {
            refreshState();
        } else if (obj == optionsButton) {
            BooleanOptionDialog dialog = new BooleanOptionDialog(this, wizard.getHost());
            dialog.checked = useSchema900;
            dialog.show();
            useSchema900 = dialog.checked;
        } else {
            super.actionPerformed(actionevent);
        }
    }

    /**
     * Empty or missing SQL refuses the commit without touching the query.
     */
    protected boolean commitPage() throws Throwable {
        String s = sqlEditor.getContent();
        if (s == null || s.length() < 1) {
            return false;
        }
        if (context.getCurrentQuery() == null) {
            DataQuery dataquery = context.getQueryCollection().factory(nameField.getText());
            context.setCurrentQuery(dataquery);
        } else {
            // In mode 3 the existing query is backed up before any change so rollbackPage can
            // restore it.
            if (wizard.getMode() == 3) {
                context.backupQuery();
            }

            if (!context.getCurrentQuery().getName().equals(nameField.getText())) {
                context.getCurrentQuery().setName(nameField.getText());
            }
        }
        ((DatabaseQuery) context.getCurrentQuery()).setQuery(s, false);
        // The schema version is "900" when the options flag is set and "901" otherwise.
        context.getCurrentQuery().setIntermediateXmlOption("SchemaVersion", useSchema900 ? "900" : "901");
        context.getCurrentQuery().setEnableRefreshOnFileOpen(context.isRefreshOnOpen());
        // SQL with no '?' has no input parameters, so any existing ones are removed from the last
        // index down, which keeps the lower indexes valid as the list shrinks; with three
        // parameters it removes 2, then 1, then 0.
        if (s.indexOf('?') <= -1) {
            context.setHasParameters(false);
            int i = ((DatabaseQuery) context.getCurrentQuery()).getParameterCollection().getInputParameterCount();
            for (int j = i - 1; j >= 0; j--) {
                ((DatabaseQuery) context.getCurrentQuery()).getParameterCollection().removeParameter(j);
            }

        } else {
            context.setHasParameters(true);
        }
        // Combo index 1 keeps handler type 4 or 2, forces any other type to 2 and marks a text
        // handler. Index 2 sets type 3, and any other index, including no selection, sets type 0.
        if (handlerCombo.getSelectedIndex() == 1) {
            int k = context.getCurrentQuery().getDataHandlerType();
            if (k != 4 && k != 2) {
                context.getCurrentQuery().setDataHandlerType(2);
            }
            context.setTextHandler(true);
        } else if (handlerCombo.getSelectedIndex() == 2) {
            context.setTextHandler(false);
            context.getCurrentQuery().setDataHandlerType(3);
        } else {
            context.setTextHandler(false);
            context.getCurrentQuery().setDataHandlerType(0);
        }
        ((JDBC) context.getSource()).getConnection().setQueryText(s);
        return true;
    }

    public JComponent createComponent(ResourceRef resourceref) {
        // Resource 220 becomes five column tabs, each a QueryColumnsDialog with its own index from
        // 0 to 4. The tab titles are left null and only tooltips are set.
        if (resourceref.id == 220) {
            tabbedPane = new JTabbedPane();
            ToolPage mwizardpage = new QueryColumnsDialog(wizard, 590, 0);
            tabbedPane.addTab(null, null, mwizardpage, mwizardpage.getTabTip());
            mwizardpage = new QueryColumnsDialog(wizard, 591, 1);
            tabbedPane.addTab(null, null, mwizardpage, mwizardpage.getTabTip());
            mwizardpage = new QueryColumnsDialog(wizard, 592, 2);
            tabbedPane.addTab(null, null, mwizardpage, mwizardpage.getTabTip());
            mwizardpage = new QueryColumnsDialog(wizard, 593, 3);
            tabbedPane.addTab(null, null, mwizardpage, mwizardpage.getTabTip());
            mwizardpage = new QueryColumnsDialog(wizard, 594, 4);
            tabbedPane.addTab(null, null, mwizardpage, mwizardpage.getTabTip());
            return tabbedPane;
        } else {
            return super.createComponent(resourceref);
        }
    }

    protected void initComponents() {
        super.initComponents();
        sqlEditor = getEditor(288);
        // Relies on createComponent having built tabbedPane before this point.
        wizard.setTabbedPane(tabbedPane);
        handlerCombo = getComboBox(395);
        nameField = getTextField(422);
        optionsButton = getButton(268);
    }

    protected void bindModel(WizardModel resourcewrapper)
            throws Throwable {
        context = (DataSourceContext) resourcewrapper;
        if (context.getCurrentQuery() == null) {
            int i = 1;
            String s;
            // first default name that no query uses yet
            do {
                // Candidates are the resource string followed by _1, _2 and so on; i keeps rising
                // until find returns null.
                s = (new StringBuffer(String.valueOf(getString(524)))).append("_").append(String.valueOf(i++)).toString();
            } while (context.getQueryCollection().find(s) != null);
            nameField.setText(s);
            if (sqlEditor.getContent() == null) {
                sqlEditor.setContent("");
            }
        } else {
            // The schema flag is set only when the stored option is exactly "900".
            useSchema900 = context.getCurrentQuery().getIntermediateXmlOption("SchemaVersion").equals("900");
            if (((DatabaseQuery) context.getCurrentQuery()).getQuery() != null) {
                sqlEditor.setContent(((DatabaseQuery) context.getCurrentQuery()).getQuery());
                // SQL containing '?' needs parameters, so finish is disabled here, and in mode 3
                // the parameters step is enabled as well.
                if (sqlEditor.getContent().indexOf('?') > -1) {
                    if (wizard.getMode() == 3) {
                        wizard.setParametersEnabled(true);
                    }
                    wizard.setFinishEnabled(false);
                }
            } else if (sqlEditor.getContent() == null) {
                sqlEditor.setContent("");
            }
            // Handler types map back to the combo as commitPage sets them: 2 or 4 to index 1, 3 to
            // index 2, and anything else to index 0.
            int j = context.getCurrentQuery().getDataHandlerType();
            if (j == 2 || j == 4) {
                handlerCombo.setSelectedIndex(1);
            } else if (j == 3) {
                handlerCombo.setSelectedIndex(2);
            } else {
                handlerCombo.setSelectedIndex(0);
            }
            nameField.setText(context.getCurrentQuery().getName());
        }
        // Every column tab reloads its source and target lists for the bound query.
        for (int k = 0; k < tabbedPane.getTabCount(); k++) {
            ((QueryColumnsDialog) tabbedPane.getComponentAt(k)).populateSourceList();
            ((QueryColumnsDialog) tabbedPane.getComponentAt(k)).populateTargetList();
        }
        refreshState();
    }

    /**
     * Moving on discards this page's changes through rollbackPage, then shows page 5.
     */
    public boolean moveNext() throws Throwable {
        if (!rollbackPage()) {
            return false;
        } else {
            context.setNavigation(true, false, true, false);
            context.showPage(5);
            return true;
        }
    }

    /**
     * In verify mode the SQL is checked against the query and page 7 follows. Otherwise data is
     * refreshed, and page 1 follows when parameters exist, page 8 when they do not. The binding is
     * cleared in both cases.
     */
    public boolean finish() throws Throwable {
        if (!commitPage()) {
            return false;
        }
        if (context.isVerifying()) {
            ((JdbcQuery) context.getCurrentQuery()).verifySQL();
            if (wizard.getMode() == 3) {
                context.setNavigation(true, true, false, true);
            } else {
                context.setNavigation(true, true, true, true);
            }
            context.showPage(7);
        } else {
            context.refreshData();
            if (context.hasParameters()) {
                context.setNavigation(true, true, true, false);
                context.showPage(1);
            } else {
                context.setNavigation(true, true, true, true);
                context.showPage(8);
            }
        }
        context.setBinding((DataBinding) null);
        return true;
    }

    public boolean rollbackPage() throws Throwable {
        if (wizard.getMode() == 3) {
            context.restoreQuery();
        } else {
            context.getQueryCollection().delete(context.getCurrentQuery());
            context.setCurrentQuery((DataQuery) null);
        }
        return true;
    }

    /**
     * Both the name and the SQL must be non-null before any progress is allowed. In mode 3, a
     * handler at index 0 or 2 with SQL free of '?' turns the full option off and the other option
     * on; every other case turns the full option on.
     */
    protected void refreshState() {
        super.refreshState();
        String s = readFieldText(nameField);
        String s1 = readText(sqlEditor);
        if (s != null && s1 != null) {
            if (wizard.getMode() == 3) {
                int i = handlerCombo.getSelectedIndex();
                if ((i == 0 || i == 2) && s1.indexOf('?') < 0) {
                    applyFullOption(false);
                    applyOption(true);
                } else {
                    applyFullOption(true);
                }
            } else {
                applyFullOption(true);
            }
        } else {
            applyFullOption(false);
        }
    }

    private JTabbedPane tabbedPane;
    private JComboBox handlerCombo;
    private boolean useSchema900;
    private JButton optionsButton;
    private EditorPanel sqlEditor;
    private JTextField nameField;
    /**
     * Handler types in combo order, matching the types commitPage sets for indexes 0, 1 and 2.
     */
    private static final int HANDLER_TYPES[];

    static {
        HANDLER_TYPES = (new int[]{
                0, 2, 3
        });
    }
}
