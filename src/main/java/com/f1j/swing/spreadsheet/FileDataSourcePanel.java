/*
 * Edits a file-based data source: its name, file path, file type (text or XML), two boolean
 * options and a schema version choice. bindModel loads these from the context's file source, or
 * sets defaults when there is no source yet. applyChanges creates the source if needed, checks
 * that the resolved file can be opened, and only then writes name, options, schema version and
 * data handler. saveData runs applyChanges and then triggers a context action. Editing the path
 * re-selects the file type from its extension.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataSourceCollection;
import com.f1j.data.source.Source;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.BookResources;
import com.f1j.swing.DialogUtil;
import com.f1j.swing.tools.FileFilterSpec;
import com.f1j.swing.tools.PanelModel;
import com.f1j.swing.tools.ResourcePanel;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileDataSourcePanel extends DataPanelBase implements DocumentListener {

  private JTextField nameField;
  private JTextField filePathField;

  private JButton browseButton;
  private JButton optionsButton;
  private JButton schemaButton;

  private JComboBox fileTypeCombo;

  /**
   * Extension lists read from resources; they are compared with the upper-cased path in
   * selectTypeFromPath.
   */
  private String[] xmlExtensions;
  private String[] txtExtensions;

  /**
   * Two flags edited by the options dialog: index 0 is refresh on file open and index 1 is source
   * removal before save.
   */
  private boolean[] options;
  /**
   * Chooses the SchemaVersion option: true writes "900", false writes "901".
   */
  private boolean use900Schema;

    public FileDataSourcePanel(DialogContext context) {

        super(context, 509);
    }

    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        if (source == browseButton){

            // The button stays disabled while the chooser is open; the combo's current index picks
            // the initial filter among txt, xml and all files.
            browseButton.setEnabled(false);

            FileFilterSpec fops[] = new FileFilterSpec[3];

            fops[0] = super.wizard.createFileFilter("txt", 17, (short)0);
            fops[1] = super.wizard.createFileFilter("xml", 18, (short)1);
            fops[2] = super.wizard.createFileFilter("*",   16, (short)2);

            filePathField.setText(super.wizard.chooseFile(filePathField.getText(), fops, fileTypeCombo.getSelectedIndex()));

            browseButton.setEnabled(true);
            filePathField.requestFocus();
            return;

        } else if (source == optionsButton){

            optionsButton.setEnabled(false);

            // The dialog edits the current options, and its values replace the array once it
            // closes.
            CheckBoxPairDialog dialog = new CheckBoxPairDialog(super.wizard.getBookView(), options);

            dialog.show();
            optionsButton.setEnabled(true);

            options = dialog.getValues();
            return;

        } else if (source == fileTypeCombo){

            // Index 1 (XML) disables the schema button; when the wizard action is 7, the step is
            // disabled for XML and enabled for the other type, and for other actions only the
            // button changes.
            if (fileTypeCombo.getSelectedIndex() == 1)
        {
          schemaButton.setEnabled(false);
          if (super.wizard.getAction() == 7)
          {
            super.wizard.setStepEnabled(false);
          }
        }
            else
            {
          schemaButton.setEnabled(true);
          if (super.wizard.getAction() != 7)
          {
            return;
          }

          super.wizard.setStepEnabled(true);
        }
            return;

        } else if (source == schemaButton){

          BooleanOptionDialog dialog = new BooleanOptionDialog(this, super.wizard.getBookView());

          dialog.checked = use900Schema;
          dialog.show();

          use900Schema = dialog.checked;
          return;
        }
      super.actionPerformed(e);
    }

    public boolean applyChanges() throws Throwable {

        // A missing source is created through the collection factory with type 2 before the path
        // is set.
        if (super.context.getFileSource() == null){

            DataSourceCollection dsc = super.context.getDataSources();

            super.context.setSource(dsc.factory(nameField.getText(), 2));
        }

        super.context.getFileSource().setFilePath(filePathField.getText());

        // The path is already stored when this check runs, but the name, options and handler are
        // written only when the file opens; on failure an error is shown and false stops the save.
        if (!canOpenFile(super.context.getFileSource().getResolvedPath())){

          DialogUtil.showConfirmDialog(this,
              getResourceString(510),
              super.wizard.getBookView().getApplicationName(),
              JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

            return false;
        }

        super.context.getFileSource().setName(nameField.getText());
        super.context.getFileSource().setEnableRefreshOnFileOpen(options[0]);
        super.context.getFileSource().setEnableSourceRemovalBeforeSave(options[1]);

        super.context.filePath = filePathField.getText();
        super.context.getFileSource().setIntermediateXmlOption("SchemaVersion",
                                                   use900Schema
                                                   ? "900"
                                                   : "901");

        // XML selects handler 3; otherwise handler types 2 and 4 are kept and any other type is
        // forced to 2.
        if (fileTypeCombo.getSelectedIndex()==1){
            super.context.getFileSource().setDataHandler(3);
        } else {

            int type = super.context.getFileSource().getDataHandlerType();

            if (type != 4 && type != 2){
                super.context.getFileSource().setDataHandler(2);
            }
        }
        return true;
    }

    private void selectTypeFromPath(){

        // The XML extensions are checked first, and a path matching neither list leaves the combo
        // unchanged.
        String path = filePathField.getText().toUpperCase();

        for (int x = 0; x < xmlExtensions.length; x++){
            if (path.endsWith(xmlExtensions[x])){
                fileTypeCombo.setSelectedIndex(1);
                return;
            }
        }
        for (int x = 0; x < txtExtensions.length; x++){
            if (path.endsWith(txtExtensions[x])){
                fileTypeCombo.setSelectedIndex(0);
                return;
            }
        }
    }

    protected JComponent getDefaultFocusComponent() {

        return nameField;
    }

    protected void initComponents() {

        super.initComponents();

        filePathField = createTextField(393);
        nameField = createTextField(391);

        optionsButton = createButton(397);
        browseButton = createButton(295);

        fileTypeCombo = createComboBox(395);
        schemaButton = createButton(268);

        xmlExtensions = ((ResourcePanel)this).strings.split(getResourceString(737));
        txtExtensions = ((ResourcePanel)this).strings.split(getResourceString(738));
    }

    protected void bindModel(PanelModel context) throws Throwable {

        super.context = (DataSourceContext)context;

        // The options array is created again on each bind; with no source it gets the defaults
        // true/false and the fields are left untouched.
        options = new boolean[2];

        if (super.context.getSource() == null){

            options[0] = true;
            options[1] = false;

            use900Schema = false;
            return;
        }

        nameField.setText(super.context.getFileSource().getName());

        String path = super.context.getFileSource().getFilePath();

        filePathField.setText(path);

        // Handler types other than 2 and 3 leave the combo's current selection in place.
        switch (super.context.getFileSource().getDataHandlerType()){
            case 2:{
                fileTypeCombo.setSelectedIndex(0);
                break;
            }
            case 3:{
                fileTypeCombo.setSelectedIndex(1);
                break;
            }
        }
        options[0] = super.context.getFileSource().isEnableRefreshOnFileOpen();
        options[1] = super.context.getFileSource().isEnableSourceRemovalBeforeSave();

        use900Schema = (super.context.getFileSource().getIntermediateXmlOption("SchemaVersion")
                       .equals("900"));
    }


    public void insertUpdate(DocumentEvent e) {
        // Each insertion or removal in the path text re-derives the file type.
        selectTypeFromPath();
    }


    private boolean canOpenFile(String name){

        InputStream is = null;
        URL url = null;

        // Any exception while resolving or opening the URL counts as not openable; the stream is
        // closed at once, and errors on close are ignored.
        try {

          url = BookResources.getUrl((BookImpl)super.wizard.getBookView().getBook(), name);

            is = (url == null) ? null : url.openStream();

        } catch (Exception ex){

            is = null;
        }

        if (is == null) return false;

        try {

            is.close();
        } catch (Exception e) {

        }
        return true;
    }

    public boolean saveData() throws Throwable {

        if (!applyChanges())
      {
            return false;
      }

        // Both branches set the same refresh flags; mode 3 then performs action 8 and every other
        // mode performs action 1.
        if (super.context.getMode() == 3)
      {
            super.context.setRefreshFlags(true, true, true, true);
            super.context.performAction(8);
        }
      else
      {
            super.context.setRefreshFlags(true, true, true, true);
            super.context.performAction(1);
        }
        return true;
    }

    public void removeUpdate(DocumentEvent e) {
        selectTypeFromPath();
    }

    public boolean leavePanel() throws Throwable {

        // The source is deleted and cleared only when one exists and the wizard action is 6;
        // leaving the panel never fails.
        if (super.context.getSource() == null ||
            super.wizard.getAction() != 6) return true;

        super.context.getDataSources().delete(super.context.getSource());
        super.context.setSource((Source)null);

        return true;
    }
}
