/*
 * Holds the book, sheet, result formula and row and column offsets a parse works against;
 * setContext sets them together, and relative references are shifted by the offsets.
 */
package com.f1j.calc;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.SheetImpl;

class ParserBase extends Base {
   void setContext(BookImpl book, SheetImpl sheet, ParsedFormula result, int rowOffset, int colOffset) {
      this.book = book;
      this.sheet = sheet;
      this.result = result;
      this.resultHolder = result != null?result.holder:null;
      this.rowOffset = rowOffset;
      this.colOffset = colOffset;
   }

   BookImpl book;
   SheetImpl sheet;
   ParsedFormula result;
   ResultHolder resultHolder;
   int rowOffset;
   int colOffset;
}
