package com.zenbelio.net.HTTP.SU;

/**
 * Splits the text into lines and hands each one, without its LF and a trailing CR, to ProcessLine.
 * A last line without LF is handed on only at the end of the stream.
 */
public abstract class CParsedDelimiter extends CParsedObj
{
  protected int m_nLineNumber;


  public CParsedDelimiter()
  {
    _CParsedDelimiter();
  } // CParsedDelimiter


  private void _CParsedDelimiter()
  {
    m_nLineNumber = 0;
  } // _CParsedDelimiter


  protected abstract int ProcessLine(StringBuilder rsLine);


  @Override
  protected int ProcessData(boolean bIsEndOfFile)
  {
    int nRc = RET_OKAY;
    int nEnd = m_sData.indexOf("\n");

    // A partial line without LF waits in m_sData for more data unless this is the end of the
    // stream. Cancel stops between lines; the return is then the last line's result, or RET_OKAY
    // if none ran.
    while (nRc == RET_OKAY && !GetCancel() && (nEnd >= 0 || (bIsEndOfFile && m_sData.length() > 0)))
    {
      if (nEnd < 0)
        nEnd = m_sData.length();

      StringBuilder sLine = new StringBuilder(m_sData.substring(0, nEnd));
      // The min covers a last line without LF, where nEnd equals the length and there is no LF to
      // remove.
      m_sData.delete(0, Math.min(nEnd + 1, m_sData.length()));

      // Only one trailing CR is removed, so CRLF and LF endings parse alike.
      if (sLine.length() > 0 && sLine.charAt(sLine.length() - 1) == '\r')
        sLine.setLength(sLine.length() - 1);

      nRc = ProcessLine(sLine);
      nEnd = m_sData.indexOf("\n");
    } // while

    return nRc;
  } // ProcessData
} // CParsedDelimiter
