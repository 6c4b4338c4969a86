/*
 * Edits where a data range's XSLT document comes from: either a file path, chosen with the path
 * radio button and a browse dialog, or inline text in an editor, chosen with the text radio
 * button. updateEnabledState keeps only the controls of the selected choice enabled. It runs after
 * loading and on every action other than browse and query. For JDBC queries a further button opens
 * GroupingDialog on the query's result-set fields.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.data.XSLTDocument;
import com.f1j.data.query.DataQuery;
import com.f1j.data.query.JdbcQuery;
import com.f1j.swing.JBook;
import com.f1j.swing.OptionPane;
import com.f1j.swing.tools.FileFilterSpec;
import com.f1j.swing.tools.TextPanel;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class XsltDialog  extends ConfigDialog {
   private JTextField pathField;
   private TextPanel documentEditor;
   private JRadioButton pathRadio;
   private JRadioButton textRadio;
   private JButton browseButton;
   private DataRange dataRange;
   private JBook book;
   private boolean readOnly;
   private JButton queryButton;

   XsltDialog(JBook book, DataRange dataRange, boolean readOnly) {
      super(book, true, 604);

      this.dataRange = dataRange;
      this.book = book;
      this.readOnly = readOnly;
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == browseButton) {
         // The file chooser offers an xsl/xslt filter and a match-all pattern, and the field shows
         // whatever chooseFile returns.
         pathField.setText(chooseFile(pathField.getText(), new FileFilterSpec[]{extensionFilter(new String[]{"xsl", "xslt"}, 19, (short) 0), null, patternFilter("*", 16, (short) 1)}, 0));
         pathField.requestFocus();
      } else if(event.getSource() == queryButton) {
         showResultFields();
      } else {
         updateEnabledState();
         super.actionPerformed(event);
      }
   }

   private void showResultFields() {
      DataQuery query = dataRange.getQuery();
      if(query instanceof JdbcQuery) {
         JdbcQuery jdbcQuery = (JdbcQuery) query;
         try {
            String[][] fields = jdbcQuery.getResultSetFields();
            // If there are no fields, or reading them throws, message 730 is shown instead of the
            // grouping dialog; non-JDBC queries do nothing.
            if(fields != null && fields.length > 0) {
               GroupingDialog dialog = new GroupingDialog(book, jdbcQuery, fields);
               dialog.show();
            } else {
               OptionPane.showConfirmDialog(this, getMessage(730), book.getApplicationName(), -1, 0);
            }
         } catch(Exception e) {
            OptionPane.showConfirmDialog(this, getMessage(730), book.getApplicationName(), -1, 0);
         }

      }
   }

   protected void updateEnabledState() {
      boolean active = pathRadio.isSelected();
      pathField.setEnabled(active);
      browseButton.setEnabled(active);
      documentEditor.setEnabled(!active);
   }

   protected void loadSettings() {
      XSLTDocument document = dataRange.getXSLTDocument();
      // Requires the data range to have an XSLT document. Source type 0 selects the path choice
      // without filling the field, 1 loads inline text and 2 loads the stored path; other values
      // leave both radio buttons as they were.
      switch(document.getSourceType()) {
         case 0:
            pathRadio.setSelected(true);
            break;
         case 1:
            StringBuffer buffer = document.getDocument();
            if(buffer != null) {
               documentEditor.setContent(buffer.toString());
            }
            textRadio.setSelected(true);
            break;
         case 2:
            pathField.setText(document.getDocumentPath());
            pathRadio.setSelected(true);
            break;
      }

      document.getLogFilePath();
      updateEnabledState();
   }

   protected void initComponents() {
      super.initComponents();

      pathField = createTextField(621);
      browseButton = createButton(295);

      documentEditor = createTextPanel(624);

      pathRadio = createRadioButton(620);
      textRadio = createRadioButton(623);
      queryButton = createButton(808);
      DataQuery query = dataRange.getQuery();
      // The query button is only usable when the range's query is a JdbcQuery, which matches the
      // check in showResultFields.
      queryButton.setEnabled(query instanceof com.f1j.data.query.JdbcQuery);
   }

   protected void saveSettings() throws Throwable {
      XSLTDocument document = dataRange.getXSLTDocument();
      if(pathRadio.isSelected()) {
         // The path is stored untrimmed while inline text is trimmed; with neither radio button
         // selected, nothing is written.
         document.setDocumentPath(pathField.getText());
      } else if(textRadio.isSelected()) {
         document.setDocument(new StringBuffer(documentEditor.getContent().trim()));
      }


   }
}
