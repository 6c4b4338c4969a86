/*
 * Collects the settings of a database data source (name, driver, database, user and password) plus
 * two boolean options, and writes them to the current source on commit. bindModel fills the driver
 * list from the shared driver catalog and copies values from an existing source, or sets defaults
 * for a new one. Choosing a driver reloads the database list. commitPage creates the source if
 * needed and backs it up in mode 5 so rollbackPage can restore it, then tries to connect. finish
 * also records the chosen driver and database in the catalog, and updateNextEnabled gates
 * navigation on the name, driver and database being filled.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataSourceCollection;
import com.f1j.data.query.DataQuery;
import com.f1j.data.source.Source;
import com.f1j.swing.tools.TextChangePasswordField;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.F1Exception;
import com.f1j.util.ResourceRef;

import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ConnectionPage extends DataPanelBase {
    
    public ConnectionPage(DialogContext dialogcontext) {
        super(dialogcontext, 521);
    }

    /**
     * Navigation state is rechecked before dispatch, for every event including those passed on to
     * the base class. The values returned by the options dialog replace connectionOptions.
     */
    @Override
    public void actionPerformed(ActionEvent actionevent) {
        updateNextEnabled();
        Object obj = actionevent.getSource();
        if (obj == browseButton) {
            CheckBoxPairDialog dialog = new CheckBoxPairDialog(wizard.getHost(), connectionOptions);
            dialog.setVisible(true);
            connectionOptions = dialog.getValues();
        } else if (obj == driverCombo) {
            refreshDatabases();
        } else {
            super.actionPerformed(actionevent);
        }
    }

    /**
     * Option 0 is stored as refresh-on-open on the context and on every query in the collection;
     * option 1 goes to the source's removal-before-save flag. A failed or absent connection only
     * shows an error, and the method still returns true.
     */
    protected boolean commitPage()
            throws Throwable {
        if (context.getCurrentSource() == null) {
            DataSourceCollection datasourcecollection = context.getSourceCollection();
            context.setCurrentSource(datasourcecollection.factory(nameField.getText(), 0));
        }
        // In mode 5 the source is backed up before any field changes, which rollbackPage needs in
        // order to restore it.
        if (wizard.getMode() == 5) {
            context.backupSource();
        }
        context.getCurrentSource().setName(nameField.getText());
        context.getCurrentSource().setDatabase((String) databaseCombo.getSelectedItem());
        context.getCurrentSource().setDriverName((String) driverCombo.getSelectedItem());
        context.getCurrentSource().setUserName(userField.getText());
        context.getCurrentSource().setPassword(passwordField.getText());
        context.setRefreshOnOpen(connectionOptions[0]);
        context.getCurrentSource().setEnableSourceRemovalBeforeSave(connectionOptions[1]);
        DataQuery[] adataquery = context.getQueryCollection().get();
        if (adataquery != null) {
            for (int i = 0; i < adataquery.length; i++) {
                adataquery[i].setEnableRefreshOnFileOpen(connectionOptions[0]);
            }
        }
        try {
            // a missing connection is reported the same way as a failed one
            if (context.getCurrentSource().establishConnection() == null) {
                throw new Throwable();
            }
        } catch (Throwable throwable) {
            showError(nameField, 452);
        }
        return true;
    }

    public JComponent createComponent(ResourceRef resourceref) {
        switch (resourceref.id) {
            default:
                return super.createComponent(resourceref);
            case 8:
                // Resource id 8 gets a password field built here rather than by the base class.
                passwordField = new TextChangePasswordField(10);
                return passwordField;
        }
    }

    @Override
    protected JComponent getFocusComponent() {
        return nameField;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        nameField = getTextField(391);
        driverCombo = getComboBox(418);
        databaseCombo = getComboBox(315);
        userField = getTextField(421);
        browseButton = getButton(397);
    }

    @Override
    protected void bindModel(WizardModel resourcewrapper)
            throws Throwable {
        context = (DataSourceContext) resourcewrapper;
        // The driver combo keeps its current model if the catalog returns no names.
        String[] as = DriverCatalogAccess.getInstance().getDriverNames();

        if (as != null) {
            driverCombo.setModel(new DefaultComboBoxModel<>(as));
        }

        if (context.getCurrentSource() != null) {
            nameField.setText(context.getCurrentSource().getName());
            driverCombo.setSelectedItem(context.getCurrentSource().getDriverName());
            databaseCombo.setSelectedItem(context.getCurrentSource().getDatabase());
            userField.setText(context.getCurrentSource().getUserName());
            passwordField.setText(context.getCurrentSource().getPassword());
            // For an existing source, option 0 comes from the current query, else from the first
            // query in the collection, and is true when there are no queries. Option 1 is read
            // through getSource.
            connectionOptions = new boolean[2];
            if (context.getCurrentQuery() == null) {
                DataQuery[] adataquery = context.getQueryCollection().get();

                if (adataquery == null) {
                    connectionOptions[0] = true;
                } else {
                    connectionOptions[0] = adataquery[0].isEnableRefreshOnFileOpen();
                }
            } else {
                connectionOptions[0] = context.getCurrentQuery().isEnableRefreshOnFileOpen();
            }
            connectionOptions[1] = context.getSource().isEnableSourceRemovalBeforeSave();
        } else {
            // A new source starts with refresh on open enabled, removal before save disabled and
            // an empty driver selection.
            connectionOptions = new boolean[2];
            connectionOptions[0] = true;
            connectionOptions[1] = false;
            driverCombo.setSelectedItem("");
        }
        updateNextEnabled();
    }

    @Override
    public boolean finish()
            throws Throwable {
        if (!commitPage()) {
            return false;
        }
        // After a successful commit, the chosen driver and database are added to the shared
        // catalog, which is where refreshDatabases looks them up.
        String s = (String) driverCombo.getSelectedItem();
        DriverCatalog drivercatalog = DriverCatalogAccess.getInstance();
        drivercatalog.addDriver(s);
        drivercatalog.addDatabase(s, (String) databaseCombo.getSelectedItem());
        context.setNavigation(true, true, true, true);
        context.showPage(6);
        return true;
    }

    @Override
    protected boolean rollbackPage()
            throws Throwable {
        // Mode 8 deletes the source from the host book's collection and clears it. Mode 5 restores
        // the backup made in commitPage, and other modes leave the source alone.
        if (context.getCurrentSource() != null) {
            if (wizard.getMode() == 8) {
                wizard.getHost().getBook().getDataSourceCollection().delete(context.getCurrentSource());
                context.setCurrentSource((Source) null);
            } else if (wizard.getMode() == 5) {
                context.restoreSource();
            }
        }
        return true;
    }

    /**
     * The current database entry is saved before the list is rebuilt and reselected afterwards, so
     * switching drivers keeps it. If the catalog throws or returns null, the list stays empty.
     */
    private void refreshDatabases() {
        DriverCatalog drivercatalog = DriverCatalogAccess.getInstance();
        String s = (String) driverCombo.getSelectedItem();
        String[] as = null;
        try {
            as = drivercatalog.getDatabases(s);
        } catch (F1Exception f1exception) {
        }
        Object obj = databaseCombo.getSelectedItem();
        databaseCombo.removeAllItems();
        if (as != null) {
            databaseCombo.setModel(new DefaultComboBoxModel<>(as));
        }
        databaseCombo.setSelectedItem(obj);
    }

    @Override
    protected void refreshState() {
        super.refreshState();
        updateNextEnabled();
    }

    /**
     * Progress needs non-null text in the name, driver and database. In mode 5 the full option is
     * always off and this check goes to applyOption; otherwise the check drives applyFullOption
     * directly.
     */
    private void updateNextEnabled() {
        if (wizard.getMode() == 5) {
            applyFullOption(false);
            applyOption(readFieldText(nameField) != null && readComboText(driverCombo) != null && readComboText(databaseCombo) != null);
        } else {
            applyFullOption(readFieldText(nameField) != null && readComboText(driverCombo) != null && readComboText(databaseCombo) != null);
        }
    }

    private JComboBox driverCombo;
    private JComboBox databaseCombo;
    private JTextField userField;
    private JTextField passwordField;
    private JTextField nameField;
    private JButton browseButton;
    /**
     * Index 0 is refresh on open and index 1 is source removal before save; bindModel always
     * creates the array with two entries.
     */
    private boolean[] connectionOptions;
}
