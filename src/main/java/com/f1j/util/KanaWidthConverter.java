/*
 * Reads characters one at a time from a char array and converts their width on the way, with mode
 * choosing the direction: 1 maps full-width forms to half-width, 2 maps half-width to full-width,
 * and 4 maps half- and full-width forms back to standard characters. Most mappings are lookups
 * into the static tables, indexed by the character minus the start of its range. Two static blocks
 * build the jamo and sign tables as reverse maps of fullKanaTable and symbolTable. setText or
 * setSource must be called before reading; pos then moves through chars up to limit, and
 * pendingChar holds a second output character when one input yields two.
 */
package com.f1j.util;

public class KanaWidthConverter extends Obj {

     //tables for converting between full width and half width characters
     protected static char[] kanaTable = ""
               .toCharArray();
     protected static char[] symbolTable = "".toCharArray();
     protected static char[] punctuationTable = "".toCharArray();
     protected static char[] jamoTable;
     protected static char[] halfKanaTable = ""
               .toCharArray();
     protected static char[] fullKanaTable = ""
               .toCharArray();
     protected static char[] signTable;
     protected static char[] arrowTable = "".toCharArray();
     protected static char[] dakutenTable = ""
               .toCharArray();
     protected static char[] voicingTable = ""
               .toCharArray();
     static{
          //create jamo table
          jamoTable = new char[52];
          // A zero slot marks a character with no reverse entry.
          for(int i = 0;i<jamoTable.length;i++)
               jamoTable[i] = 0;
          // For each fullKanaTable entry in 0x3131..0x3164, the entry's position plus 65440
          // (0xFFA0) is stored at value minus 12593 (0x3131), giving slots 0..51. Mode 2 indexes
          // fullKanaTable with c - 65440, so this table undoes that lookup.
          for(int i = 0;i<fullKanaTable.length;i++){
               char c = fullKanaTable[i];
               if((c > 0x3130) && (c < 0x3165))
                    jamoTable[c - 12593] = (char)(i + 65440);
          }
     }
     static{
          //create sign table
          signTable = new char[14];
          for(int i = 0;i<signTable.length;i++)
               signTable[i] = 0;
          // symbolTable is read at c - 65504 (0xFFE0), so each entry whose value is 0xA2..0xAF
          // gets its position plus 65504 stored at value - 162. This gives mode 2 a reverse lookup
          // for 14 characters.
          for(int i = 0;i<symbolTable.length;i++){
               char c = symbolTable[i];
               if((c > 0xA1) && (c < 0xB0))
                    signTable[c - 162] = (char)(i + 65504);
          }
     }


/**
 * chars is the source, limit is the exclusive end index, pos is the next index to read, and mode
 * is 1, 2 or 4.
 */
public char[] chars;
public int limit;
public int pos;
public int mode;

public KanaWidthConverter(){ }

public KanaWidthConverter(String text, short mode){
    this.mode = mode;
    setText(text);
}

/**
 * Set in mode 1 when a kana splits into a base character plus a separate sound mark. The mark
 * comes back from the next advancing read, before any further input is read.
 */
public char pendingChar;
public boolean hasPending;

/**
 * After clear, every read returns 0 because pos equals limit and nothing is pending.
 */
public void clear(){
    chars = null;
    limit = pos = 0;
    hasPending = false;
    pendingChar = 0;
}

/**
 * read consumes a character, while readChar(false) peeks: it returns the same result without
 * moving pos or changing the pending state.
 */
public char read(){
    return readChar(true);
}

/**
 * Returns 0 when the input and the pending character are both used up, and also for any mode other
 * than 1, 2 or 4.
 */
public char readChar(boolean advance){
    int p;

    if(pos >= limit && !hasPending)
        return 0;

    switch(mode){
        //convert full width to half width
        case 1:{
            if(hasPending){
                if(advance)
                    hasPending = false;
                return pendingChar;
            }

            char c = chars[pos];
            if(advance)
                pos++;
            // The nested range checks go up in ascending order, each one passing a block. A
            // character that falls between blocks drops through to return c unchanged.
            if(c > '\u2189'){
                // Adds 56921 (0xDE59), so for example 0x2190 becomes 0xFFE9.
                if(c < '\u2194')        //arrows
                    return (char)(c + 56921);
                if(c > '\u2501'){
                    if(c < '\u25cc'){   //box drawing and geometric shapes
                        switch(c){
                            case '\u2502':
                                return '\uffe8';  //Light Vertical->Halfwidth Forms Light Vertical
                            case '\u25a0':
                                return '\uffed'; //Black Square->Halfwidth Black Square
                            case '\u25cb':
                                return '\uffee'; //White Circle->Halfwidth White Circle
                            default:
                                return c;
                        }
                    }
                    if(c > '\u3000'){
                        if(c < '\u300e'){   //Japanese Punctuation
                            // 12289 is 0x3001, so this table covers 0x3001..0x300D. A zero entry
                            // leaves the character unchanged.
                            char rc = punctuationTable[c - 12289];
                            if(rc == 0)
                                return c;
                            return rc;
                        }
                        if(c > '\u309a'){
                            if(c < '\u30ff'){ //Japanese Syllabaries
                                // kanaTable is indexed from 12443 (0x309B). A zero dakutenTable
                                // entry means the character maps to a single half-width character.
                                // Otherwise the mark vrc is queued as pendingChar, but only when
                                // advancing, so a peek returns the base without queuing the mark.
                                // The base rc is then looked up again in kanaTable, falling back
                                // to rc when that entry is zero.
                                char rc = kanaTable[c - 12443];
                                if(rc == 0)
                                    return c;
                                char vrc = dakutenTable[c - 12443];
                                if(vrc == 0)
                                    return rc;
                                //return prefix for diacritical and schedule kana for later return
                                if(advance){
                                    pendingChar = vrc;
                                    hasPending = true;
                                }
                                char krc = kanaTable[rc - 12443];
                                if(krc == 0)
                                    return rc;
                                return krc;
                            }
                            if(c > '\u3130'){
                                if(c < '\u3165')    //Hangul Jamo
                                    return jamoTable[c - 12593];
                                if(c > '\uff00'){
                                    if(c < '\uff5f')    //fullwidth Latin
                                        return (char)(c - 65248);
                                    if(c > '\uffdf' && c < '\uffe7')  //symbols
                                        return symbolTable[c - 65504];
                                }
                            }
                        }
                    }
                }
            }
            return c;
        }
        //convert half width to full width
        case 2:{
            // p is the index of the character after c, used to look ahead for a sound mark.
            p = pos + 1;
            char c = chars[pos];

            if(advance)
                pos++;
            // Space and control characters come back unchanged.
            if(c > ' '){
                if(c < '\u007f')        //Latin
                    return (char)(c + 65248);
                if(c > '\u00a1'){
                    if(c < '\u00b0'){   //misc. symbols
                        // 162 is 0xA2, the same offset the sign table was built with.
                        char rc = signTable[c - 162];
                        if(rc == 0)
                            return c;
                        return rc;
                    }
                    if(c > '\uff60' && c < '\uffa0'){  //halfwidth Katakana
                        // 65377 is 0xFF61, the first character of this range.
                        char z = halfKanaTable[c - 65377];
                        //combine with a following voiced or semi-voiced sound mark
                        if(p < limit){
                            char y = chars[p];
                            if(y == '\uff9e'
                            && z > 0x30A5
                            && z < 0x30FE
                            && voicingTable[z - 12454] != 0){
                                if((z > 0x30AA && z < 0x30DC)
                                 || z == 0x30FD){
                                    if(advance)
                                        pos++;
                                    return((char)(z + 1));
                                }
                                if(z > 0x30EE && z < 0x30F3){
                                    if(advance)
                                        pos++;
                                    return((char)(z + 8));
                                }
                                if(z == 0x30A6){
                                    if(advance)
                                        pos++;
                                    return 0x30F4;
                                }
                            }
                            if(y == '\uff9f'
                            && z > 0x30CE
                            && z < 0x30DC
                            && voicingTable[z - 12454] != 0){
                                if(advance)
                                    pos++;
                                return((char)(z + 2));
                            }
                        }
                        return(z);
                    }
                    if(c > '\uff9f'){
                        if(c < '\uffdd'){   //halfwidth Hangul
                            // fullKanaTable is indexed from 65440 (0xFFA0), the same offset the
                            // jamo static block inverts.
                            char rc = fullKanaTable[c - 65440];
                            if(rc == 0)
                                return c;
                            return rc;
                        }
                        if(c > '\uffe7' && c < '\uffef')  //arrows
                            return arrowTable[c - 65512];
                    }
                }
            }
            return(c);
        }
        //convert halfwidth and fullwidth forms to their standard characters
        case 4:{
            // Mode 4 does no look-ahead, so a half-width sound mark goes through halfKanaTable on
            // its own rather than joining the kana before it.
            char c = chars[pos];

            if(advance)
                pos++;
            if(c > '\uff00'){
                if(c < '\uff5f')    //fullwidth Latin
                    return((char)(c - 65248));
                if(c > '\uff60'){
                    if(c < '\uffa0')    //halfwidth Katakana
                        return(halfKanaTable[c - 65377]);
                    if(c > '\uff9f'){
                        if(c < '\uffdd'){   //halfwidth Hangul
                            char rc = fullKanaTable[c - 65440];
                            if(rc == 0)
                                return c;
                            return(rc);
                        }
                        if(c > '\uffdf'){
                            if(c < '\uffe7')    //symbols
                                return(symbolTable[c - 65504]);
                            if(c > '\uffe7' && c < '\uffef')  //arrows
                                return(arrowTable[c - 65512]);
                        }
                    }
                }
            }
            return(c);
        }
        default:
            return 0;
    }
}

public void setText(String text){
     char[] chars = text.toCharArray();
     setSource(chars, 0, chars.length);
}

/**
 * limit is an absolute index into chars, not a length. Clearing the pending state keeps a mark
 * queued from the previous text from being returned.
 */
public void setSource(char[] chars, int offset, int limit){
    this.chars = chars;
    pos = offset;
    this.limit = limit;
    hasPending = false;
    pendingChar = 0;
}

}
