/*
 * Reads the noop reply once the base class has parsed the XML. The Result and CaseSensitiveOS
 * children are read only when that parse succeeded and the root tag is named Noop. Each value is
 * kept only when its tag is present and parses, so otherwise the defaults stay. The base status is
 * returned unchanged, so a missing child never fails the parse.
 */
package com.zenbelio.net.HTTP.SU;

import java.io.InputStream;

/**
 * Reads the noop reply: <Noop><Result>0</Result><CaseSensitiveOS>1</CaseSensitiveOS></Noop>.
 * The values count only when the whole body parsed.
 */
public class CNoop extends CParsedXML
{
  public final static String TAG_NOOP = "Noop";
  public final static String TAG_RESULT = "Result";
  public final static String TAG_CASE_SENSITIVE_OS = "CaseSensitiveOS";

  private int m_nResult;
  private boolean m_bIsCaseSensitiveOS;
  private CSUConnection m_rSUConnection;


  public CNoop(CSUConnection rSUConnection)
  {
    _CNoop(rSUConnection);
  } // CNoop


  private void _CNoop(CSUConnection rSUConnection)
  {
    // END_OF_FILE marks "no result" until a reply parses.
    m_nResult = END_OF_FILE;
    m_bIsCaseSensitiveOS = false;
    m_rSUConnection = rSUConnection;
  } // _CNoop


  @Override
  public int Parse(InputStream inStream, boolean bIsCompressedData)
  {
    // The tag tree exists only after the base parse, so GetRootTag must follow it.
    int nRet = super.Parse(inStream, bIsCompressedData);
    CXMLTag rRoot = GetRootTag();

    if (nRet == RET_OKAY && rRoot != null && TAG_NOOP.equals(rRoot.GetName()))
    {
      CXMLTag rTag = rRoot.GetChild(TAG_RESULT);
      Integer nResult = (rTag != null) ? ParseInteger(rTag.GetValue()) : null;

      // A missing or unparsable Result leaves END_OF_FILE, so callers see no result.
      if (nResult != null)
        m_nResult = nResult;

      rTag = rRoot.GetChild(TAG_CASE_SENSITIVE_OS);
      Boolean bCaseSensitive = (rTag != null) ? ParseBoolean(rTag.GetValue(), true) : null;

      // A missing or unparsable flag leaves the OS treated as case-insensitive.
      if (bCaseSensitive != null)
        m_bIsCaseSensitiveOS = bCaseSensitive;
    } // if

    return nRet;
  } // Parse


  @Override
  public int GetResult()
  {
    return m_nResult;
  } // GetResult


  public boolean IsCaseSensitiveOS()
  {
    return m_bIsCaseSensitiveOS;
  } // IsCaseSensitiveOS


  @Override
  protected boolean GetCancel()
  {
    return m_rSUConnection != null && m_rSUConnection.GetCancel();
  } // GetCancel
} // CNoop
