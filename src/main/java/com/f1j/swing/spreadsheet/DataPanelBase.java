/*
 * Base class for the data-source wizard pages, holding the shared dialog context and data-source
 * context and the helpers the concrete panels call. saveToPath writes the current data range's
 * XSLT document under the book's working directory, and validateAndSave calls it automatically for
 * context stages 10 to 14. createQuery builds or reuses a source, query and data range all named
 * "example" in a given book, so repeated calls share one set of objects. The read helpers turn
 * disabled or blank controls into null, so callers only need a null check.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataRange;
import com.f1j.data.DataRangeCollection;
import com.f1j.data.DataSourceCollection;
import com.f1j.data.XSLTDocument;
import com.f1j.data.handler.Text;
import com.f1j.data.query.DataQuery;
import com.f1j.data.source.Source;
import com.f1j.data.source.SourceImpl;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;
import com.f1j.swing.OptionDialogs;
import com.f1j.swing.tools.ModelContext;
import com.f1j.swing.tools.PanelBase;
import com.f1j.swing.tools.ScrollTextPane;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DataPanelBase extends PanelBase {

   public DataPanelBase(DialogContext context, int resource) {
      super(context, resource);
      wizard = context;
   }

   /**
    * A null path falls back to the name from the previous save, then to defaultFileName. An
    * existing file must be writable and the user must confirm overwriting it, otherwise this
    * returns false. The target gets the full path while the XSLT document keeps only the relative
    * name. Returns true whenever it gets past the confirmation.
    */
   public boolean saveToPath(String path) throws Throwable {
      boolean flag = true;
      if (path == null) {
         if (savedPath != null) {
            path = savedPath;
         }
         else {
            path = defaultFileName();
         }
      }
      String file = getWorkingDirectory() + path;
      File ff = new File(file);
      if (ff.exists()) {
         if (!ff.canWrite()) {
            throw new Throwable(getResources().formatMessage(789, file));
         }
         int r = OptionDialogs.showConfirmDialog(this, getResources().formatMessage(783, file), wizard.getView().getApplicationName(),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
         if (r != JOptionPane.YES_OPTION) {
            return false;
         }
      }
      else {
         // Opening and closing the stream creates an empty file, and an uncreatable path throws
         // here before any context state changes.
         FileOutputStream fos = new FileOutputStream(file);
         fos.close();
      }

      context.getTarget().setPath(file);
      DataRange dataRange = context.getDataRange();
      XSLTDocument xdoc = dataRange.getXSLTDocument();
      xdoc.setDocumentPath(path);
      dataRange.setCellFormattingMode((short)4);
      // A later call with a null path reuses this name instead of deriving a new one.
      savedPath = path;
      return flag;
   }

   protected Sheet getCurrentSheet() {
      return wizard.getView().getBook().getSheet(wizard.getView().getSheet());
   }

   protected DataRangeCollection getDataRanges2() {
      return getCurrentSheet().getDataRangeCollection();
   }

   /**
    * An XSLT document of source type 2 supplies its own file name with the directory removed by
    * File.getName. Otherwise the name comes from the book and range, so book "Sales.xls" with
    * range "Orders" gives "Sales.Orders.xsl", and an unnamed book gives "Orders.xsl".
    */
   protected String defaultFileName() {
      String file = null;
      DataRange dataRange = context.getDataRange();
      if (dataRange.hasFields()) {
         XSLTDocument xdoc = dataRange.getXSLTDocument();
         if ((xdoc != null) && (xdoc.getSourceType() == 2)) {
            file = xdoc.getDocumentPath();
            File ff = new File(file);
            file = ff.getName();
         }
      }
      if (file == null) {
         String bookName = ((BookImpl)context.getSourceBook().getBook()).getFileName();
         if (bookName == null) {
            file = dataRange.getName() + ".xsl";
         }
         else {
            int pos = bookName.lastIndexOf('.');
            if (pos >= 0) {
               bookName = bookName.substring(0, pos);
            }
            file = bookName + "." + dataRange.getName() + ".xsl";
         }
      }
      return file;
   }

   /**
    * Guarantees a trailing separator so that a file name can be appended directly; "/data" becomes
    * "/data/".
    */
   protected String getWorkingDirectory() {
      String dir = getWorkingPath2();
      String sep = System.getProperty("file.separator");
      if (!dir.endsWith(sep)) {
         dir = dir + sep;
      }
      return dir;
   }

   protected String readText(ScrollTextPane stp) {
      String value = null;
      if (stp.isEnabled()) {
         value = stp.getText();
         if (value != null) {
            value = value.trim();
            if (value.length() < 1) {
               value = null;
            }
         }
      }
      return value;
   }

   /**
    * For an editable combo the typed editor text wins, and an empty editor falls back to the
    * selected item before trimming.
    */
   protected String readComboText(JComboBox combo) {
      String value = null;
      if (combo.isEnabled()) {
         value = combo.isEditable() ? (String)combo.getEditor().getItem() : (String)combo.getSelectedItem();
         if ((value == null) || (value.length() < 1)) {
            value = (String)combo.getSelectedItem();
         }
         if (value != null) {
            value = value.trim();
            if (value.length() < 1) {
               value = null;
            }
         }
      }
      return value;
   }

   protected String readFieldText(JTextField field) {
      String value = null;
      if (field.isEnabled()) {
         value = field.getText();
         if (value != null) {
            value = value.trim();
            if (value.length() < 1) {
               value = null;
            }
         }
      }
      return value;
   }

   /**
    * When no working path is set, the user is prompted and the designer refreshed, then the path
    * is read again. An empty string is returned as null so callers test one value.
    */
   public String getWorkingPath2() {
      String path = ((BookImpl)context.getSourceBook().getBook()).getWorkingPath();
      if ((path == null) || (path.length() <= 0)) {
         OptionDialogs.showConfirmDialog(this, getMessage(781), getMessage(782), -1, -1);
         wizard.getView().getDesigner().refresh();
         path = ((BookImpl)context.getSourceBook().getBook()).getWorkingPath();
      }
      if ((path == null) || (path.length() <= 0)) {
         path = null;
      }
      return path;
   }

   protected void bindModel(ModelContext context) throws Throwable {
      this.context = (DataSourceContext)context;
   }

   /**
    * Clears the source, query and range on the wizard's data context so the next page starts
    * unbound.
    */
   public boolean resetContext() throws Throwable {
      super.resetContext();
      this.context = (DataSourceContext)wizard.getDataContext();
      context.setSource((Source)null);
      context.setQuery((DataQuery)null);
      context.setRange((DataRange)null);
      return true;
   }

   public boolean validateAndSave() throws Throwable {
      boolean valid = super.validateAndSave();
      if (valid && (context != null) && context.isActive() && (context.getStage() >= 10) && (context.getStage() < 15)) {
         String wdir = getWorkingPath2();
         // saveToPath is reached only when a working path exists, and the null argument makes it
         // choose the saved or default name.
         valid = (wdir != null) && saveToPath((String)null);
      }
      return valid;
   }

   protected DataQuery createQuery(DataSourceContext context, JBook book, int handlerType) throws Throwable {
      return createQuery(context, book, handlerType, true);
   }

   /**
    * A book other than the view first takes the view's working path, so relative file references
    * resolve the same way in both. Source kind 1 finds or creates a named query under the source
    * and binds both source and query fields; any other kind uses the source's default query and
    * points the file source at the view's book.
    */
   protected DataQuery createQuery(DataSourceContext context, JBook book, int handlerType, boolean sampleOnly) throws Throwable {
      if (!wizard.getView().equals(book)) {
         String wdir = ((BookImpl)wizard.getView().getBook()).getWorkingPath();
         ((BookImpl)book.getBook()).setWorkingPath(wdir);
      }
      DataSourceCollection sourceList = book.getDataSourceCollection();
      final String newName = "example";
      boolean created = true;
      Source source = sourceList.find(newName);
      if (source != null) {
         created = false;
      }
      if (source == null) {
         if (context.getSourceKind() == 1) {
            source = sourceList.factory(newName, 0);
         }
         else {
            source = sourceList.factory(newName, 2);
         }
      }
      DataQuery query;
      DataRange dataRange;
      if (context.getSourceKind() == 1) {
         if (created) {
            query = source.getDataQueryCollection().factory(newName);
         }
         else {
            query = source.getDataQueryCollection().find(newName);
         }
         context.bindTo(source, context.resolveColumns(context.getSourceFields()), false);
         context.bindTo(query, context.resolveColumns(context.getQueryFields()), false);
      }
      else {
         query = ((SourceImpl)source).createDefaultQuery(true);
         context.bindTo(source, context.resolveColumns(context.getSourceFields()), false);
         ((com.f1j.data.source.File)source).setBook((BookImpl)wizard.getView().getBook());
      }
      query.setDataHandlerType(handlerType);
      // The book lock is held only while the handler's code page is copied to the book group, and
      // finally releases it even when that copy throws.
      book.getLock();
      try {
         book.getBook().getGroup().setCodePage((short)((Text)query.getDataHandler()).getCodePage());
      }
      finally {
         book.releaseLock();
      }
      // Sample previews stop after 10 lines; TextImportPanel passes false to load every line when
      // counting rows.
      if (sampleOnly) {
         ((Text)query.getDataHandler()).setLineLimit(10);
      }
      // The range at row 0, column 0 of collection 0 is reused when present, so each call rebinds
      // the same "example" range to the new query.
      dataRange = book.getDataRangeCollection(0).find(newName);
      if (dataRange == null) {
         dataRange = book.getDataRangeCollection(0).factory(newName, 0, 0);
      }
      book.getDataRangeCollection(0).setDataQuery(dataRange, query);
      return query;
   }
      
   protected void applyOption(boolean b){
      context.setDisplayOption(b);
      getOptions().setDisplayOption(b);
   }
   
   /**
    * Sets the extended option, then the display option to the same value, on both the context and
    * the panel options.
    */
   protected void applyFullOption(boolean b) {
      context.setExtendedOption(b);
      getOptions().setExtendedOption(b);
      applyOption(b);	// Sync UI elements
   }

   /**
    * Last relative path written by saveToPath; null until the first successful save.
    */
   private String savedPath;
   protected DialogContext wizard;
   /**
    * Replaced by bindModel and resetContext; the subclasses read it for every query and stage
    * change.
    */
   protected DataSourceContext context;

}
