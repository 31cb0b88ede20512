package com.zenbelio.net.HTTP.SU;

/**
 * Reads the one line "result,bytes" that gives the space left on the server, the same reply as a folder's size.
 */
public class CSpaceAvailable extends CDirSize
{
  public CSpaceAvailable(CSUConnection rSUConnection)
  {
    super(rSUConnection);
  } // CSpaceAvailable


  /**
   * The value is in bytes and is parsed exactly as a folder size is.
   */
  public long GetSpaceAvailable()
  {
    return GetDirectorySize();
  } // GetSpaceAvailable
} // CSpaceAvailable
