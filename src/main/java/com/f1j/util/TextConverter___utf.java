package com.f1j.util;

public class TextConverter___utf extends TextConverter
{
   private short        m_eCodePage;

   public TextConverter___utf()
   {
     m_eCodePage = 1200;
   }

   // converts utf-8 or utf-16 to unicode.
   //
   public TextBuffer continueToUnicode( TextBuffer out, byte in[], int start, int count, char replace )
   {
     int i, end;
     if( out != null )
      out.clear();
     else
      out = new TextBuffer();
     
     // Every accepted code page other than 1200 and 1201, that is -535, takes the UTF-8 path.
     if( m_eCodePage != 1200 && m_eCodePage != 1201 ) {  // UTF-8

     // convert input utf-8; an unfinished code-point is kept for the next call.
	  int b0, b1, b2, uc;
     for( i = start, end = start+count; i < end; i++ )
     {
      b0 = 0xff & in[i];  // it's always one unsigned byte.

	  if( (0x80 & b0 ) == 0)
	  {   // single byte code-point.
        uc = (char)b0;
		// An ASCII byte also abandons any unfinished sequence.
		m_nHangingBytes = 0;
	  }
      else       
	  {	 // multi-byte code-point thus...
        m_hangingBytes[m_nHangingBytes++] = (byte)b0;
        // A lead byte waits in m_hangingBytes until its sequence is complete, even across calls.
        if( m_nHangingBytes < 2 ) continue; // still accumulating continuation..

        b0 = 0xff & m_hangingBytes[0];
		// Three-byte form: E2 82 AC gives (0x2<<12)|(0x02<<6)|0x2C = U+20AC.
		if( (b0 & 0xf0) == 0xe0  )
		   {  // this is a three byte code-point
             if( m_nHangingBytes < 3 ) continue;

		  	// check continuation validity
		  b1 = 0xff & (int)m_hangingBytes[1];
		  b2 = 0xff & (int)m_hangingBytes[2];
			if( (b1 & 0xc0) != 0x80 ||
				(b2 & 0xc0) != 0x80 )
			 {  // bad code-point.
			   // Malformed sequences are dropped whole, and no replacement character is emitted.
			   m_nHangingBytes = 0;
			   continue;
			 }

	          // extract the unicode.
             uc = (char)(((b0 & 0x0f) << 12) | ((b1 & 0x3f) << 6) | (b2 & 0x3f));
			}
		else
		if( (b0 & 0xe0) == 0xc0 )
		   {  // this is a two-byte code-point
             if( m_nHangingBytes < 2 ) continue;

		  	// check continuation validity
		  b1 = 0xff & (int)m_hangingBytes[1];
			if( (b1 & 0xc0) != 0x80 )
			 {  // bad code-point.
			   m_nHangingBytes = 0;
			   continue;
			 }

	          // extract the unicode.
             uc = (char)(((b0 & 0x1f) << 6) | (b1 & 0x3f));
			}
		else
		 {  // this is a bad code-point: the bytes are dropped.
             // Four-byte lead bytes and stray continuation bytes end here, together with the next
             // non-ASCII byte, so characters above U+FFFF are not decoded.
             m_nHangingBytes = 0;
			continue;
		 }

	     m_nHangingBytes = 0;  // emptied.
	  }

	  	// accumulate the extracted unicode into "out"
		out.grow(1);
		out.chars[out.length++] = (char)uc;
     }

     }
    else
     {  // 16-bit unicode: 1200 is little endian, 1201 big endian.
      boolean bigEndian = m_eCodePage == 1201;
      char uc;
      // Empty input keeps any pending odd byte for the next call.
      if( count == 0 )
       return out;

      if( m_nHangingBytes > 0 )
       {  // complete the character begun in the previous call.
        if( bigEndian )
         uc = (char)( (m_hangingBytes[0] << 8) | (0xff & in[start]) );
        else
         uc = (char)( (0xff & m_hangingBytes[0]) | (in[start] << 8) );
        i = start+1;
        m_nHangingBytes = 0;
       }
      else
       {
        if( count == 1 )
         {
          m_hangingBytes[0] = in[start];
          m_nHangingBytes = 1;
          return out;
         }
        // The low byte needs the 0xff mask, or sign extension would overwrite the high byte; the
        // shifted byte's extra bits fall away in the char cast.
        if( bigEndian )
         uc = (char)( (in[start] << 8) | (0xff & in[start+1]) );
        else
         uc = (char)( (0xff & in[start]) | (in[start+1] << 8) );
        i = start+2;
       }

      for(;;)
       {
        // The switch lasts only for the rest of this call, and m_eCodePage keeps its value. Byte
        // order marks are dropped wherever they occur.
        if( uc == 0xfffe )  // swapped byte order mark: switch the order.
         bigEndian = !bigEndian;
        else if( uc != 0xfeff )  // byte order marks are skipped.
         {
          out.grow(1);
          out.chars[out.length++] = uc;
         }
        if( i >= start+count )
         break;
        if( start+count - i == 1 )
         {  // odd byte is kept for the next call.
          m_hangingBytes[0] = in[i++];
          m_nHangingBytes = 1;
          break;
         }
        if( bigEndian )
         uc = (char)( (in[i++] << 8) | (0xff & in[i++]) );
        else
         uc = (char)( (0xff & in[i++]) | (in[i++] << 8) );
       }
     }

     return out;
   }


