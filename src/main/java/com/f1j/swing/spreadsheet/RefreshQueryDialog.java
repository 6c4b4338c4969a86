/*
 * Refreshes a data range's query into the book's data range sink, under a name the user enters.
 * refreshQuery checks the name and sets it as the sink's range option during the refresh. It
 * resets the option afterwards, then calls the base refreshQuery.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.data.query.DataQuery;
import com.f1j.swing.JBook;
import com.f1j.swing.OptionPane;
import com.f1j.util.NameValidator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

class RefreshQueryDialog extends ConfigDialog {
   private JButton browseButton;
   private JTextField nameField;
   private JBook book;
   private DataRange dataRange;
   private boolean readOnly;

   RefreshQueryDialog(JBook book, DataRange dataRange, boolean readOnly) {
      super(book, true, 607);

      this.dataRange = dataRange;
      this.book = book;
      this.readOnly = readOnly;
   }

   protected JComponent getInitialFocus() {
      return nameField;
   }

   protected void initComponents() {
      super.initComponents();

      browseButton = createButton(371);
      nameField = createTextField(630);
   }

   public void refreshQuery() {
      DataRangeSink sink = book.getDataSourceCollection().getAdapter();
      try {
         // Each failed check shows message 606 and returns; the finally block still resets the
         // sink, but the base refreshQuery is not reached.
         if(nameField.getText() == null) {
            OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
            return;
         }
         if(nameField.getText().trim().length() == 0) {
            OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
            return;
         }
         if(!NameValidator.isValid(nameField.getText().trim())) {
            OptionPane.showConfirmDialog(this, getMessage(606), book.getApplicationName(), -1, 0);
            return;
         }
         sink.setRangeOption(true, nameField.getText().trim());
         DataQuery query = dataRange.getQuery();
         query.refresh(sink);
      } catch(Exception e) {
         // refresh errors are ignored
      } finally {
         // Runs whether the refresh succeeds, throws or a check returns early, so the range option
         // does not stay set on the sink.
         sink.setRangeOption(false, null);
      }
      super.refreshQuery();
   }
}
