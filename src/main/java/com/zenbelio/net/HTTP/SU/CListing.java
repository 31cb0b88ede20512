package com.zenbelio.net.HTTP.SU;

import com.zenbelio.attrs.CStringURLAttr;
import com.zenbelio.files.CRemoteFile;

import java.util.Vector;

/**
 * Reads a listing: line 0 is "result,absPath,isDir,size,mtimeSec,dirChangeMsg" (only "result" on
 * an error), every later line a child "absPath,isDir,size,mtimeSec,readOnly,hidden". Paths and
 * text are percent-encoded.
 */
public class CListing extends CParsedDelimiter
{
  public final static int CSV_COL_RESULT = 0;
  public final static int CSV_COL_PARENT_PATH = 1;
  public final static int CSV_COLS_PARENT = 6;
  public final static int CSV_COLS_CHILD = 6;

  private int m_nResult;
  private CRemoteFile m_rParent;
  private String m_sDirChangeMsg;
  private CSUConnection m_rSUConnection;
  private Vector<IListDirListener> m_aListDirListeners;


  public CListing(CSUConnection rSUConnection)
  {
    _CListing(rSUConnection);
  } // CListing


  private void _CListing(CSUConnection rSUConnection)
  {
    // END_OF_FILE marks "no result" until line 0 parses.
    m_nResult = END_OF_FILE;
    m_sDirChangeMsg = "";
    m_rSUConnection = rSUConnection;
    m_aListDirListeners = new Vector<IListDirListener>();
  } // _CListing


  public void AddListDirListener(IListDirListener rListener)
  {
    m_aListDirListeners.add(rListener);
  } // AddListDirListener


  /**
   * Line 0 sets the result and the parent, each later line adds one child to the parent. A line
   * that does not fit stops the parse with RET_SILENT_PARSE_FAILED.
   */
  @Override
  protected int ProcessLine(StringBuilder rsLine)
  {
    int nRet = RET_SILENT_PARSE_FAILED;
    // The -1 limit keeps trailing empty columns, so a row ending in an empty field still counts 6
    // columns.
    String asCols[] = rsLine.toString().split(",", -1);

    if (m_nLineNumber == 0)
    {
      Integer nResult = ParseInteger(asCols[CSV_COL_RESULT]);

      // An error reply carries only the result; the parent stays null, so any further line fails
      // the parse.
      if (nResult != null && asCols.length == 1)
      {
        m_nResult = nResult;
        nRet = RET_OKAY;
      } // if
      else if (nResult != null && asCols.length == CSV_COLS_PARENT)
      {
        m_rParent = CreateFile(asCols, CSV_COL_PARENT_PATH);

        if (m_rParent != null)
        {
          m_nResult = nResult;
          m_sDirChangeMsg = CStringURLAttr.URLDecode(asCols[5]);
          nRet = RET_OKAY;
        } // if
      } // else if
    } // if
    else if (m_rParent != null && asCols.length == CSV_COLS_CHILD)
    {
      // Child columns 0 to 3 line up with the parent's 1 to 4, so the same builder reads both.
      CRemoteFile fChild = CreateFile(asCols, 0);
      Boolean bReadOnly = ParseBoolean(asCols[4], true);
      Boolean bHidden = ParseBoolean(asCols[5], true);

      if (fChild != null && bReadOnly != null && bHidden != null)
      {
        fChild.SetIsReadOnly(bReadOnly);
        fChild.SetIsHidden(bHidden);
        // Children are added in the order their lines arrive.
        m_rParent.AddFile(fChild);
        nRet = RET_OKAY;
      } // if
    } // else if

    m_nLineNumber++;
    return nRet;
  } // ProcessLine


  /**
   * Builds the file from the 4 columns "absPath,isDir,size,mtimeSec" starting at nCol; null when
   * one does not parse.
   */
  private CRemoteFile CreateFile(String asCols[], int nCol)
  {
    CRemoteFile fFile = null;
    Boolean bIsDir = ParseBoolean(asCols[nCol + 1], true);
    Long lSize = ParseLong(asCols[nCol + 2]);
    Long lModified = ParseLong(asCols[nCol + 3]);

    // An empty path is rejected before decoding; the decoded path is used as given.
    if (!asCols[nCol].isEmpty() && bIsDir != null && lSize != null && lModified != null)
    {
      fFile = new CRemoteFile(CStringURLAttr.URLDecode(asCols[nCol]), bIsDir);
      fFile.SetSize(lSize);
      // Seconds to milliseconds, e.g. 90 becomes 90000.
      fFile.SetTimestampModified(lModified * 1000L);
    } // if

    return fFile;
  } // CreateFile


  @Override
  public int GetResult()
  {
    return m_nResult;
  } // GetResult


  public CRemoteFile GetParent()
  {
    return m_rParent;
  } // GetParent


  public String GetDirChangeMsg()
  {
    return m_sDirChangeMsg;
  } // GetDirChangeMsg


  @Override
  protected boolean GetCancel()
  {
    return m_rSUConnection != null && m_rSUConnection.GetCancel();
  } // GetCancel
} // CListing
