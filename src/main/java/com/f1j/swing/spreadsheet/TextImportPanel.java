/*
 * First text import page: radio buttons choose handler type 4 or 2, a spinner sets the start row,
 * and a combo chooses the code page. bindModel sets these controls from the context's text query
 * handler, and applySettings writes them back after checking that the file has enough rows.
 * commitChanges moves to stage 3 or 2 according to the radio choice, while prepareNext goes to
 * stage 6 for source kind 1 and to stage 0 otherwise.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.handler.Text;
import com.f1j.swing.OptionDialogs;
import com.f1j.swing.tools.ModelContext;
import com.f1j.swing.tools.StartRowSpinner;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

class TextImportPanel extends DataPanelBase {

   TextImportPanel(DialogContext context) {
      super(context, 600);
   }

   protected boolean applySettings() throws Throwable {
      int startRow = (int)startRowField.getValue();
      // A start row above 1 loads the whole file into the primary book to count its rows, then
      // clears the book again. For example, lastRow 4 gives 5, so start row 7 shows a message and
      // returns false, while start row 5 passes.
      if (startRow > 1) {
         createQuery(context, context.getPrimaryBook(), 2, false);
         context.getPrimaryBook().getDataSourceCollection().refresh();
         int lr = context.getPrimaryBook().getLastRow();
         context.getPrimaryBook().initWorkbook();
         if ((lr + 1) < startRow) {
            OptionDialogs.showConfirmDialog(this, getMessage(33), wizard.getView().getApplicationName(), -1, 0);
            return (false);
         }
      }
      int handlerType = (secondaryRadio.isSelected() ? 4 : 2);
      context.getTextQuery().setDataHandlerType(handlerType);
      ((Text)context.getTextQuery().getDataHandler()).setStartRow(startRow);
      // map the combo box index to a code page
      int codePage = 0;
      switch (codePageBox.getSelectedIndex()) {
         case 1:
            codePage = -535;
            break;
         case 2:
            codePage = 1200;
            break;
         case 3:
            codePage = 1201;
            break;
      }
      ((Text)context.getTextQuery().getDataHandler()).setCodePage(codePage);
      return (true);
   }

   protected void initComponents() {
      super.initComponents();
      primaryRadio = findRadio(604);
      secondaryRadio = findRadio(605);
      startRowField = findSpinner(607);
      codePageBox = findCombo(609);
   }

   protected void bindModel(ModelContext context) throws Throwable {
      this.context = (DataSourceContext)context;
      int index = 0;
      // Reverse of the mapping in applySettings; any code page not listed selects index 0, which
      // applySettings then saves as code page 0.
      switch ((short)((Text)this.context.getTextQuery().getDataHandler()).getCodePage()) {
         case -535:
            index = 1;
            break;
         case 1200:
            index = 2;
            break;
         case 1201:
            index = 3;
            break;
      }
      codePageBox.setSelectedIndex(index);
      startRowField.setValue(((Text)this.context.getTextQuery().getDataHandler()).getStartRow());
      if (this.context.getTextQuery().getDataHandlerType() == 4) {
         secondaryRadio.setSelected(true);
      }
      else {
         primaryRadio.setSelected(true);
      }
   }

   public boolean prepareNext() throws Throwable {
      if (context.getSourceKind() == 1) {
         // For source kind 1, modes 3 and 4 pass false as the second configure flag; every other
         // mode passes true.
         if ((wizard.getMode() == 3) || (wizard.getMode() == 4)) {
            context.configure(true, false, true, true);
         }
         else {
            context.configure(true, true, true, true);
         }
         context.setStage(6);
      }
      else {
         context.configure(true, false, true, true);
         context.setStage(0);
      }
      return (true);
   }

   public boolean commitChanges() throws Throwable {
      if (!applySettings())
         return (false);
      context.configure(true, true, true, true);
      context.setStage(secondaryRadio.isSelected() ? 3 : 2);
      return (true);
   }

   private JRadioButton primaryRadio, secondaryRadio;
   private JComboBox codePageBox;
   private StartRowSpinner startRowField;

}
