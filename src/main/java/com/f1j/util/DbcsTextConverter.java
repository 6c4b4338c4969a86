/*
 * Converts between a double-byte character set and Unicode using tables that a subclass fills.
 * m_sbToUnicode maps single bytes, and m_dbToUnicode[lead] is non-null only for lead bytes,
 * mapping their trail bytes. initTables must run after both are filled; it inverts them into
 * m_fromUnicode. continueToUnicode decodes bytes and keeps a lead byte that ends the input in
 * m_hangingBytes for the next call. continueFromUnicode encodes chars, or with a null buffer only
 * counts the bytes needed.
 */
package com.f1j.util;

public abstract class DbcsTextConverter extends TextConverter
{
  protected char[] m_sbToUnicode;
  protected char[][] m_dbToUnicode;

  /**
   * Plane 0 holds the single byte or lead byte for a char; plane 1 holds the trail byte, or 0 for
   * a one-byte code. Each plane is split by a left index from the char's top bits and a right
   * index from its low bits. Only blocks that hold a mapping are allocated.
   */
  private byte[][][] m_fromUnicode;

  private static final int kLeftIndexShift = 10;
  private static final int kRightIndexCount = 1 << kLeftIndexShift;
  /**
   * Minus binds tighter than shift, so this is 1 << 6 = 64 blocks of 1024 chars. Example: char
   * 0x4E2D gives left index 0x4E2D >> 10 = 19 and right index 0x4E2D & 0x3FF = 557.
   */
  private static final int kLeftIndexCount = 1 << 16 - kLeftIndexShift;
  private static final int kRightIndexMask = kRightIndexCount - 1;
  
  //---------------------------------------------------------------------
  public DbcsTextConverter()
  {
    // 256 lead-byte slots, left null for bytes that are not lead bytes; m_sbToUnicode is not
    // allocated here.
    m_dbToUnicode = new char[0x100][];
    m_fromUnicode = new byte[2][kLeftIndexCount][];
  }

  //---------------------------------------------------------------------
  public int continueFromUnicode(byte[] buffer, TextBuffer tb, int nStart, int nCharacters,
      byte chDefault)
  {
    int nTargetBytes = 0;
    // A null buffer turns the call into a size count: nothing is stored and -1 is never returned.
    boolean bCheckBufferSize = buffer != null;
    byte b = 0;
    
    for (int i = 0; i < nCharacters; i++)
    {
      if (bCheckBufferSize && nTargetBytes == buffer.length)
        return -1;
      
      // Positions past tb.length encode as char 0.
      char ch = nStart + i < tb.length ? tb.chars[nStart + i] : 0;
      int nLeftIndex = ch >> kLeftIndexShift;
      int nRightIndex = ch & kRightIndexMask;
      
      // A non-zero plane-0 entry is the first byte of the code; char 0 also takes this branch.
      if ((m_fromUnicode[0][nLeftIndex] != null 
        && (b = m_fromUnicode[0][nLeftIndex][nRightIndex]) != 0) || ch == 0)
      {
        if (bCheckBufferSize)
          buffer[nTargetBytes] = (byte)b;
        nTargetBytes++;
        
        // A non-zero plane-1 entry is the trail byte of a two-byte code. If it does not fit, -1 is
        // returned after the lead byte has already been stored.
        b = m_fromUnicode[1][nLeftIndex][nRightIndex];
        if (b != 0)
        {
          if (bCheckBufferSize)
          {
            if (nTargetBytes == buffer.length)
              return -1;

            buffer[nTargetBytes] = (byte)b;
          }

          nTargetBytes++;
        }
      }
      else
      {
        // An unmapped char becomes one chDefault byte.
        if (bCheckBufferSize)
          buffer[nTargetBytes] = chDefault;
        nTargetBytes++;
      }
    }
    
    // The count covers the bytes written or, with a null buffer, the bytes that would be needed.
    return nTargetBytes;
  }

