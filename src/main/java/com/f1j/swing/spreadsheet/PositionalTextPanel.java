/*
 * Wizard page for fixed-width text import: the sample file is read in bleed mode into a
 * monospaced, read-only text pane, and a column ruler above it marks the break positions. Ruler
 * value changes are copied into the pane's ruler model. commitChanges writes the ruler positions
 * to the context's text query, copies them to the sample query, attaches the secondary book and
 * moves the wizard to stage 4.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.handler.PositionalText;
import com.f1j.data.query.DataQuery;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.BasicRulerUI;
import com.f1j.swing.tools.ColumnRuler;
import com.f1j.swing.tools.ModelContext;
import com.f1j.swing.tools.ScrollTextPane;
import com.f1j.util.Mapper;
import com.f1j.util.TextBuffer;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

class PositionalTextPanel extends DataPanelBase implements PropertyChangeListener {

   public PositionalTextPanel(DialogContext context) {
      super(context, 539);
   }

   protected boolean applySettings() throws Throwable {
      // A ruler with no values is stored as the single position 0, which is also the starting
      // value loadSample uses.
      if (ruler.getValues() != null)
         ((PositionalText)context.getTextQuery().getDataHandler()).setDataPositions(ruler.getValues());
      else
         ((PositionalText)context.getTextQuery().getDataHandler()).setDataPositions(new int[]{0});
      return (true);
   }

   protected void initComponents() {
      super.initComponents();
      previewScroll = findScroll(454);
      JTextArea textArea = previewScroll.getTextArea();
      wizard.getView().getBook().getGroup().getUILocale();
      // A fixed-width font keeps each character column under the ruler tick whose width is taken
      // from the pane.
      textArea.setFont(new Font("Monospaced", Font.PLAIN, 14));
      previewScroll.getTextArea().setLineWrap(false);
      previewScroll.getTextArea().setEditable(false);
      previewScroll.getTextArea().setEnabled(false);
      previewScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      previewScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      UIManager.put(Mapper.m_strMap[56], Mapper.m_strMap[57]);
      ruler = new ColumnRuler();
      ruler.setTickWidth(previewScroll.getTickWidth());
      ruler.addPropertyChangeListener(this);
      previewScroll.setRuler(ruler);
      ((BasicRulerUI)UIManager.getUI(ruler)).setScrollText(previewScroll);
      JBook previewBook = wizard.getJBook();
      ((DataSourceContext)wizard.getDataContext()).bindBook(previewBook);
   }

   protected void bindModel(ModelContext context) throws Throwable {
      this.context = (DataSourceContext)context;
      beginLoad();
      try {
         loadSample(this.context);
         previewScroll.getTextArea().setCaretPosition(0);
         // The ruler starts from the positions already stored on the context's handler, and the
         // caret reset before it scrolls the preview to the start.
         ruler.setValues(((PositionalText)this.context.getTextQuery().getDataHandler()).getDataPositions());
      }
      catch (FileNotFoundException fnfe) {
         showError(fnfe);
      }
      catch (IOException ioe) {
         showError(ioe);
      }
      finally {
         endLoad();
      }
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
      beginLoad();
      try {
         if ((wizard.getMode() != 7) && (wizard.getMode() != 3))
            context.configure(true, true, true, true);
         else
            context.configure(true, true, false, true);
         // sampleQuery exists only for a context that is not read-only, because loadSample skips
         // it otherwise.
         if (!context.isReadOnly()) {
            ((PositionalText)sampleQuery.getDataHandler()).setDataPositions(((PositionalText)context.getTextQuery().getDataHandler()).getDataPositions());
         }
         context.getAttachedBook().attach(context.getSecondaryBook());
         wizard.setPreviewBook(context.getAttachedBook());
      }
      finally {
         endLoad();
      }
      context.setStage(4);
      return (true);
   }

   public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName() == "value")
         previewScroll.getRulerModel().setPositions(ruler.getValues());
   }

   /**
    * Uses handler type 4 with one break at 0, so the refresh inside bleed mode gathers the unsplit
    * text for the pane. Bleed mode is switched off again so that later refreshes fill cells.
    */
   private void loadSample(DataSourceContext context) throws Throwable {
      if (!this.context.isReadOnly()) {
         sampleQuery = createQuery(this.context, this.context.getSecondaryBook(), 4);
         ((PositionalText)sampleQuery.getDataHandler()).setDataPositions(new int[]{0});
         new TextBuffer();
         // bleed mode collects the raw text shown above the ruler
         ((PositionalText)sampleQuery.getDataHandler()).setBleedMode(true);
         this.context.getSecondaryBook().getDataSourceCollection().refresh();
         previewScroll.setText(((PositionalText)sampleQuery.getDataHandler()).getBleedText().toString());
         ((PositionalText)sampleQuery.getDataHandler()).setBleedMode(false);
      }
   }

   protected boolean prepareWorkbook() throws Throwable {
      context.getAttachedBook().initWorkbook();
      return (true);
   }

   private ScrollTextPane previewScroll;
   private ColumnRuler ruler;
   private DataQuery sampleQuery;

}
