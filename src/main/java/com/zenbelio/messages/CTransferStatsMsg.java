/*
 * Carries progress for one transfer as message 4266: bytes read, total bytes and bytes per second,
 * with the UI transfer ID passed as the message source.
 */
package com.zenbelio.messages;

public class CTransferStatsMsg extends CUIMessage
{
  private long m_lFileRead = 0;
  private long m_lFileTotal = 0;
  private long m_lBytesPerSec = 0;
  
  public CTransferStatsMsg(long lThreadAttrID, long lUITransferID, long lFileRead, long lFileTotal, long lBytesPerSec)
  {
    super(4266, lThreadAttrID, lUITransferID);
    _CTransferStatsMsg(lFileRead, lFileTotal, lBytesPerSec);
  }
  
  private void _CTransferStatsMsg(long lFileRead, long lFileTotal, long lBytesPerSec)
  {
    m_lFileRead = lFileRead;
    m_lFileTotal = lFileTotal;
    m_lBytesPerSec = lBytesPerSec;
  }
  
  public long GetUITransferID()
  {
    // GetSource must hold a Long here, namely the UI transfer ID; any other type throws
    // ClassCastException on the cast.
    return (Long)GetSource();
  }
  
  /**
   * Each setter returns true only when the value changes, so setting 500 over 500 returns false
   * and a caller can tell that nothing needs updating.
   */
  public boolean SetFileRead(long lNumOfBytes)
  {
    boolean bChanged = false;
    if (m_lFileRead != lNumOfBytes)
    {
      m_lFileRead = lNumOfBytes;
      bChanged = true;
    }
    return bChanged;
  }
  
  public long GetFileRead()
  {
    return m_lFileRead;
  }
  
  public boolean SetFileTotal(long lNumOfBytes)
  {
    boolean bChanged = false;
    if (m_lFileTotal != lNumOfBytes)
    {
      m_lFileTotal = lNumOfBytes;
      bChanged = true;
    }
    return bChanged;
  }
  
  public long GetFileTotal()
  {
    return m_lFileTotal;
  }
  
  public boolean SetBytesPerSecond(long lBytesPerSec)
  {
    boolean bChanged = false;
    if (m_lBytesPerSec != lBytesPerSec)
    {
      m_lBytesPerSec = lBytesPerSec;
      bChanged = true;
    }
    return bChanged;
  }
  
  public long GetBytesPerSecond()
  {
    return m_lBytesPerSec;
  }
}