  //---------------------------------------------------------------------
  public TextBuffer continueToUnicode(TextBuffer tb, byte[] bytes, int nStart, int nBytes, 
    char chDefault)
  {
    // Any earlier contents of a reused tb are discarded.
    if (tb == null)
      tb = new TextBuffer();
    else
      tb.clear();
    
    int nTargetCharacters = 0;
    int nSourceBytes = nStart;
    // Empty input returns at once, leaving any pending lead byte for a later call.
    if (nBytes == 0)
      return tb;

    int b;
    // The lead byte kept from the previous call; starting one before nStart makes the next
    // increment read bytes[nStart] as its trail byte.
    if (m_nHangingBytes > 0)
    {
      // lead byte left over from the previous call
      nSourceBytes--;
      b = m_hangingBytes[0] & 0xff;
      m_nHangingBytes = 0;
    }
    else
    {
      b = bytes[nSourceBytes] & 0xff;
    }

    while (true)
    {
      char ch;
      
      if (m_dbToUnicode[b] == null)
      {
        // Zero in the single-byte table means unmapped, except for byte 0, which decodes to char
        // 0.
        if ((ch = m_sbToUnicode[b]) == 0 && b != 0)
        {
          tb.grow(1);
          tb.chars[tb.length++] = chDefault;  
        }
        else
        {
          tb.grow(1);
          tb.chars[tb.length++] = ch;
        }
      }
      else
      {
        // A lead byte at the end of the input is held back, with no char written, until the next
        // call supplies its trail byte.
        if (++nSourceBytes >= nStart + nBytes)
        {
          m_nHangingBytes = 1;
          m_hangingBytes[0] = (byte)b;
          return tb;
        }
        int low = bytes[nSourceBytes] & 0xff;
        
        // An unmapped pair consumes both bytes and yields one chDefault.
        if ((ch = m_dbToUnicode[b][low]) == 0)
        {
          tb.grow(1);
          tb.chars[tb.length++] = chDefault;  
        }
        else
        {
          tb.grow(1);
          tb.chars[tb.length++] = ch;
        }
      }
      
      if (++nSourceBytes >= nStart + nBytes)
      	return tb;
      
      b = bytes[nSourceBytes] & 0xff;
    }
  }

  //---------------------------------------------------------------------
  protected void initTables()
  {
    int ch, b;
    int nLeftIndex, nRightIndex;
    
    for (ch = 0; ch < 0x100; ch++)
    {
      // Chars reached from single bytes go into plane 0 only; plane 1 stays 0, which marks a
      // one-byte code.
      if(m_sbToUnicode[ch] != 0)
      {
        nLeftIndex = m_sbToUnicode[ch] >> kLeftIndexShift;
        nRightIndex = m_sbToUnicode[ch] & kRightIndexMask;

        // Both planes' blocks are allocated together, so plane 1 exists wherever plane 0 does.
        if (m_fromUnicode[0][nLeftIndex] == null)
        {
       	  m_fromUnicode[0][nLeftIndex] = new byte[kRightIndexCount];
   	      m_fromUnicode[1][nLeftIndex] = new byte[kRightIndexCount];
        }
        m_fromUnicode[0][nLeftIndex][nRightIndex] = (byte)ch;
      }
    }

    // Runs after the single-byte pass, so a char reachable both ways ends up with its two-byte
    // code.
    for (ch = 0; ch < 0x100; ch++)
    {
      if (m_dbToUnicode[ch] != null)
      {
        for (b = 0; b < 0x100; b++)
        {
          if (m_dbToUnicode[ch][b] != 0)
          {
            nLeftIndex = m_dbToUnicode[ch][b] >> kLeftIndexShift;
            nRightIndex = m_dbToUnicode[ch][b] & kRightIndexMask;

            if (m_fromUnicode[0][nLeftIndex] == null)
            {
              m_fromUnicode[0][nLeftIndex] = new byte[kRightIndexCount];
              m_fromUnicode[1][nLeftIndex] = new byte[kRightIndexCount];
            }
            m_fromUnicode[0][nLeftIndex][nRightIndex] = (byte)ch;
            m_fromUnicode[1][nLeftIndex][nRightIndex] = (byte)b;
          }
        }
      }
    }
  }
}
