/*
 * Holds one locale's formatting settings and turns its currency and sign settings into text in two
 * ways. The append methods write literal symbol, sign, parenthesis and space characters into a
 * caller's TextBuffer while a value is rendered. The get methods build new buffers of
 * number-format pattern text, where a backslash escapes a literal, an underscore reserves the
 * width of the next character, '* ' is a fill, and finalizeCurrencySymbol quotes or brackets the
 * symbol. The two-element currency arrays are indexed 0 for positive and 1 for negative values.
 * The sign-layout tests read index 1 even when building positive text, so that positive and
 * negative text line up. cloneCurrency derives a copy that uses another currency symbol.
 */
package com.f1j.util;

public class BasicLocaleInfo extends LocaleObj
{
  public static final short eDateOrderMdy = 0;
  public static final short eDateOrderDmy = 1;
  public static final short eDateOrderYmd = 2;
  
  public static final short eDateTimeTypeDefault = 0;
  public static final short eDateTimeTypeGerman = 1;
  public static final short eDateTimeTypeHungarian = 2;
  public static final short eDateTimeTypeAlbanian = 3;
  public static final short eDateTimeTypeBulgarian = 4;
  public static final short eDateTimeTypePRC = 5;
  public static final short eDateTimeTypeTaiwan = 6;
  public static final short eDateTimeTypeCzech = 7;
  public static final short eDateTimeTypeJapanese = 8;
  public static final short eDateTimeTypeKorean = 9;
  public static final short eDateTimeTypeLatvian = 10;
  public static final short eDateTimeTypeSlovak = 11;
  public static final short eDateTimeTypeBrazilian = 12;

  public CharTableEntry m_ctDateSeparator;
  public short m_eDateOrder;
  public short m_eDateTimeType;
  public boolean m_bDateSeparatorMismatch;
  public LocalizedString m_stAM;
  public LocalizedString m_stPM;
  public LocalizedString m_stAMPM;
  public CharTableEntry m_ctTimeSeparator;
  public LocalizedString m_stCurrencySymbol;
  public CharTableEntry m_ctDecimalSeparator;
  public CharTableEntry m_ctThousandsSeparator;
  /**
   * Number of '0' characters getCurrencyDigitsStr emits.
   */
  public int m_nCurrencyDecimalPlaces;
  /**
   * Indexed by currency number: 0 for positive values, 1 for negative ones; every reader here
   * expects both entries to exist.
   */
  public boolean[] m_currencySymbolOnRight;
  public boolean[] m_currencySymbolSeparated;
  /**
   * When true, the negative currency symbol is placed outside the minus sign or parentheses, e.g.
   * "$(" rather than "($" in appendNegPrefix.
   */
  public boolean m_bCurrencySymbolOutsideNegative;
  public boolean m_bNegativeOnRight;
  public boolean m_bNegativeParentheses;
  public boolean m_bPercentSignSeparated;
  /**
   * Below 0 the symbol is quoted, 0 gives a bare bracketed code, and above 0 the number is
   * appended inside the brackets (see finalizeCurrencySymbol).
   */
  protected int m_nCurrencyLocale;
  public CharTableEntry m_ctUserEscape;
  public CharTableEntry m_ctAutoFillSeparator;
  public CharTableEntry m_ctListSeparator;
  public CharTableEntry m_ctArrayColSeparator;
  public CharTableEntry m_ctArrayRowSeparator;
  public boolean m_bA4Paper;
  public boolean m_bMetric;

  /**
   * Type number obtained once, when the class is initialized.
   */
  private static int s_nObjType = getNextObjType();
  
  //---------------------------------------------------------------------
  public BasicLocaleInfo(int lcidFormat, int lcidUI)
  {
    super(s_nObjType, lcidFormat, lcidUI);

    // -1 makes finalizeCurrencySymbol write the symbol in quotes rather than as a bracketed code.
    m_nCurrencyLocale = -1;
  }
  
  //---------------------------------------------------------------------
  protected BasicLocaleInfo(int objType, int lcidFormat, int lcidUI)
  {
    // Lets a subclass pass its own type number; it gets the same -1 currency default.
    super(objType, lcidFormat, lcidUI);

    m_nCurrencyLocale = -1;
  }
  
