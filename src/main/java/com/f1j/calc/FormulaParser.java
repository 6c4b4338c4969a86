/*
 * Turns formula text into the calc engine's token stream by recursive descent. parseFormula resets
 * the per-formula state. parseToken reads one token at a time into currentToken, and
 * parseWithPrecedence, emitToken and parseFunction consume those tokens and call the engine's add
 * methods with operands before their operators. Token codes 32–63, 64–95 and 96–127 are bands of
 * the same base token with different classes: mapTokenCode picks the band from the
 * function-argument and array state, and emitToken folds it back. The input position, current
 * function, rule and reference data all live in fields, so one parser handles one formula at a
 * time, and every syntax error ends in setError's exception.
 */
package com.f1j.calc;

import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetImpl;
import com.f1j.spreadsheet.DefinedName;
import com.f1j.spreadsheet.CellRefParser;
import com.f1j.spreadsheet.CellRange;
import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.WeightTableBase;
import com.f1j.util.CellGrid;
import com.f1j.util.CharTableEntry;
import com.f1j.util.ValueHolder;
import com.f1j.util.StringParser;
import com.f1j.util.TextBuffer;
import com.f1j.util.LocalizedString;

class FormulaParser extends ParserBase {
   /**
    * Each parser gets its own reader, reference parser and scratch holders, and weightTable is the
    * reader's own table, so weights computed here compare directly with input.weights.
    */
   FormulaParser(CalcEngine calcengine) {
      this.engine = calcengine;
      this.cellRef = new CellRange();
      this.input = new StringParser(this.engine.context);
      this.weightTable = this.input.weightTable;
      this.tempBuffer = new TextBuffer();
      this.numberHolder = new ValueHolder();
      this.refParser = new CellRefParser();
   }

   /**
    * Tries each sheet name of the book, in sheet order, at the reader's position; null sheet slots
    * are skipped and null is returned with the position unchanged when none fits.
    */
   Sheet findSheet(BookImpl book, StringParser parser) {
      for(int index = 0; index < book.getSheetCount(); ++index) {
         Sheet sheet = book.getSheet(index);
         if (sheet != null) {
            int start = parser.pos;
            if (parser.matchText(sheet.getName())) {
               // A name counts only when followed by end of input or ':' (char 58). Otherwise it
               // was just the start of longer text, so the position is restored and later sheets
               // are still tried.
               char next = parser.pos < parser.end?parser.chars[parser.pos]:0;
               switch(next) {
               case 0:
               case 58:
                  return sheet;
               default:
                  parser.pos = start;
               }
            }
         }
      }

      return null;
   }

   /**
    * Reads an optional bracketed book name and then a sheet or sheet range, leaving the range in
    * firstSheetIndex and lastSheetIndex; it returns null when any part fails to resolve.
    */
   BookImpl parseBookRef(StringParser parser) {
      BookImpl book = super.book;
      int start = parser.pos;
      short weight = parser.pos < parser.end?parser.weights[parser.pos]:0;
      // Weight 91 opens a book name that runs to the next weight 93; the bracket contents are
      // looked up among the engine's books and the reader moves past the close.
      if(weight == 91) {
         ++parser.pos;
         int close;
         if((close = parser.indexOf((short)93)) < 0) {
            return null;
         }

         StringParser bookName = this.engine.context.getStringParser(parser.chars, parser.pos, close);
         book = this.engine.books.findBook(bookName);
         this.engine.context.release(bookName);
         if(book == null) {
            return null;
         }

         parser.pos = close + 1;
      }

      Sheet firstSheet;
      if((firstSheet = this.findSheet(book, parser)) == null) {
         BookImpl found;
         // With no sheet matched, the whole text may still name a book, but only if nothing was
         // consumed, so a bracketed book followed by an unknown sheet fails; -2 in both indices
         // marks a book-level reference.
         if(parser.pos != start || (found = this.engine.books.findBook(parser)) == null) {
            return null;
         }

         this.lastSheetIndex = this.firstSheetIndex = -2;
         return found;
      } else {
         Sheet lastSheet = firstSheet;
         // findSheet returns only at end of input or on ':', so any remaining character is that
         // separator; it is skipped and the rest must name the last sheet of the range.
         if(parser.pos < parser.end) {
            ++parser.pos;
            if((lastSheet = this.findSheet(book, parser)) == null) {
               return null;
            }
         }

         this.firstSheetIndex = firstSheet.getSheetNumber();
         this.lastSheetIndex = lastSheet.getSheetNumber();
         // The pair is put in ascending order, so sheets numbered 4 and 1 written in that order
         // give first 1 and last 4.
         if(this.firstSheetIndex > this.lastSheetIndex) {
            int swap = this.firstSheetIndex;
            this.firstSheetIndex = this.lastSheetIndex;
            this.lastSheetIndex = swap;
         }

         return book;
      }
   }

