package com.f1j.util;

/**
 * Builds a formatted value string and tracks positions inside it: space characters, the
 * general-format number span and the fill position. All of these must move whenever text is
 * inserted or removed.
 */
public class FormatBuffer extends TextBuffer {
    public boolean m_bAllYearsYYYY;
    public boolean m_bIsColorIndex;
    public boolean m_bIsGeneral;
    public TextBuffer m_buf;
    public char m_cFillChar;
    public DoubleFormatter m_doubleToDigits;
    public int m_iColor;
    public int m_nFillPos;
    public int m_nGeneralEnd;
    public int m_nGeneralPrecision;
    public int m_nGeneralStart;
    public double m_nGeneralValue;
    public SpaceCharInfo[] m_spaceChars;
    public int m_nSpaceChars;

    
    /**
     Records character <CODE>ch</CODE> together with its index <CODE>c</CODE> in the
     formatting string.  This function will perform all of the necessary
     resizing of the array of information.
     <P><STRONG>Pre-condition:</STRONG>
     <P>Nothing
     <P><STRONG>Post-condition:</STRONG>
     <P> At this point, we will have a character whose index in the string has been
     specified.
     */
    public void addSpaceChar( char ch, int c ) {
        //------------------
        // First, make sure
        // capacity for this
        // is available....
        //------------------
        int cn = m_spaceChars == null ? 0 : m_spaceChars.length;

        //-----------------
        // No room left,
        // grow the array
        // and fill the
        // new slots
        //-----------------
        if( m_nSpaceChars == cn ) {
            // Capacity grows as 2n+1: 0, 1, 3, 7 and so on. New slots are filled with fresh
            // objects so the fields below can be set in place, and slots already used are kept
            // after resetFormat.
            SpaceCharInfo[] p = new SpaceCharInfo[2 * cn + 1];
            if( cn > 0 )
                System.arraycopy( m_spaceChars, 0, p, 0, cn );
            for( int i = cn; i < 2 * cn + 1; i++ )
                p[i] = new SpaceCharInfo();
            m_spaceChars = p;
        }
        //---------------
        // Let's copy
        // all of the
        // space character
        // information over
        // here.
        //---------------
        m_spaceChars[m_nSpaceChars].index = c;
        // m_nSpaceChars always counts the live entries; slots past it may hold data from an
        // earlier format.
        m_spaceChars[m_nSpaceChars++].ch = ch;
    }

    /**
     * Same as the char overload, but takes the character from the table entry.
     */
    public void addSpaceChar( CharTableEntry cte, int c ) {
        //------------------
        // First, make sure
        // capacity for this
        // is available....
        //------------------
        int cn = m_spaceChars == null ? 0 : m_spaceChars.length;

        //-----------------
        // No room left,
        // grow the array
        // and fill the
        // new slots
        //-----------------
        if( m_nSpaceChars == cn ) {
            SpaceCharInfo[] p = new SpaceCharInfo[2 * cn + 1];
            if( cn > 0 )
                System.arraycopy( m_spaceChars, 0, p, 0, cn );
            for( int i = cn; i < 2 * cn + 1; i++ )
                p[i] = new SpaceCharInfo();
            m_spaceChars = p;
        }
        //---------------
        // Let's copy
        // all of the
        // space character
        // information over
        // here.
        //---------------
        m_spaceChars[m_nSpaceChars].index = c;
        m_spaceChars[m_nSpaceChars++].ch = cte.ch;
    }

    /**
     * Internal.  Adjust all indexes into formatting string after inserting characters.
     *
     * @param	index			Offset in formatting string where characters were inserted.
     * @param	charsInserted	Count of characters inserted.
     */

    public void adjustIndexes(int index, int charsInserted) {
        // Adjust all index into the formatting string which are >= index
        
        for (int i = 0; i < m_nSpaceChars; i++) {
            // Uses >=, so a position exactly at the insertion point moves right. A negative count
            // shifts positions left after a removal.
            if (m_spaceChars[i].index >= index)
                m_spaceChars[i].index += charsInserted;
        }

        // Adjust index used to construct general format strings
        
        if (m_nGeneralStart >= index)
            m_nGeneralStart += charsInserted;
        // m_nGeneralEnd itself falls in the shifted range, so the span keeps covering the number
        // after a change.
        if (m_nGeneralEnd >= index)
            m_nGeneralEnd += charsInserted;

        // Adjust position of the fill character
        
        if (m_nFillPos >= index)
            m_nFillPos += charsInserted;
    }