   // Unicode to utf-8 or 16 ...
   //
   public int continueFromUnicode( byte out[], TextBuffer buffer, int start, int count, byte replace )
   {
     int i, end, ix;

	char c;
    if( m_eCodePage != 1200 && m_eCodePage != 1201 ) {
     ix = 0;
     // With a null out, only the bytes needed are counted; when out is too small, -1 is returned.
     boolean hasOut = out != null;


     for( i = start, end = start+count; i < end; i++ )
	  {
	   // Positions past buffer.length encode as zero bytes.
	   c = i < buffer.length ? buffer.chars[i] : 0;

	   // Each char is encoded alone: up to 0x7f takes one byte, up to 0x7ff two, and anything else
	   // three, surrogate halves included; e.g. U+00E9 gives C3 A9.
	   if( c <= 0x0000007f )
	    {
		 if( hasOut )
		  {
		   if( ix == out.length ) return -1;
		   out[ix] = (byte)c;
		  }
         ix++;
		}
	   else if( c <= 0x000007ff )
	    {
		 if( hasOut )
		  {
		   if( ix+1 >= out.length ) return -1;
              out[ix++] = (byte)((c >>> 6) | 0x00c0);
		   if( ix == out.length ) return -1;
              out[ix++] = (byte)((c & 0x3f) | 0x0080);
		  }
         else
          ix += 2;  // without an output array only the size is counted.
		}
	   else
	   { 
		if( hasOut )
		 {
		  if( ix+2 >= out.length ) return -1;
           out[ix++] = (byte)((c >>> 12) | 0x00e0);
           out[ix++] = (byte)(((c >>> 6) & 0x3f) | 0x0080);
           out[ix++] = (byte)((c & 0x3f) | 0x0080);
		 }
        else
          ix += 3; 
	   }
	  }
    
	 return ix;
	}
    else if( m_eCodePage == 1200 )
    {
	// Output starts at out[0] whatever start is, and a null out asks only for the size.
	if( out == null )
	 return count*2;
	if( out.length < count*2 )
	 return -1;
      for( i = 0; i < count; i++ )
       {
	    c = buffer.chars[start+i];
	    // Low byte first.
	    out[ 2*i] = (byte)c;
	    out[ 2*i+1] = (byte)(c>>8);
       }
	 return count*2;
    }
	 else  // m_eCodePage == 1201  // Big endian 16-bit unicode order.
    {
	if( out == null )
	 return count*2;
	if( out.length < count*2 )
	 return -1;
      for( i = 0; i < count; i++ )
       {
	    c = buffer.chars[start+i];
	    out[ 2*i] = (byte)(c>>8);
	    out[ 2*i+1] = (byte)c;
       }
	 return count*2;
    }
   }


   // converts unicode to utf-8, or to utf-16 preceded by a byte order mark.
   // return the number of bytes needed;
   //
   public int fromUnicode( byte out[], TextBuffer buffer, int start, int count, byte replace )
   {
    if( m_eCodePage != 1200 && m_eCodePage != 1201 )
     return continueFromUnicode(out, buffer, start, count, replace);
    else if( m_eCodePage == 1200 )
    {
	 if( out == null )
	  return 2+count*2;
	 if( out.length < 2+count*2 )
	  return -1;

	char c;
	// A byte order mark (FF FE here, FE FF for 1201) precedes the characters, so the size is two
	// more than continueFromUnicode returns. UTF-8 gets no mark.
	out[0] = (byte)0xff; // LSB first
	out[1] = (byte)0xfe; // LSB first
      for( int i = 0; i < count; i++ )
       {
	    c = buffer.chars[start+i];
	    out[ 2+2*i] = (byte)c;
	    out[ 3+2*i] = (byte)(c>>8);
       }

	 return 2+count*2;
    }
	 else  // m_eCodePage == 1201  // Big-endian  16-bit unicode order.
    {
	 if( out == null )
	  return 2+count*2;
	 if( out.length < 2+count*2 )
	  return -1;
	char c;
      out[0] = (byte)0xfe; // MSB first
      out[1] = (byte)0xff; // MSB first
      for( int i = 0; i < count; i++ )
       {
	    c = buffer.chars[start+i];
	    out[ 2+2*i] = (byte)(c>>8);
	    out[ 3+2*i] = (byte)c;
       }

	 return 2+count*2;
    }
   }


   // return true if this class can support conversion to/from the specified 
   // 1-byte codepage.
   //
   public boolean isSupportedCodePage( short codepage )
   {
    if( codepage != 1200 && codepage != 1201 && codepage != -535 )
	 return false;    

	return true;
   }

   // set the code page for converting to 1-byte text.
   //
   public void setCodePage( short codepage ) throws F1Exception
   {
    if( codepage != 1200 && codepage != 1201 && codepage != -535 )
     throw new F1Exception((short)45);
     // The code page is left unchanged when the exception is thrown.
     m_eCodePage = codepage;
   }

}
