package com.zenbelio.net.HTTP.SU;

/**
 * Reads the one line "result,bytes" that gives the free space under a path.
 */
public class CSpaceAvailable extends CParsedDelimiter
{
  private int m_nResult;
  private long m_lBytes;
  private CSUConnection m_rSUConnection;


  public CSpaceAvailable(CSUConnection rSUConnection)
  {
    _CSpaceAvailable(rSUConnection);
  } // CSpaceAvailable


  private void _CSpaceAvailable(CSUConnection rSUConnection)
  {
    m_nResult = END_OF_FILE;
    m_lBytes = -1L;
    m_rSUConnection = rSUConnection;
  } // _CSpaceAvailable


  @Override
  protected int ProcessLine(StringBuilder rsLine)
  {
    int nRet = RET_OKAY;

    if (m_nLineNumber == 0)
    {
      String asCols[] = rsLine.toString().split(",");
      Integer nResult = ParseInteger(asCols[0]);
      Long lBytes = (asCols.length == 2) ? ParseLong(asCols[1]) : null;

      if (nResult != null && lBytes != null)
      {
        m_nResult = nResult;
        m_lBytes = lBytes;
      } // if
      else
        nRet = RET_SILENT_PARSE_FAILED;
    } // if

    m_nLineNumber++;
    return nRet;
  } // ProcessLine


  @Override
  public int GetResult()
  {
    return m_nResult;
  } // GetResult


  public long GetSpaceAvailable()
  {
    return m_lBytes;
  } // GetSpaceAvailable


  @Override
  protected boolean GetCancel()
  {
    return m_rSUConnection != null && m_rSUConnection.GetCancel();
  } // GetCancel
} // CSpaceAvailable