  //---------------------------------------------------------------------
  public final TextBuffer appendCurrencyPrefix(TextBuffer tb, int nCurrencyNum)
  {
    // The symbol is written only when it goes on the left for this currency number; a right-side
    // symbol is left to appendCurrencySuffix, so calling both methods emits it exactly once.
    if (!m_currencySymbolOnRight[nCurrencyNum])
    {
      tb.appendArray(m_stCurrencySymbol);
      if (m_currencySymbolSeparated[nCurrencyNum])
      {
        // grow(1) makes room before the direct write into chars; skipping it could overrun the
        // array.
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
    }
    
    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer appendCurrencySuffix(TextBuffer tb, int nCurrencyNum)
  {
    // Mirror of the prefix: here the space comes before the symbol, so a separated right-side
    // symbol reads like "5 kr".
    if (m_currencySymbolOnRight[nCurrencyNum])
    {
      if (m_currencySymbolSeparated[nCurrencyNum])
      {
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
      tb.appendArray(m_stCurrencySymbol);
    }
    
    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer appendNegPrefix(TextBuffer tb, boolean bNegative)
  {
   
    // An outside symbol on the left comes before the sign: with parentheses this gives "$(", while
    // the inside case further down gives "($".
    if (bNegative && m_bCurrencySymbolOutsideNegative
      && m_currencySymbolOnRight[1] == false)
    {
      tb.appendArray(m_stCurrencySymbol);
      if (m_currencySymbolSeparated[1])
      {
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
    }

    // The opening mark is written whether or not bNegative is set, because bNegative only decides
    // about the symbol. A right-hand minus writes nothing here and is left to appendNegSuffix.
    if (m_bNegativeParentheses)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '(';
    }
    else if (m_bNegativeOnRight == false)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '-';
    }

    if (bNegative && m_bCurrencySymbolOutsideNegative == false
      && m_currencySymbolOnRight[1] == false)
    {
      tb.appendArray(m_stCurrencySymbol);
      if (m_currencySymbolSeparated[1])
      {
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
    }

    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer appendNegSuffix(TextBuffer tb, boolean bNegative)
  {
    // Mirror of appendNegPrefix: an inside symbol on the right precedes the closing mark and an
    // outside one follows it, e.g. "5 kr)" versus "5) kr" when the symbol is separated.
    if (bNegative && m_bCurrencySymbolOutsideNegative == false
      && m_currencySymbolOnRight[1] == true)
    {
      if (m_currencySymbolSeparated[1])
      {
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
      tb.appendArray(m_stCurrencySymbol);
    }
    
    if (m_bNegativeParentheses)
    {
      tb.grow(1);
      tb.chars[tb.length++] = ')';
    }
    else if (m_bNegativeOnRight)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '-';
    }

    if (bNegative && m_bCurrencySymbolOutsideNegative 
        && m_currencySymbolOnRight[1] == true)
    {
      if (m_currencySymbolSeparated[1])
      {
        tb.grow(1);
        tb.chars[tb.length++] = ' ';
      }
      tb.appendArray(m_stCurrencySymbol);
    }

    return tb;
  }

  //---------------------------------------------------------------------
  public final BasicLocaleInfo cloneCurrency(LocalizedString currencySymbol, 
    int nCurrencyDecimalPlaces, boolean bCurrencySymbolSeparatedPos, 
    boolean bCurrencySymbolSeparatedNeg, int nCurrencyLocale)
  {
    // The copy is a plain BasicLocaleInfo and receives only the fields assigned below; every other
    // field keeps the value a new object starts with.
    BasicLocaleInfo li = new BasicLocaleInfo(m_lcidFormat, m_lcidUI);

    li.m_stAMPM = m_stAMPM;
    li.m_ctTimeSeparator = m_ctTimeSeparator;
    li.m_stCurrencySymbol = currencySymbol;
    li.m_ctDecimalSeparator = m_ctDecimalSeparator;
    li.m_ctThousandsSeparator = m_ctThousandsSeparator;
    li.m_nCurrencyDecimalPlaces = nCurrencyDecimalPlaces;
    // The on-right array is shared with this object, so changing an entry through either object
    // changes both; the separated array is new and independent.
    li.m_currencySymbolOnRight = m_currencySymbolOnRight;
    li.m_currencySymbolSeparated = new boolean[2];
    li.m_currencySymbolSeparated[0] = bCurrencySymbolSeparatedPos;
    li.m_currencySymbolSeparated[1] = bCurrencySymbolSeparatedNeg;
    li.m_bCurrencySymbolOutsideNegative = m_bCurrencySymbolOutsideNegative;
    li.m_bNegativeOnRight = m_bNegativeOnRight;
    li.m_bNegativeParentheses = m_bNegativeParentheses;
    li.m_nCurrencyLocale = nCurrencyLocale;

    // the escape character may not clash with the currency symbol
    if (m_ctUserEscape.ch == currencySymbol.chars[0])
    {
      WeightTable weightTable = WeightTable.getForLocale(null, m_lcidUI);
      
      li.m_ctUserEscape = new CharTableEntry(weightTable, 
        m_ctUserEscape.ch == '\\' ? '!' : '\\');
    }
    else
      li.m_ctUserEscape = m_ctUserEscape;

    li.m_ctAutoFillSeparator = m_ctAutoFillSeparator;
    li.m_ctListSeparator = m_ctListSeparator;
    li.m_ctArrayColSeparator = m_ctArrayColSeparator;
    li.m_ctArrayRowSeparator = m_ctArrayRowSeparator;

    li.m_bA4Paper = m_bA4Paper;
    li.m_bMetric = m_bMetric;
    
    return li;
  }

  //---------------------------------------------------------------------
  protected final void finalizeCurrencySymbol(TextBuffer tb)
  {
    // With locale -1 (the constructor default) symbol kr gives "\"kr\"". Locale 0 gives "[$kr]". A
    // positive locale adds '-' and the number from appendInt before the closing bracket.
    if (m_nCurrencyLocale < 0)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '"';
    }
    else
    {
      tb.appendString("[$");
    }
    
    tb.appendArray(m_stCurrencySymbol);
    
    if (m_nCurrencyLocale < 0)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '"';
      // The quoted form is complete here; the steps below apply only to the bracketed code.
      return;
    }
    
    if (m_nCurrencyLocale > 0)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '-';
      tb.appendInt(m_nCurrencyLocale);
    }
    
    tb.grow(1);
    tb.chars[tb.length++] = ']';
  }

  //---------------------------------------------------------------------
  public final TextBuffer getAccountingAlignPrefix()
  {
    // Picks the placeholder a positive value needs to line up with negatives. It returns "_(" when
    // parentheses are used with the negative symbol on the left. It returns "_ " when the sign
    // shares the outside symbol's side, or when parentheses are used with a right-hand symbol.
    // Otherwise it returns "_-". Example: parentheses with the symbol on the right gives "_ ".
    return new TextBuffer(
      m_bNegativeParentheses && m_currencySymbolOnRight[1] == false ? "_(" : 
      (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight 
        == m_currencySymbolOnRight[1]) || m_bNegativeParentheses ? "_ " : "_-"
    ); 
  }

  //---------------------------------------------------------------------
  public final TextBuffer getAccountingAlignSuffix()
  {
    // Same tests as the prefix, with ")" in place of "(".
    return new TextBuffer(
      m_bNegativeParentheses && m_currencySymbolOnRight[1] == false ? "_)" :
      (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight 
        == m_currencySymbolOnRight[1]) || m_bNegativeParentheses ? "_ " : "_-"
    ); 
  }

  //---------------------------------------------------------------------
  public final TextBuffer getCurrencyDigitsStr()
  {
    TextBuffer tb = new TextBuffer();
    // One '0' per currency decimal place: 2 gives "00", 0 gives an empty buffer.
    int n = m_nCurrencyDecimalPlaces;
    tb.grow(n);
    while (n-- > 0)
      tb.chars[tb.length++] = '0';
    
    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer getCurrencyPrefix(int nCurrencyNum)
  {
    TextBuffer tb = new TextBuffer();

    // A left symbol yields the finalized symbol plus an escaped space when separated, e.g.
    // "\"$\"\\ ". A right symbol yields an empty buffer.
    if (!m_currencySymbolOnRight[nCurrencyNum])
    {
      finalizeCurrencySymbol(tb);
      if (m_currencySymbolSeparated[nCurrencyNum])
        tb.appendString("\\ ");
    }
    
    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer getCurrencySuffix(int nCurrencyNum, boolean bAccountingAlignStrings,
      boolean bUseAccountingAlignSpacers)
  {
    TextBuffer tb = new TextBuffer();
    
    if (m_currencySymbolOnRight[nCurrencyNum])
    {
      if (m_currencySymbolSeparated[nCurrencyNum])
        tb.appendString("\\ ");

      // With spacers the symbol only reserves its width, so "kr" becomes "_k_r"; otherwise
      // finalizeCurrencySymbol writes the real symbol.
      if (bUseAccountingAlignSpacers)
      {
        TextBuffer tbTemp = toSpacers(m_stCurrencySymbol);
        char chars[] = tbTemp.chars;
        int nLen = tbTemp.length;
        tb.grow(nLen);
        Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
        tb.length += nLen;
      }
      else
        finalizeCurrencySymbol(tb);
    } 
    else if (bAccountingAlignStrings)
    {
      // the other currency number (positive <-> negative)
      int n = nCurrencyNum + 1 & 1;

      // Precedence makes the expression above (nCurrencyNum + 1) & 1, so 0 maps to 1 and 1 to 0.
      // When only the other sign has its symbol on the right, the same width is reserved here,
      // with "_ " standing in for its space, so both values end at the same column.
      if (m_currencySymbolOnRight[n])         
      {
        if (m_currencySymbolSeparated[n])
          tb.appendString("_ ");
          
        TextBuffer tbTemp = toSpacers(m_stCurrencySymbol);
        char chars[] = tbTemp.chars;
        int nLen = tbTemp.length;
        tb.grow(nLen);
        Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
        tb.length += nLen;
      }
    }

    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer getNegPrefix(boolean bAccountingAlignStrings, 
    boolean bUseAccountingAlignSpacers)
  {
    TextBuffer tb = new TextBuffer();
    // bParen is true when the sign sits on the same side as an outside symbol, or when aligned
    // strings use parentheses. In that case the sign is written after the symbol and fill;
    // otherwise it is written before them.
    boolean bParen = (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight
      == m_currencySymbolOnRight[1]) || 
      (bAccountingAlignStrings && m_bNegativeParentheses);

    if (bParen)
    {
      // Only aligned strings get a leading placeholder in this layout.
      if (bAccountingAlignStrings)
        tb.appendString(m_bNegativeParentheses 
          && !m_currencySymbolOnRight[1] ? "_(" : "_ ");
    }
    else
    {
      // The sign comes first here. A right-hand minus leaves only a "_-" placeholder, and only for
      // aligned strings.
      if (m_bNegativeParentheses)
        tb.appendString("\\(");
      else if (m_bNegativeOnRight == false)
        tb.appendString("\\-");
      else if (bAccountingAlignStrings)
        tb.appendString("_-");
    }

    // When set, the real left-hand negative symbol is written. getNegSuffix passes the inverse
    // flag to getCurrencySuffix, so a right-hand symbol is likewise real when this flag is set and
    // becomes spacers when it is clear.
    if (bUseAccountingAlignSpacers)
    {
      TextBuffer tbTemp = getCurrencyPrefix(1);
      char chars[] = tbTemp.chars;
      int nLen = tbTemp.length;
      tb.grow(nLen);
      Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
      tb.length += nLen;
    }
    
    // The fill goes after the symbol and before an inner sign, so the fill separates them.
    // Example: aligned strings, parentheses, the symbol on the left and the flag set give
    // "_(\"$\"* \\(" before the digits.
    if (bAccountingAlignStrings)
      tb.appendString("* ");

    if (bParen)
    {
      if (m_bNegativeParentheses)
        tb.appendString("\\(");
      else if (m_bNegativeOnRight == false)
        tb.appendString("\\-");
    }

    return tb;
  }

  //---------------------------------------------------------------------
  public final TextBuffer getNegSuffix(boolean bAccountingAlignStrings, 
    boolean bUseAccountingAlignSpacers)
  {
    // Uses the same bParen test as getNegPrefix, so both halves agree on where the sign sits.
    TextBuffer tb = new TextBuffer();
    boolean bParen = 
      (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight == m_currencySymbolOnRight[1]) ||
      (bAccountingAlignStrings && m_bNegativeParentheses);

    if (bParen)
    {
      // In this layout the closing sign comes right after the digits, before the symbol.
      if (m_bNegativeParentheses)
        tb.appendString("\\)");
      else if (m_bNegativeOnRight)
        tb.appendString("\\-");
    }
    // The inverted flag turns a right-hand symbol into spacers when the caller left out the real
    // symbol, and writes it for real when the caller asked for it.
    TextBuffer tbTemp = getCurrencySuffix(1, bAccountingAlignStrings, !bUseAccountingAlignSpacers);
    char chars[] = tbTemp.chars;
    int nLen = tbTemp.length;
    tb.grow(nLen);
    Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
    tb.length += nLen; 

    if (bParen)
    {
      // Aligned strings end with a "_ " placeholder, unless parentheses are used with the symbol
      // on the left; in that case the closing parenthesis above is the last mark.
      if (bAccountingAlignStrings && 
          (m_currencySymbolOnRight[1] || m_bNegativeParentheses == false))
      {
        tb.appendString("_ ");
      }
    }
    else
    {
      // Otherwise the closing sign follows the symbol. Aligned strings without a right-hand sign
      // keep a "_-" placeholder in its place.
      if (m_bNegativeParentheses)
        tb.appendString("\\)");
      else if (m_bNegativeOnRight)
        tb.appendString("\\-");
      else if (bAccountingAlignStrings)
        tb.appendString("_-");
    }

    return tb;
  }

  //---------------------------------------------------------------------
  public static int getObjType()
  {
    // Returns this class's type number; objects built through the protected constructor may carry
    // a different one.
    return s_nObjType;
  }

  //---------------------------------------------------------------------
  public final TextBuffer getPosPrefix(boolean bAccountingAlignStrings,
    boolean bUseAccountingAlignSpacers)
  {
    TextBuffer tb = new TextBuffer();
    // bAlign repeats the negative layout test, so a positive value reserves the same width the
    // negative prefix uses.
    boolean bAlign = (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight
      == m_currencySymbolOnRight[1])
      || (bAccountingAlignStrings && m_bNegativeParentheses);

    if (bAccountingAlignStrings)
    {
      // These placeholders mirror getNegPrefix: "_(" for a left symbol with parentheses, "_ "
      // where the negative sign sits beside the symbol, and "_-" where a leading minus stands.
      if (m_bNegativeParentheses)
      {
        if (m_currencySymbolOnRight[1])
          tb.appendString("_ ");
        else
          tb.appendString("_(");
      }
      else
      {
        if (bAlign)
          tb.appendString("_ ");
        else
          tb.appendString("_-");
      }
    }

    // Currency number 0 selects the positive symbol settings.
    if (bUseAccountingAlignSpacers)
    {
      TextBuffer tbTemp = getCurrencyPrefix(0);
      char chars[] = tbTemp.chars;
      int nLen = tbTemp.length;
      tb.grow(nLen);
      Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
      tb.length += nLen;
    }

    // The fill follows the symbol, as in getNegPrefix.
    if (bAccountingAlignStrings)
      tb.appendString("* ");

    return tb;
  }
  //---------------------------------------------------------------------
  public final TextBuffer getPosSuffix(boolean bAccountingAlignStrings,
    boolean bUseAccountingAlignSpacers)
  {
    TextBuffer tb = new TextBuffer();
    // Every mark written here is a width placeholder, so a positive value ends where the matching
    // negative does. Example: with aligned strings and parentheses, "_)" is written first.
    boolean bParen = 
      (m_bCurrencySymbolOutsideNegative && m_bNegativeOnRight == m_currencySymbolOnRight[1]) ||
      (bAccountingAlignStrings && m_bNegativeParentheses);

    if (bParen)
    {
      if (m_bNegativeParentheses)
        tb.appendString("_)");
      else if (m_bNegativeOnRight)
        tb.appendString("_-");        
    }
    TextBuffer tbTemp = getCurrencySuffix(0, bAccountingAlignStrings, 
      !bUseAccountingAlignSpacers);
    char chars[] = tbTemp.chars;
    int nLen = tbTemp.length;
    tb.grow(nLen);
    Obj.arraycopy(chars, 0, tb.chars, tb.length, nLen);
    tb.length += nLen; 

    if (bParen)
    {
      if (bAccountingAlignStrings 
        && (m_currencySymbolOnRight[1]
        || m_bNegativeParentheses == false))
      {
        tb.appendString("_ ");
      }
    }
    else
    {
      // Without aligned strings a right-hand minus is still reserved as "_-"; a left-hand minus
      // reserves nothing here.
      if (m_bNegativeParentheses)
      {
        tb.appendString("_)");
      }
      else if (m_bNegativeOnRight || bAccountingAlignStrings)
      {
        tb.appendString("_-");
      }
    }

    return tb;
  }

  //---------------------------------------------------------------------
  protected final TextBuffer toSpacers(LocalizedString str)
  {
    TextBuffer tb = new TextBuffer();
    
    // Every element of str.chars becomes a pair, so "kr" yields "_k_r", twice as long.
    for (int i = 0; i < str.chars.length; i++)
    {
      tb.grow(1);
      tb.chars[tb.length++] = '_';
      char ch = str.chars[i];
      tb.grow(1);
      tb.chars[tb.length++] = ch;
    }
    
    return tb;
  }
}
