/*
 * Carries reader settings for text import and copies them to or from a Handler. The code page
 * applies to every handler. Delimiter, qualifier and consecutive-delimiter settings apply only to
 * DelimitedText, data positions only to PositionalText, and the start row to both. Fields that do
 * not apply to a handler's type are left as they were.
 */
package com.f1j.swing.spreadsheet;

import com.f1j.data.handler.DelimitedText;
import com.f1j.data.handler.Handler;
import com.f1j.data.handler.PositionalText;

class HandlerSettings {
   public short codePage;
   public boolean consecutiveDelimitersAsOne;
   public String delimiters;
   public char textQualifier;
   public int startRow;
   public int[] dataPositions;


   public void applyTo(Handler handler) {
      handler.setCodePage(codePage);
      if(handler instanceof DelimitedText) {
         DelimitedText delimitedReader = (DelimitedText) handler;
         delimitedReader.setTreatConsecutiveDelimitersAsOne(consecutiveDelimitersAsOne);
         delimitedReader.setDelimiters(delimiters);
         delimitedReader.setTextQualifier(textQualifier);
         delimitedReader.setStartRow(startRow);
         return;
      }

      if(handler instanceof PositionalText) {
         PositionalText positionalReader = (PositionalText) handler;
         // A null array leaves the reader's existing positions in place.
         if(dataPositions != null) {
            positionalReader.setDataPositions(dataPositions);
         }

         positionalReader.setStartRow(startRow);
         return;
      }
   }

   public void readFrom(Handler handler) {
      // The getter's value is narrowed to short to fit the codePage field.
      codePage = (short) handler.getCodePage();
      if(handler instanceof DelimitedText) {
         DelimitedText delimited = (DelimitedText) handler;
         consecutiveDelimitersAsOne = delimited.isTreatConsecutiveDelimitersAsOne();
         delimiters = delimited.getDelimiters();
         textQualifier = delimited.getTextQualifier();
         startRow = delimited.getStartRow();
         return;
      }
      if(handler instanceof PositionalText) {
         PositionalText positional = (PositionalText) handler;
         dataPositions = positional.getDataPositions();
         startRow = positional.getStartRow();
      }
   }
}
