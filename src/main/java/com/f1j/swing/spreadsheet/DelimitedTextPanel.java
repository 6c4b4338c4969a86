/*
 * Wizard page for delimited text import: check boxes, a text field and a qualifier combo build a
 * delimiter set and a text qualifier. Each change is applied to a sample query in the primary book
 * and the preview is refreshed, while commitChanges applies the same settings to the context's
 * text query. bindModel fills the controls from the handler with the updating flag set, so their
 * events do not rebuild the set midway, then loads the sample and rebuilds once. Both the
 * delimiter set and the qualifier index are read from the handler only on the first bind, so later
 * binds keep the user's choices.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.handler.DelimitedText;
import com.f1j.data.query.DataQuery;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.ModelContext;
import com.f1j.util.CharSet;
import com.f1j.util.ComponentSpec;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

class DelimitedTextPanel extends DataPanelBase {

   public DelimitedTextPanel(DialogContext context) {
      super(context, 507);
   }

   /**
    * Any delimiter control rebuilds the set and refreshes the preview; the qualifier combo also
    * records its index first.
    */
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if ((source == commaCheck) || (source == tabCheck) || (source == semicolonCheck) || (source == spaceCheck) || (source == otherCheck)
             || (source == otherDelimiterField) || (source == consecutiveCheck) || (source == qualifierBox)) {
         if (source == qualifierBox)
            qualifierIndex = qualifierBox.getSelectedIndex();
         updateDelimiters();
      }
      else
         super.actionPerformed(e);
   }

   protected boolean applySettings() throws Throwable {
      applyToHandler((DelimitedText)context.getTextQuery().getDataHandler());
      return (true);
   }

   public JComponent createComponent(ComponentSpec spec) {
      switch (spec.id) {
         // Component 388 is the preview book, which is attached to the data context as soon as it
         // is created.
         case 388:
            JBook previewBook = wizard.getJBook();
            ((DataSourceContext)wizard.getDataContext()).attachBook(previewBook);
            return (previewBook);
         default:
            return (super.createComponent(spec));
      }
   }

   private void updateDelimiters() {
      // Skipped while bindModel is setting the controls, since each setSelected can fire an action
      // event.
      if (updating)
         return;

      // Rebuilt from scratch on every change, so unchecking a box removes its character.
      delimiterSet.clear();
      if (commaCheck.isSelected())
         delimiterSet.add(',');
      if (tabCheck.isSelected())
         delimiterSet.add('\t');
      if (semicolonCheck.isSelected())
         delimiterSet.add(';');
      if (spaceCheck.isSelected())
         delimiterSet.add(' ');
      if (otherCheck.isSelected())
         delimiterSet.append(otherDelimiterField.getText());

      refreshPreview();
   }

   protected void initComponents() {
      super.initComponents();
      consecutiveCheck = findCheck(384);
      qualifierBox = findCombo(386);
      tabCheck = findCheck(377);
      semicolonCheck = findCheck(378);
      commaCheck = findCheck(379);
      spaceCheck = findCheck(333);
      otherCheck = findCheck(381);
      otherDelimiterField = findField(382);
   }

   protected void bindModel(ModelContext context) throws Throwable {
      this.context = (DataSourceContext)context;
      updating = true;
      wizard.setPreviewBook(this.context.getPrimaryBook());
      this.context.getPrimaryBook().setShowColHeading(false);
      this.context.getPrimaryBook().setAllowSelections(false);
      DelimitedText handler = (DelimitedText)this.context.getTextQuery().getDataHandler();
      // Only on the first bind; later binds keep the set built from the user's earlier choices.
      if (delimiterSet == null) {
         delimiterSet = new CharSet(handler.getDelimiters());
      }
      tabCheck.setSelected(delimiterSet.contains('\t'));
      semicolonCheck.setSelected(delimiterSet.contains(';'));
      commaCheck.setSelected(delimiterSet.contains(','));
      spaceCheck.setSelected(delimiterSet.contains(' '));
      consecutiveCheck.setSelected(handler.isTreatConsecutiveDelimitersAsOne());
      // The characters left after removing the four standard delimiters go into the other field,
      // so delimiters ",|" check the comma box and put "|" in the field.
      CharSet other = new CharSet(delimiterSet.toString());
      other.remove('\t');
      other.remove(';');
      other.remove(' ');
      other.remove(',');
      if (other.isEmpty()) {
         otherCheck.setSelected(false);
      }
      else {
         otherDelimiterField.setText(other.toString());
         otherCheck.setSelected(true);
      }
      // -1 marks "not yet read". A double quote maps to index 0, a single quote to 1, and anything
      // else to 2.
      if (qualifierIndex == -1) {
         char qualifier = handler.getTextQualifier();
         if (qualifier == '\"')
            qualifierIndex = 0;
         else if (qualifier == '\'')
            qualifierIndex = 1;
         else
            qualifierIndex = 2;
      }
      qualifierBox.setSelectedIndex(qualifierIndex);

      // Load errors are shown rather than thrown, and endLoad runs on every path.
      beginLoad();
      try {
         loadSample();
      }
      catch (Throwable t) {
         showError(t);
      }
      finally {
         endLoad();
      }
      updating = false;
      // With updating cleared, this builds the set once from the final control states and
      // refreshes the preview.
      updateDelimiters();
   }

   public boolean prepareNext() throws Throwable {
      if (!prepareWorkbook())
         return (false);
      context.configure(true, true, true, true);
      context.setStage(1);
      return (true);
   }

   public boolean commitChanges() throws Throwable {
      if (!applySettings())
         return (false);
      // Modes 7 and 3 pass false as the third configure flag; every other mode passes true.
      if ((wizard.getMode() != 7) && (wizard.getMode() != 3)) {
         context.configure(true, true, true, true);
      }
      else {
         context.configure(true, true, false, true);
      }
      context.getAttachedBook().attach(context.getPrimaryBook());
      wizard.setPreviewBook(context.getAttachedBook());
      context.setStage(4);
      return (true);
   }

   private void loadSample() throws Throwable {
      // A read-only context gets no sample query, and refreshPreview makes the same check before
      // touching it.
      if (!context.isReadOnly()) {
         sampleQuery = createQuery(context, context.getPrimaryBook(), 2);
         refreshPreview();
      }
   }

   private void refreshPreview() {
      if (!context.isReadOnly()) {
         try {
            applyToHandler((DelimitedText)sampleQuery.getDataHandler());
            context.getPrimaryBook().getDataSourceCollection().refresh();
            // Shows columns up to the last filled one, never fewer than column 0.
            context.getPrimaryBook().setMaxCol(Math.max(context.getPrimaryBook().getLastCol(), 0));
         }
         catch (Throwable t) {
            showError(t);
         }
      }
   }

   protected boolean prepareWorkbook() throws Throwable {
      context.getPrimaryBook().initWorkbook();
      return (true);
   }

   private void applyToHandler(DelimitedText handler) throws Throwable {
      handler.setTreatConsecutiveDelimitersAsOne(consecutiveCheck.isSelected());
      qualifierIndex = qualifierBox.getSelectedIndex();
      // Index 0 gives a double quote, 1 a single quote, and any other index the zero character.
      char qualifier = 0;
      if (qualifierIndex == 0)
         qualifier = '\"';
      else if (qualifierIndex == 1)
         qualifier = '\'';
      handler.setTextQualifier(qualifier);
      handler.setDelimiters(delimiterSet.toString());
   }

   protected void resetDefaults() {
      // Turns on the "other" option and rebuilds, so the field's characters join the set.
      otherCheck.setSelected(true);
      updateDelimiters();
   }

   private JCheckBox consecutiveCheck;
   private JComboBox qualifierBox;
   private JCheckBox tabCheck, semicolonCheck, commaCheck, spaceCheck, otherCheck;
   private JTextField otherDelimiterField;
   /**
    * Null until the first bindModel; after that it carries the user's delimiters across rebinds.
    */
   private CharSet delimiterSet;
   private DataQuery sampleQuery;
   private boolean updating = false;
   /**
    * Combo index for the text qualifier; -1 until read from the handler.
    */
   private int qualifierIndex = -1;

}