    /**
     Inserts the fill character <CODE>#m_cFillChar</CODE> <CODE>repeats</CODE> times
     into the formatting string at <CODE>#m_nFillPos</CODE>.
     <P><STRONG>Pre-condition:</STRONG>
     <P>Nothing
     <P><STRONG>Post-condition:</STRONG>
     <P> The formatting string will have had the fill characters added to it.
     */
    public void insertFillChar(int repeats) {
        // Inserts first, then shifts indexes. m_nFillPos is >= itself, so it moves past the
        // inserted run, and a later call inserts after it.
        insertRepeated(m_cFillChar,m_nFillPos,repeats);
        adjustIndexes(m_nFillPos,repeats);
    }

    /**
     Resets the information so that we will be able to create a new format
     string.
     <P><STRONG>Pre-condition:</STRONG>
     <P>Nothing
     <P><STRONG>Post-condition:</STRONG>
     <P> Values will have been reset, and the formatting string
     will be empty.
     */
    public void resetFormat() {
        //----------------
        // Reset the fill
        // character flag
        // and do the same
        // to the boolean
        // field
        //----------------
        m_cFillChar = 0;
        // m_bAllYearsYYYY and the general-number fields are not reset here and carry over to the
        // next format.
        m_bIsGeneral = false;
        m_bIsColorIndex = false;

        //-----------------
        // Clear out all of
        // the space char
        // information
        //-----------------
        m_nSpaceChars = 0;

        //-----------------
        // And lastly...
        // clear the format
        // string....
        //-----------------
        clear();
    }

    /**
     Sets all years to be shown with four digits
     <P><STRONG>Pre-condition:</STRONG>
     <P>Nothing
     <P><STRONG>Post-condition:</STRONG>
     <P> m_bAllYearsYYYY will be true
     */
    public void setAllYearsYYYY() {
        m_bAllYearsYYYY = true;
    }

    /**
     Sets years to be shown normally
     <P><STRONG>Pre-condition:</STRONG>
     <P>Nothing
     <P><STRONG>Post-condition:</STRONG>
     <P> m_bAllYearsYYYY will be false
     */
    public void setAllYearsNormal() {
        m_bAllYearsYYYY = false;
    }

    /**
     Lowers the precision of the general-formatted number one digit at a time
     until the formatted number gets shorter, then puts it in place of the
     old one in the format string.
     <P><STRONG>Pre-condition:</STRONG>
     <P>The general format must already be in the format string.
     <P><STRONG>Post-condition:</STRONG>
     <P> Returns true if the number was shortened, false if the precision
     could not be lowered any further.
     */
    public boolean shrinkGeneralFormattedString() {
        int cSize;

        // Each pass lowers precision by one. Stops at precision 1 and returns false without
        // touching the string, but any precision already lowered stays lowered.
        do {
            //-------------
            // These are the
            // checks for
            // determining if
            // we can shrink
            // the precision
            //-------------
            if(m_nGeneralPrecision <= 1)
                return false;

            //---------------
            // Decrement form
            // precision and
            // format a new
            // general string
            //---------------
            m_nGeneralPrecision--;

            //----------------------
            // current size of the
            // format string will
            // be determined and
            // we then set the
            // format buffer....
            //----------------------
            if(m_doubleToDigits == null){
                 // Created on first use only and reused on later calls.
                 m_buf =  new TextBuffer();
                 m_doubleToDigits = new DoubleFormatter();
            }
            m_buf.clear();
            m_doubleToDigits.setValue( m_nGeneralValue, m_nGeneralPrecision, m_nGeneralPrecision, true, 0 );

            // The decimal separator is read from the default locale on each pass, so the new
            // number matches the current default.
            int localeId = Locale.s_localeInfoFactory.getDefault();
            CharTableEntry decimalPoint = Locale.s_localeInfoFactory.getBasicLocaleInfo(null,localeId,localeId).m_ctDecimalSeparator;
            m_doubleToDigits.appendTo( m_buf, decimalPoint );

            //------------------------
            // get the size of the
            // buffer augmentation and
            // (eventually) the
            // formatting string
            //------------------------
            cSize = m_nGeneralEnd - m_nGeneralStart - m_buf.length;

            //-----------------------
            // Keep lowering the
            // precision until the
            // new number is shorter
            // than the old one.
            //-----------------------
        } while( cSize <= 0 );

        //-----------------------
        // Copy the number buffer
        // into position and
        // adjust all of the
        // internal index points
        // into the format string.
        //-----------------------
        replaceChars(m_buf.chars, 0, m_buf.length, m_nGeneralStart, m_nGeneralEnd - m_nGeneralStart);
        // cSize is how much shorter the new number is. Example: the old number spans 10 to 18 (8
        // chars) and the new one is 6 chars long, so cSize is 2 and positions at 18 or later move
        // to 16 or later.
        adjustIndexes( m_nGeneralEnd, -cSize );

        //---------------------
        // No errors to report
        // if we have made it
        // to this point in
        // the code....
        //---------------------
        return true;
    }
}
