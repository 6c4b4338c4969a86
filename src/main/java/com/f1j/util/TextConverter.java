package com.f1j.util;

/**
 * TextConverter translates between non-Unicode encoding and 
 * Unicode (UTF-16). 
 */
public abstract class TextConverter
{

   // converts 1-byte code page to unicode.
   //
   public TextBuffer toUnicode( TextBuffer out, byte[] bytes, int start, int count )
   {
     // A fresh conversion discards any partial character left over by an earlier continueToUnicode
     // call.
     m_nHangingBytes = 0;
     return continueToUnicode(out, bytes, start, count, (char)0xfffd);
   }

   // converts 1-byte code page to unicode.
   //
   public TextBuffer toUnicode( TextBuffer out, byte[] bytes, 
									int start, int count, char replace )
   {
     m_nHangingBytes = 0;
     return continueToUnicode(out, bytes, start, count, replace);
   }

   // converts 1-byte code page to unicode.
   //
   public TextBuffer continueToUnicode( TextBuffer out, byte[] bytes, int start, int count )
   {
     // U+FFFD is the default replacement character.
     return continueToUnicode(out, bytes, start, count, (char)0xfffd);
   }

   // converts 1-byte code page to unicode.
   //
   public abstract TextBuffer continueToUnicode( TextBuffer out, byte[] in, int start, int count, char replace );


   // converts unicode to 1-byte code page.
   // return the number of bytes needed;
   //
   public int fromUnicode( byte[] out, TextBuffer buffer, int start, int count )
   {
     // '?' is the default replacement byte.
     return fromUnicode( out, buffer, start, count, (byte)'?' );
   }

   // converts unicode to 1-byte code page.
   // return the number of bytes needed;
   //
   public int fromUnicode( byte[] out, TextBuffer buffer, int start, int count,
                           byte replace )
   {
		// There is no pending state to clear here, so a fresh conversion from Unicode is the same
		// as continuing one.
		return continueFromUnicode(out, buffer, start, count, replace);
   }


   // converts unicode to 1-byte code page.
   // return the number of bytes needed;
   //
   public int continueFromUnicode( byte[] out, TextBuffer buffer, int start, int count )
   {
     return continueFromUnicode(out, buffer, start, count, (byte)'?');
   }

   // converts unicode to 1-byte code page.
   // return the number of bytes needed;
   //
   public abstract int continueFromUnicode( byte[] out, TextBuffer buffer, int start, int count,
                           byte replace );


   // return true if this class can support conversion to/from the specified 
   // 1-byte codepage.
   //
   public abstract boolean isSupportedCodePage (short codepage);

   // set the code page for converting to 1-byte text.
   //
   public abstract void setCodePage (short codepage) throws F1Exception;

   /**
    * The first m_nHangingBytes entries of m_hangingBytes hold the start of a character split
    * across calls, three bytes at most.
    */
   protected int        m_nHangingBytes;  // bytes left over from the previous call.
   protected byte		m_hangingBytes[] = new byte[3];
}