   /**
    * Only codes 64–95 are changed: adding 32 moves a code into the 96–127 band and subtracting 32
    * into the 32–63 band, chosen from the surrounding lastToken, refClass and current function.
    * Codes outside that range pass through unchanged.
    */
   short mapTokenCode(FunctionInfo function, short tokenCode) {
      if(tokenCode >= 64 && tokenCode < 96) {
         boolean isFunction = tokenCode == 65 || tokenCode == 66;
         if(this.arrayMode || this.inArrayContext) {
            if(isFunction && this.currentFunc.mode != 2 && (this.arrayFlag || this.lastToken == 96 && (this.currentFunc.returnType == 96 || this.currentFunc.returnType == 79)) || !isFunction && (this.refClass == 2 || this.lastToken == 96 || tokenCode == 64 && this.refClass == 1 || this.suppressRef)) {
               tokenCode -= -32;
            } else if(this.lastToken == 32 && (!isFunction || isFunction && this.currentFunc.mode == 2) && (this.refClass == 0 && tokenCode != 64 || this.refClass == 1)) {
               tokenCode = (short)(tokenCode - 32);
            }
         } else if(this.lastToken == 96 && (!isFunction || this.currentFunc.returnType == 96)) {
            tokenCode -= -32;
         } else if(this.lastToken == 32 && (!isFunction || this.currentFunc.returnType == 32)) {
            // Subtracting 32 from 64 gives 32, which is not used as a result; the code becomes 96
            // when refClass is nonzero and stays 64 otherwise.
            if((tokenCode = (short)(tokenCode - 32)) == 32) {
               tokenCode = (short)(this.refClass != 0?96:64);
            }
         } else if(this.lastToken == 64 && !isFunction && this.refClass == 2) {
            tokenCode -= -32;
         } else if(tokenCode == 64 && !isFunction && this.refClass != 0) {
            tokenCode = 96;
         }
      }

      return tokenCode;
   }

   /**
    * Class argument passed with every token this parser gives the engine; here it is always 0.
    */
   int getBaseClass() {
      return 0;
   }

   // Collects an optionally quoted book/sheet prefix up to '!' and parses the reference after it.
   boolean tryParseExternalRef() {
      // Only called by parseToken after it has seen a nonzero weight, so input.pos is below
      // input.end when the first weight is read.
      boolean found = false;
      boolean quoted = false;
      int start = this.input.pos;
      if(this.input.weights[this.input.pos] == 39) {
         ++this.input.pos;
         quoted = true;
      }

      boolean inQuotes = quoted;
      this.tempBuffer.clear();

      while(true) {
         short weight = this.input.pos < this.input.end?this.input.weights[this.input.pos++]:0;
         // Inside quotes two quote weights in a row put one quote character into the prefix, so a
         // doubled quote inside a quoted name yields a single quote.
         if(inQuotes && weight == 39) {
            weight = this.input.pos < this.input.end?this.input.weights[this.input.pos++]:0;
            if(weight == 39) {
               TextBuffer buffer = this.tempBuffer;
               buffer.grow(1);
               buffer.chars[buffer.length++] = '\'';
               continue;
            }

            // A closing quote must be followed directly by weight 33, the '!' separator; anything
            // else ends the scan and the position is restored below.
            if(weight != 33) {
               break;
            }

            inQuotes = false;
         }

         if(!inQuotes) {
            // At '!' the collected prefix is parsed on its own reader as book and sheets, and the
            // reader is released before anything else runs.
            if(weight == 33) {
               StringParser prefix = this.engine.context.getStringParser(this.tempBuffer);
               BookImpl book = this.parseBookRef(prefix);
               this.engine.context.release(prefix);
               if(book != null) {
                  this.refInfo = this.engine.getRefInfo(book, this.firstSheetIndex, this.lastSheetIndex, super.book);
                  // After the prefix a cell or area reference is tried first, and only if that
                  // fails a defined name in the named book.
                  found = this.tryParseRef(true) || this.tryParseNamedRef(book, this.refInfo.target);
               }
               break;
            }

            // Unquoted prefixes accept symbol characters and weights 46, 58, 91 and 93; any other
            // weight means this text is not a sheet-qualified reference.
            if(!this.weightTable.isSymbol(weight) && weight != 46 && weight != 58 && weight != 91 && weight != 93) {
               break;
            }
         }

         if(weight == 0) {
            break;
         }

         int index = this.input.pos - 1;
         char ch = index >= 0 && index < this.input.end?this.input.chars[index]:'\0';
         TextBuffer buffer = this.tempBuffer;
         buffer.grow(1);
         buffer.chars[buffer.length++] = ch;
      }

      // On failure the reader goes back to where the prefix began, so the caller can try the next
      // operand form from the same spot.
      if(!found) {
         this.input.pos = start;
      }

      return found;
   }

