/*
 * Configures the log file path of a data range's XSLT document: a check box turns logging on and
 * the text field holds the path. On OK with logging on, the path must be present, non-blank and
 * accepted by NameValidator; otherwise message 606 is shown and the base OK handling is skipped.
 * saveSettings stores the trimmed path, or clears it with null.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.data.XSLTDocument;
import com.f1j.swing.Dialog;
import com.f1j.swing.JBook;
import com.f1j.swing.OptionPane;
import com.f1j.util.NameValidator;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

class LogFileDialog extends ConfigDialog {
   private JCheckBox enableCheckBox;
   private JTextField logPathField;
   private JButton browseButton;
   private JBook book;
   private DataRange dataRange;
   private boolean readOnly;

   LogFileDialog(JBook book, DataRange dataRange, boolean readOnly) {
      super(book, true, 605);
      this.dataRange = dataRange;
      this.book = book;
      this.readOnly = readOnly;
   }

   public void actionPerformed(ActionEvent event) {
      if(event.getSource() == browseButton) {

         // The browse button opens a RefreshQueryDialog on the same data range and read-only flag.
         RefreshQueryDialog dialog = new RefreshQueryDialog(book, dataRange, readOnly);
         dialog.setVisible(true);

      } else if(event.getSource() == ((Dialog) this).okButton) {
         if(enableCheckBox.isSelected()) {
            if(logPathField.getText() == null) {
               OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
               return;
            }
            if(logPathField.getText().trim().length() == 0) {
               OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
               return;
            }

            // Validation uses the trimmed text, which matches what saveSettings stores.
            if(!NameValidator.isValid(logPathField.getText().trim())) {
               OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
               return;
            }
         }
         super.actionPerformed(event);
      } else {
         // Any other action, such as a check-box toggle, first syncs the enabled state of the path
         // field.
         updateEnabledState();
         super.actionPerformed(event);
      }
   }

   protected void updateEnabledState() {
      logPathField.setEnabled(enableCheckBox.isSelected());
   }

   protected void loadSettings() {
      XSLTDocument document = dataRange.getXSLTDocument();
      // With no XSLT document or no path, the box starts unchecked and the field empty.
      String xsltLogFilePath = document == null ? null : document.getLogFilePath();
      enableCheckBox.setSelected(xsltLogFilePath != null);
      logPathField.setText(xsltLogFilePath);
   }

   protected void initComponents() {
      super.initComponents();

      enableCheckBox = createCheckBox(625);
      logPathField = createTextField(630);
      browseButton = createButton(627);
   }

   protected void saveSettings() throws Throwable {
      XSLTDocument document = dataRange.getXSLTDocument();
      // Without an XSLT document there is nowhere to store the path, so nothing is saved.
      if(document == null) {
         return;
      }
      if(enableCheckBox.isSelected()) {
         document.setLogFilePath(logPathField.getText().trim());
      } else {
         document.setLogFilePath(null);
      }

   }
}