   /**
    * Looks up a built-in function name that starts at the reader. names and functions are parallel
    * arrays, and the scan relies on names being ordered by first weight: it skips to the first
    * entry whose first weight is not lower, then tries only entries with the same first weight.
    */
   boolean tryParseName() {
      short weight = this.input.pos < this.input.end?this.input.weights[this.input.pos]:0;
      LocalizedString[] names = this.tables.names;
      FunctionInfo[] functions = this.tables.functions;

      for(int index = 0; index < names.length; ++index) {
         if(weight <= names[index].weights[0]) {
            for(; index < names.length; ++index) {
               if(weight != names[index].weights[0]) {
                  return false;
               }

               if(this.matchFunction(functions[index], names[index])) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Compares the rest of the name from its second weight on, since tryParseName already matched
    * the first. On a full match, blanks may come between the name and an opening weight 40, which
    * makes it a call token of 65, or 66 for variable arguments.
    */
   boolean matchFunction(FunctionInfo function, LocalizedString name) {
      int length = 1;

      while(true) {
         int position = length + this.input.pos;
         short weight = position >= 0 && position < this.input.end?this.input.weights[position]:0;
         if(length == name.weights.length) {
            // Taken from the character right after the name, before blanks are skipped, so a name
            // that is only the start of a longer identifier is refused unless a call follows.
            boolean letterOrDigit = this.weightTable.isLetterOrDigit(weight);

            while(this.input.isBlankAt(length)) {
               ++length;
            }

            int next = length + this.input.pos;
            if((next >= 0 && next < this.input.end?this.input.weights[next]:0) == 40) {
               this.currentFunc = function;
               this.currentToken = (short)(function.variableArgs?66:65);
               this.input.pos += length;
               return true;
            }

            if(letterOrDigit) {
               return false;
            }

            // Functions with index 34 and 35 written without a call become holder type 3 constants
            // 1 and 0, emitted as token 29.
            if(function.index == 34) {
               this.numberHolder.type = 3;
               this.numberHolder.number = 1.0D;
               this.currentToken = 29;
               this.input.pos += length;
               return true;
            }

            if(function.index == 35) {
               this.numberHolder.type = 3;
               this.numberHolder.number = 0.0D;
               this.currentToken = 29;
               this.input.pos += length;
               return true;
            }

            return false;
         }

         if(name.weights[length] != weight) {
            return false;
         }

         ++length;
      }
   }

   /**
    * Reads an identifier of at most 255 characters and looks it up as a defined name in book. It
    * sets currentToken to 67 for a local name or 89 when externalName is given, and if a call
    * follows it handles the name as a function call.
    */
   boolean tryParseNamedRef(BookImpl book, ExternalName externalName) {
      boolean found = false;
      int length = 0;
      short weight = this.input.pos < this.input.end?this.input.weights[this.input.pos]:0;
      if(weight == 95 || weight == 92 || this.weightTable.isLetter(weight)) {
         do {
            ++length;
            int position = length + this.input.pos;
            short next = position >= 0 && position < this.input.end?this.input.weights[position]:0;
            // Besides letters and digits, weights 95, 46, 92 and 63 continue a name, and so does a
            // weight above 255 whose compare weight has bit 536870912 set.
            if(!this.weightTable.isLetterOrDigit(next) && next != 95 && next != 46 && next != 92 && next != 63 && (next <= 255 || (this.weightTable.getCompareWeight((char)next) & 536870912) == 0)) {
               break;
            }
         } while(length < 255);
      }

      if(length != 0) {
         String nameText = new String(this.input.chars, this.input.pos, length);
         SheetImpl scope = this.sheet;
         if(externalName == null && this.resolveNames) {
            this.refInfo = this.engine.getRefInfo(book, -2, -2, super.book);
            externalName = this.refInfo.target;
         }

         // An external reference with exactly one sheet looks the name up in that sheet's scope; a
         // sheet range or a book-level prefix (-2) searches with a null scope.
         if(externalName != null) {
            if(this.firstSheetIndex >= 0 && this.firstSheetIndex == this.lastSheetIndex) {
               scope = externalName.book.sheets[this.firstSheetIndex];
            } else {
               scope = null;
            }
         }

         this.resolvedName = book.findName(nameText, scope);
         // When createMissingSheet is set an unknown name is defined in the book and looked up
         // again; if defining throws, resolvedName stays null and the text is not taken as a name.
         if(this.resolvedName == null && this.createMissingSheet) {
            try {
               Group group = book.getGroup();
               book.defineName(null, null, 0, 0, nameText, null, Locale.s_localeInfoFactory.getBasicLocaleInfo(group, 536870912, 536870912));
               this.resolvedName = book.findName(nameText, scope);
            } catch (F1Exception e) {
            }
         }

         if(this.resolvedName != null) {
            this.input.pos += length;
            if(externalName != null) {
               DefinedName definedName = this.resolvedName;
               // A name in another book is kept as an ExternalRef and resolvedName is cleared, so
               // emitReference gets the external form; a name in the parser's own book keeps
               // resolvedName.
               if(externalName.book == super.book) {
                  this.externalRef = null;
               } else {
                  this.externalRef = externalName.findExternalRef(book.getGroup(), nameText, scope == null?-1:scope.getSheetNumber());
                  this.resolvedName = null;
               }

               // A name with no definition is referred to at book level, so sheet bounds from the
               // prefix are dropped from refInfo.
               if(definedName.definition == null && (this.refInfo.firstSheet != -2 || this.refInfo.lastSheet != -2)) {
                  this.refInfo = this.engine.getRefInfo(externalName.book, -2, -2, super.book);
               }

               this.currentToken = 89;
            } else {
               this.currentToken = 67;
            }

            found = true;
            while(this.input.pos < this.input.end) {
               char ch = this.input.chars[this.input.pos];
               if(ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n' && ch != '\u3000') {
                  break;
               }

               ++this.input.pos;
            }

            short next = this.input.pos < this.input.end?this.input.weights[this.input.pos]:0;
            // A name followed by an opening weight 40 becomes a call. An unknown function uses
            // entry 255 and emits the name token first; a known one is emitted as token 57 against
            // the book that findExternalBook returns. In both cases the token turns into 34, which
            // emitToken sends to parseFunction.
            if(next == 40) {
               if(externalName != null) {
                  found = false;
               } else if((this.currentFunc = FunctionInfo.lookup(this.tables, nameText, this.engine.context)) == null) {
                  this.currentFunc = FunctionInfo.byIndex[255];
                  this.emitReference(false);
               } else {
                  this.currentToken = 57;
                  this.refInfo = this.engine.getRefInfoFor(this.engine.findExternalBook(null, true, "", super.book), -2, -2);
                  this.externalRef = this.refInfo.target.findExternalRef(book.getGroup(), nameText, -1);
                  this.resolvedName = null;
                  this.emitReference(true);
               }

               this.currentToken = 34;
            }

            return found;
         }
      }

      return found;
   }

   /**
    * Walks the ParseRule list and takes the first rule whose whole text matches at the reader.
    * Mode 0 accepts only prefix rules and any other mode only non-prefix ones; on failure
    * currentRule is left null.
    */
   boolean tryParseKeyword(short mode) {
      for(this.currentRule = ParseRule.first; this.currentRule != null; this.currentRule = this.currentRule.next) {
         char[] text = this.currentRule.text;

         int length;
         for(length = 0; length != text.length; ++length) {
            short ruleWeight = this.weightTable.getParseWeight(text[length]);
            int position = length + this.input.pos;
            if(ruleWeight != (position >= 0 && position < this.input.end?this.input.weights[position]:0)) {
               break;
            }
         }

         boolean accepted;
         if(mode == 0) {
            accepted = this.currentRule.prefix;
         } else {
            accepted = !this.currentRule.prefix;
         }

         if(length == text.length && accepted) {
            this.input.pos += length;
            this.currentToken = 260;
            return true;
         }
      }

      return false;
   }

   /**
    * Reads the operand after an operator; getting a closing parenthesis or a separator instead
    * means the operand is missing.
    */
   void parseExpression() throws F1Exception {
      this.parseToken((short)0);
      if(this.currentToken == 258 || this.currentToken == 259) {
         this.setError((short)1);
      }

   }

   /**
    * Reads one token into currentToken and advances the reader. Mode 0 reads an operand and mode 1
    * reads what may follow one: an operator, a close, a separator or the end, which is token 265.
    * It returns false at end of input or on error.
    */
   boolean parseToken(short mode) throws F1Exception {
      FunctionInfo function = this.currentFunc;
      boolean parsed = true;
      int start = this.input.pos;
      boolean leadingSpace = false;
      // In mode 1 one leading weight-32 character is consumed and remembered; if no other operator
      // follows, that character is itself taken as the operator of rule 15, and the reader is
      // reset to just after it.
      if(mode == 1) {
         short first = this.input.weights[this.input.pos];
         if(first == 32) {
            ++this.input.pos;
            leadingSpace = true;
         }
      }

      while(this.input.pos < this.input.end) {
         char ch = this.input.chars[this.input.pos];
         if(ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n' && ch != '\u3000') {
            break;
         }

         ++this.input.pos;
      }

      short weight = this.input.pos < this.input.end?this.input.weights[this.input.pos]:0;
      // Numbers are read only in operand position, using weight 48 and the locale's decimal
      // separator, and become holder type 1 with token 31.
      if(mode == 0 && this.input.parseNumber((short)48, this.localeInfo.m_ctDecimalSeparator.weight, false)) {
         this.numberHolder.type = 1;
         this.numberHolder.number = this.input.value;
         this.currentToken = 31;
      } else if(weight == this.listSeparator.weight && this.parenDepth != 0) {
         this.currentToken = 259;
         ++this.input.pos;
      } else if(weight == 123) {
         this.currentToken = 264;
         ++this.input.pos;
      } else if(weight == 40) {
         if(leadingSpace) {
            this.currentToken = 260;
            this.currentRule = ParseRule.forCode((short)15);
            this.input.pos = start + 1;
         } else {
            this.currentToken = 257;
            ++this.input.pos;
         }
      } else if(weight == 41) {
         this.currentToken = 258;
         ++this.input.pos;
      } else if(weight == 34) {
         // string literal; a doubled quote stands for one quote
         ++this.input.pos;
         TextBuffer text = this.numberHolder.setTextWithCapacity(0);

         while(true) {
            short next;
            // Reaching end of input inside a string, or a string longer than 255 characters,
            // resets the reader and raises error 5 or 6.
            if((next = this.input.pos < this.input.end?this.input.weights[this.input.pos++]:0) == 0) {
               this.input.pos = start;
               this.setError((short)5);
            } else if(next == 34) {
               next = this.input.pos < this.input.end?this.input.weights[this.input.pos]:0;
               // A quote not followed by a second quote ends the string as token 23; a doubled
               // quote skips the second and appends it, so a""b gives a"b.
               if(next != 34) {
                  this.currentToken = 23;
                  break;
               }

               ++this.input.pos;
            } else if(text.length > 255) {
               this.input.pos = start;
               this.setError((short)6);
            }

            int index = this.input.pos - 1;
            char ch = index >= 0 && index < this.input.end?this.input.chars[index]:'\0';
            text.grow(1);
            text.chars[text.length++] = ch;
         }
      } else if(weight == 0) {
         parsed = false;
         this.currentToken = 265;
      } else if(this.weightTable.isLetter(weight) || !this.tryParseKeyword(mode)) {
         if(mode == 0) {
            if(!this.tryParseName() && !this.tryParseExternalRef() && !this.tryParseRef(false) && !this.tryParseNamedRef(super.book, null)) {
               if(this.numberHolder.parseIndex(this.input)) {
                  this.currentToken = 28;
               } else {
                  this.input.pos = start;
                  this.setError((short)1);
                  parsed = false;
                  this.currentToken = 265;
               }
            }
         } else if(leadingSpace) {
            this.currentToken = 260;
            this.currentRule = ParseRule.forCode((short)15);
            this.input.pos = start + 1;
         } else {
            this.input.pos = start;
            this.setError((short)1);
            parsed = false;
            this.currentToken = 265;
         }
      }

      // Every token, including 257 and above which mapTokenCode leaves alone, passes through the
      // class mapping before the caller sees it.
      this.currentToken = this.mapTokenCode(function, this.currentToken);
      return parsed;
   }

   private ParsedFormula takeResult() {
      return this.engine.getFormula();
   }

   /**
    * Parses a cell or area reference at the reader into cellRef, setting currentToken to 68 or 69
    * for a plain reference and 90 or 91 for an external one.
    */
   boolean tryParseRef(boolean external) {
      boolean found = false;
      if(this.refParser.parse(this.input, this.cellRef, true)) {
         // In array context a reference without a sheet prefix is made an external reference to
         // the parser's own sheet.
         if(!external && this.inArrayContext && super.sheet != null) {
            int sheetNumber = super.sheet.getSheetNumber();
            this.refInfo = this.engine.getRefInfo(super.book, sheetNumber, sheetNumber, super.book);
            external = true;
         }

         this.currentToken = (short)(external?90:68);
         if(this.refParser.isRow1Relative()) {
            // Relative parts are stored as offsets from the formula's cell, wrapped to 30 bits for
            // rows and 15 for columns; row 2 with rowOffset 5 gives -3 & 1073741823 = 1073741821.
            this.cellRef.row1 = this.cellRef.row1 - super.rowOffset & 1073741823;
         }

         if(this.refParser.isCol1Relative()) {
            this.cellRef.col1 = this.cellRef.col1 - super.colOffset & 32767;
         }

         if(this.refParser.isArea()) {
            this.currentToken = (short)(external?91:69);
            if(this.refParser.isRow2Relative()) {
               this.cellRef.row2 = this.cellRef.row2 - super.rowOffset & 1073741823;
            }

            if(this.refParser.isCol2Relative()) {
               this.cellRef.col2 = this.cellRef.col2 - super.colOffset & 32767;
            }
         }

         found = true;
      }

      return found;
   }

   /**
    * Parses one whole formula and returns the engine's result; the engine is told whether this is
    * an array formula before any token is added. Any failure, including text left after a complete
    * expression, ends in F1Exception with code 4, and errorCode keeps the first specific code.
    */
   ParsedFormula parseFormula(StringParser source, boolean arrayContext, boolean array, boolean finish, BasicLocaleInfo locale) throws F1Exception {
      this.engine.beginFormula(array);
      this.errorCode = 0;
      this.input.reset(source);
      this.inArrayContext = arrayContext;
      // The starting class matches mapTokenCode's bands: array context starts at 32 with refClass
      // 1, otherwise at 64 with refClass 0.
      this.lastToken = arrayContext?(short)32:(short)64;
      this.suppressRef = false;
      this.arrayMode = array;
      this.arrayFlag = arrayContext;
      this.refClass = arrayContext?1:0;
      this.localeInfo = locale;
      int lcidFormat;
      // When the top four bits of m_lcidFormat are anything but 0x2, 0x4 or 0x6, the locale's own
      // separators are used; for those three values ',' separates list items and array columns and
      // ';' array rows.
      if(((lcidFormat = this.localeInfo.m_lcidFormat) & -268435456) != 536870912 && (lcidFormat & -268435456) != 1073741824 && (lcidFormat & -268435456) != 1610612736) {
         this.listSeparator = this.localeInfo.m_ctListSeparator;
         this.arrayColSeparator = this.localeInfo.m_ctArrayColSeparator;
         this.arrayRowSeparator = this.localeInfo.m_ctArrayRowSeparator;
      } else {
         this.listSeparator = this.arrayColSeparator = new CharTableEntry(this.engine.context, locale.m_lcidUI, ',');
         this.arrayRowSeparator = new CharTableEntry(this.engine.context, locale.m_lcidUI, ';');
      }

      this.tables = ParserTables.forLocale(this.engine.context, locale.m_lcidUI);
      this.parenDepth = 0;
      // The first operand is read before descending from the top level 9, and the whole input must
      // be used up, leaving token 265.
      if(this.parseToken((short)0)) {
         this.parseWithPrecedence(9);
         if(this.currentToken == 265) {
            if(finish) {
               this.engine.finishFormula();
            }

            return this.takeResult();
         }
      }

      throw new F1Exception((short)4);
   }

   /**
    * Emits the current operand to the engine and then reads the following token in operator
    * position.
    */
   void emitToken() throws F1Exception {
      boolean readNext = true;
      short tokenCode;
      // Codes in the 64–95 band lose 32 and 96–127 lose 64, so 68 and 100 both fall to 36 and emit
      // a cell reference.
      if(this.currentToken < 257) {
         tokenCode = this.currentToken;
         if(this.currentToken >= 64) {
            if(this.currentToken <= 95) {
               tokenCode = (short)(this.currentToken - 32);
            } else if(this.currentToken <= 127) {
               tokenCode = (short)(this.currentToken - 64);
            }
         }
      } else {
         tokenCode = this.currentToken;
      }

      tokenSwitch:
      switch(tokenCode) {
      case 23:
      case 28:
      case 29:
      case 31:
         this.engine.addConstant(this.numberHolder, this.getBaseClass());
         this.resultClass = 64;
         break;
      case 33:
      case 34:
         this.parseFunction();
         break;
      case 35:
         this.emitReference(false);
         this.resultClass = 32;
         break;
      case 36:
         this.engine.addCellRef(this.cellRef.row1, this.cellRef.col1, this.refParser.isRow1Relative(), this.refParser.isCol1Relative(), this.currentToken, this.getBaseClass());
         this.resultClass = 32;
         break;
      case 37:
         this.engine.addAreaRef(this.cellRef.row1, this.cellRef.col1, this.cellRef.row2, this.cellRef.col2, this.refParser.isRow1Relative(), this.refParser.isCol1Relative(), this.refParser.isRow2Relative(), this.refParser.isCol2Relative(), this.currentToken, this.getBaseClass());
         this.resultClass = 32;
         break;
      case 57:
         this.emitReference(true);
         this.resultClass = 32;
         break;
      case 58:
         this.engine.addExternalCellRef(this.refInfo, this.cellRef.row1, this.cellRef.col1, this.refParser.isRow1Relative(), this.refParser.isCol1Relative(), this.currentToken, this.getBaseClass());
         this.resultClass = 32;
         break;
      case 59:
         this.engine.addExternalAreaRef(this.refInfo, this.cellRef.row1, this.cellRef.col1, this.cellRef.row2, this.cellRef.col2, this.refParser.isRow1Relative(), this.refParser.isCol1Relative(), this.refParser.isRow2Relative(), this.refParser.isCol2Relative(), this.currentToken, this.getBaseClass());
         this.resultClass = 32;
         break;
      case 257:
         int savedDepth = this.parenDepth;
         // Inside plain parentheses parenDepth is 0, so the list separator is read as an operator
         // and not as an argument break; the outer depth is restored after the close.
         this.parenDepth = 0;
         this.parseToken((short)0);
         // An immediate close means empty parentheses (error 1), and a missing close after the
         // expression gives error 2.
         if(this.currentToken == 258) {
            this.setError((short)1);
         }

         this.parseWithPrecedence(9);
         if(this.currentToken != 258) {
            this.setError((short)2);
         }

         this.engine.addParen();
         this.parenDepth = savedDepth;
         break;
      case 258:
      case 259:
         readNext = false;
         break;
      case 264:
         // array constant; every row must have as many columns as the first
         int row = 0;
         int width = 0;
         int column = 0;
         CellGrid grid = new CellGrid();

         while(true) {
            this.parseToken((short)0);
            switch(this.currentToken) {
            case 23:
            case 28:
            case 29:
            case 31:
               // The grid grows on demand as elements arrive, so its size always covers the
               // highest row and column written so far.
               if(row >= grid.getRowCount() || column >= grid.getColumnCount()) {
                  grid.resize(row + 1, column + 1);
               }

               grid.getCell(row, column).copyFrom(this.numberHolder);
               ++column;
               while(this.input.pos < this.input.end) {
                  char ch = this.input.chars[this.input.pos];
                  if(ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n' && ch != '\u3000') {
                     break;
                  }

                  ++this.input.pos;
               }

               // After each constant comes the column separator, the row separator or weight 125,
               // which ends the array; whitespace before the separator is skipped and any other
               // weight is error 1.
               short separator = this.input.pos < this.input.end?this.input.weights[this.input.pos++]:0;
               if(separator != this.arrayColSeparator.weight) {
                  if(separator != this.arrayRowSeparator.weight && separator != 125) {
                     this.setError((short)1);
                     continue;
                  }

                  // The first row fixes the width and later rows must match it; {1,2;3} fails
                  // because row 2 ends with column count 1 against width 2.
                  if(row++ == 0) {
                     width = column;
                  } else if(column != width) {
                     this.setError((short)1);
                  }

                  if(separator != 125) {
                     column = 0;
                     continue;
                  }

                  // The finished array gets its class from mapTokenCode with base 64, so it
                  // depends on the current function and array state.
                  this.engine.addArray(grid, true, this.mapTokenCode(this.currentFunc, (short)64), this.getBaseClass());
                  this.resultClass = 96;
                  break tokenSwitch;
               }

               continue;
            default:
               this.setError((short)1);
               return;
            }
         }
      default:
         this.setError((short)1);
      }

      // A close or separator is left in currentToken for the enclosing loop instead of being
      // replaced by the next token.
      if(readNext) {
         this.parseToken((short)1);
      }

   }

   /**
    * Parses the argument list of currentFunc up to the closing parenthesis and emits the call
    * after its arguments. Fields changed for each argument are restored afterwards, including
    * currentFunc, which nested calls overwrite.
    */
   void parseFunction() throws F1Exception {
      FunctionInfo function = this.currentFunc;
      boolean custom = function.index == 255;
      short index = function.index;
      short token = this.currentToken;
      int argCount = 0;
      ++this.parenDepth;
      short savedLastToken = this.lastToken;
      // The token after the function name must be an opening parenthesis, token 257; anything else
      // is error 3.
      if(!this.parseToken((short)0) || this.currentToken != 257) {
         this.setError((short)3);
      }

      while(true) {
         // Each argument is parsed with the class, value-only flag and array rules the function
         // declares for that position; argument numbers start at 1.
         this.lastToken = function.argClass(argCount + 1);
         this.suppressRef = function.isValueArg(argCount + 1);
         int savedRefClass = this.refClass;
         if(function.isArrayArg(argCount + 1)) {
            this.refClass = 1;
         } else if(this.refClass == 1) {
            this.refClass = 2;
         }

         boolean savedArrayFlag = this.arrayFlag;
         this.arrayFlag = this.inArrayContext || this.arrayMode && (this.arrayFlag || function.isArrayArg(argCount + 1));
         if(function.mode == 2) {
            this.refClass = 0;
            this.arrayFlag = false;
         }

         if(!this.parseToken((short)0)) {
            break;
         }

         // A close right after a separator counts as an empty last argument and emits the
         // missing-argument token 22; a close with no arguments at all is allowed only if minArgs
         // permits.
         if(this.currentToken == 258) {
            if(argCount != 0) {
               ++argCount;
               this.engine.addToken((short)22, this.getBaseClass(), 1);
            }

            if(!custom && argCount < function.minArgs) {
               break;
            }
         } else if(custom || argCount != function.maxArgs) {
            // A separator read in place of an argument is an empty argument and gets token 22, as
            // in f(a,,b), which yields three arguments with the middle one missing.
            if(this.currentToken != 259 || !custom && argCount + 1 >= function.maxArgs) {
               this.parseWithPrecedence(9);
            } else {
               this.engine.addToken((short)22, this.getBaseClass(), 1);
            }

            ++argCount;
            // Positions that require a reference fail with error 1 unless the argument's result
            // class is 32.
            if(function.requiresRef(argCount) && this.resultClass != 32) {
               this.setError((short)1);
            }
         } else {
            this.setError((short)2);
         }

         this.arrayFlag = savedArrayFlag;
         this.refClass = savedRefClass;
         // Functions with index 1 and 100 get a marker after each argument: addIfCondition or
         // addChooseIndex after the first, and addArgEnd after every later one.
         if(index == 1 || index == 100) {
            if(argCount != 1) {
               this.engine.addArgEnd();
            } else if(index == 1) {
               this.engine.addIfCondition();
            } else {
               this.engine.addChooseIndex();
            }
         }

         if(this.currentToken != 259) {
            break;
         }

         if(!custom && argCount == function.maxArgs) {
            this.setError((short)2);
         }
      }

      // Arity is checked against minArgs (error 7) and maxArgs (error 2) only for listed
      // functions; the 255 entry takes any count.
      if(!custom) {
         if(argCount < function.minArgs) {
            this.setError((short)7);
         } else if(argCount > function.maxArgs) {
            this.setError((short)2);
         }
      }

      if(this.currentToken != 258) {
         this.setError((short)2);
      }

      // Fixed-arity functions are emitted without a count; others carry the argument count, which
      // for the 255 entry is one higher because the name token emitted before the arguments also
      // counts.
      if(!custom && function.minArgs == function.maxArgs) {
         this.engine.addFunction((int)index, token, this.getBaseClass());
         this.resultClass = function.getClassCode();
      } else {
         if(custom) {
            ++argCount;
         }

         this.engine.addVarFunction(index, argCount, token, this.getBaseClass());
         this.resultClass = function.getClassCode();
      }

      this.lastToken = savedLastToken;
      this.suppressRef = false;
      --this.parenDepth;
      this.currentFunc = function;
   }

   /**
    * Recursive descent over precedence levels 9 down to 0, where level 0 is a single operand and
    * lower levels bind tighter. With rule A at level 3 and B at level 2, x A y B z emits x y z B
    * A. Repeated operators of one level loop, so they group from the left.
    */
   void parseWithPrecedence(int precedence) throws F1Exception {
      // A prefix operator of this level reads its operand, recurses at the same level so prefixes
      // may stack, and is emitted after its operand.
      if(this.currentToken == 260 && precedence == this.currentRule.precedence && this.currentRule.prefix) {
         ParseRule prefixRule = this.currentRule;
         this.parseExpression();
         this.parseWithPrecedence(precedence);
         this.emitState(prefixRule);
         this.resultClass = prefixRule.isReference?32:64;
      } else {
         if(precedence > 0) {
            this.parseWithPrecedence(precedence - 1);
         } else {
            int savedRefClass = this.refClass;
            // Operands of operators never use refClass 1; it becomes 2, while 0 stays 0, and the
            // saved value is restored after the operand.
            this.refClass = this.refClass == 0?0:2;
            this.emitToken();
            this.refClass = savedRefClass;
         }

         while(this.currentToken == 260 && precedence == this.currentRule.precedence) {
            ParseRule rule = this.currentRule;
            // A postfix operator is emitted at once, and the next token is read in operator
            // position so further operators can follow.
            if(rule.postfix) {
               this.emitState(rule);
               this.resultClass = rule.isReference?32:64;
               this.parseToken((short)1);
            } else {
               int savedRefClass = this.refClass;
               this.refClass = this.refClass == 0?0:2;
               this.parseExpression();
               if(precedence > 0) {
                  this.parseWithPrecedence(precedence - 1);
               } else {
                  this.emitToken();
               }

               this.refClass = savedRefClass;
               this.emitState(rule);
               this.resultClass = rule.isReference?32:64;
            }
         }
      }

   }

   /**
    * The external form carries refInfo and externalRef along with the name, which tryParseNamedRef
    * clears when the name lives in another book.
    */
   void emitReference(boolean external) {
      if(!external) {
         this.engine.addNameToken(new RefToken(this.resolvedName, this.currentToken, this.getBaseClass()), 1);
      } else {
         this.engine.addNameToken(new RefFormulaToken(this.refInfo, this.resolvedName, this.externalRef, this.currentToken, this.getBaseClass()), 1);
      }

   }

   void emitState(ParseRule rule) throws F1Exception {
      this.engine.addOperator(rule, this.getBaseClass());
   }

   /**
    * Keeps only the first error code, so the original cause survives nested failures, and always
    * throws F1Exception with code 4; code after a call never runs.
    */
   void setError(short code) throws F1Exception {
      if(this.errorCode == 0) {
         this.errorCode = code;
      }

      throw new F1Exception((short)4);
   }

   CalcEngine engine;
   /**
    * The most recent token, already passed through mapTokenCode; 257 and above are structural
    * codes such as opening and closing parentheses, argument separators, operators and end of
    * input.
    */
   short currentToken;
   ParseRule currentRule;
   int parenDepth;
   RefInfo refInfo;
   CellRange cellRef;
   DefinedName resolvedName;
   ExternalRef externalRef;
   FormulaParser parentParser;
   boolean resolveNames;
   boolean createMissingSheet;
   /**
    * First and last sheet numbers of the last sheet prefix read, with first <= last; -2 in both
    * means a book-level prefix.
    */
   int firstSheetIndex;
   int lastSheetIndex;
   StringParser input;
   WeightTableBase weightTable;
   ValueHolder numberHolder;
   TextBuffer tempBuffer;
   FunctionInfo currentFunc;
   boolean inArrayContext;
   boolean suppressRef;
   boolean arrayMode;
   /**
    * The class band (32, 64 or 96) expected at the current position, which mapTokenCode uses to
    * choose a token's band.
    */
   short lastToken;
   /**
    * First error code of the current formula; reset to 0 at the start of each parseFormula.
    */
   short errorCode;
   CellRefParser refParser;
   ParserTables tables;
   boolean arrayFlag;
   /**
    * 0 inside functions of mode 2 and outside array context, 1 for array arguments, 2 for operands
    * nested under those.
    */
   int refClass;
   BasicLocaleInfo localeInfo;
   CharTableEntry listSeparator;
   CharTableEntry arrayColSeparator;
   CharTableEntry arrayRowSeparator;
   /**
    * Class of the operand or expression just emitted: 32 for references, 64 for values, 96 for
    * array constants, or the function's class code.
    */
   int resultClass;
}
