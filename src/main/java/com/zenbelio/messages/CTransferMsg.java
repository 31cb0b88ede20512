/*
 * Base for messages that copy one file, or create one folder, from a source path to a target path,
 * where either side may be local or remote. OnSendTransfer drives the work. It posts a
 * transferring status, then OnTransferFile or OnTransferDir lists the target and chooses between
 * overwrite, resume, rename, merge or asking the user. It then calls the subclass's TransferFile
 * or CreateTargetDir and stores the HTTP, SU, error and message IDs before the message posts
 * itself back. The last target listing is cached in m_fTarget with its codes in m_anRetCodeTarget,
 * and the rename path is computed once and then reused by the overwrite dialog.
 */
package com.zenbelio.messages;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.dialogs.CConfirmFolderMergeDlg;
import com.zenbelio.dialogs.CConfirmOverwriteDlg;
import com.zenbelio.dialogs.CRhinoOverwriteFileBtn;
import com.zenbelio.files.CFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public abstract class CTransferMsg extends CSUSourceMsg
{
  /**
   * Copied from the app flag when the class loads; when it is set, OnSendTransfer sleeps two
   * seconds after each transfer so the progress UI can be watched.
   */
  private static boolean DEBUG_PACE_IT_TO_CHECK_GUI = CRhinoApp.DEBUG_PACE_IT_TO_CHECK_GUI;
  
  private boolean m_bTargetIsLocal;
  private String m_sAbsPathTarget;
  private boolean m_bTargetIsDir;
  
  /**
   * Absolute path a file goes to when the user picks rename; InitRenameTargetTo fills it once and
   * leaves it null if its search hit a listing error.
   */
  private String m_sAbsRenameTargetTo;
  
  /**
   * Null until GetTargetFile first lists the target; callers read it right after GetTargetFile, so
   * it describes the listing just made.
   */
  private int[] m_anRetCodeTarget;  // {HTTP code, SU code}
  private CFile m_fTarget; // the last listed view of the target
  
  public CTransferMsg(int nMsgID, String sHost, long lServerPort, boolean bIsSecure, 
      long lHeaderPort, String sUserAgent, String sEncSessionID, long lUITransferID, 
      boolean bSourceIsLocal, String sAbsPathSource, boolean bSourceIsDir,
      boolean bTargetIsLocal, String sAbsPathTarget, boolean bTargetIsDir)
  {
    super(nMsgID, sHost, lServerPort, bIsSecure, 
          lHeaderPort, sUserAgent, sEncSessionID, lUITransferID, 
          bSourceIsLocal, sAbsPathSource, bSourceIsDir);
    
    _CTransferMsg(bTargetIsLocal, sAbsPathTarget, bTargetIsDir);
  }

  /**
   * Used when the target is not known yet: the path starts null and the target is treated as a
   * file until SetTargetPath and SetTargetIsDir are called.
   */
  public CTransferMsg(int nMsgID, String sHost, long lServerPort, boolean bIsSecure, 
                      long lHeaderPort, String sUserAgent, String sEncSessionID, 
                      long lUITransferID, boolean bSourceIsLocal, 
                      String sAbsPathSource, boolean bSourceIsDir, boolean bTargetIsLocal)
  {
    super(nMsgID, sHost, lServerPort, bIsSecure, 
          lHeaderPort, sUserAgent, sEncSessionID, lUITransferID, 
          bSourceIsLocal, sAbsPathSource, bSourceIsDir);
    
    _CTransferMsg(bTargetIsLocal, null, false);
  }
  
  private void _CTransferMsg(boolean bTargetIsLocal, String sAbsPathTarget, boolean bTargetIsDir)
  {
    m_bTargetIsLocal = bTargetIsLocal;
    m_sAbsPathTarget = sAbsPathTarget;
    m_bTargetIsDir = bTargetIsDir;
    m_fTarget = null;
  }

  /**
   * ID of the status message that OnSendTransfer posts before any blocking work.
   */
  protected abstract int GetMsgID_OnRecvTransferring();
  /**
   * Message ID stored as the result when TransferFile returns HTTP 200 and SU 0.
   */
  protected abstract int GetMsgID_OnRecvTransfer();
  /**
   * Blocking; OnTransferDir ignores the returned codes and re-lists the target to see whether the
   * folder now exists.
   */
  protected abstract int[] CreateTargetDir();
  /**
   * Writes the file starting at the given byte offset, 0 for a full copy, and returns {HTTP code,
   * SU code}.
   */
  protected abstract int[] TransferFile(long lResumeStartIndex);
  
  public boolean IsTargetLocal()
  {
    return m_bTargetIsLocal;
  }

  public boolean IsTargetRemote()
  {
    return !IsTargetLocal();
  }
  
  public String GetTargetPath()
  {
    return m_sAbsPathTarget;
  }
  
  public void SetTargetPath(String sAbsPathTarget)
  {
    m_sAbsPathTarget = sAbsPathTarget;
  }
  
  public boolean IsDirTarget()
  {
    return m_bTargetIsDir;
  }
  
  public void SetTargetIsDir(boolean bIsDir)
  {
    m_bTargetIsDir = bIsDir;
  }
  
  /**
   * Returns 0 when the folder exists at the end, 1 when it does not, -3 when createNewFolder
   * throws and 12 when the path already exists. createNewFolder picks its own name inside the
   * directory that CString.GetFilePath returns, so the folder is renamed afterwards, and success
   * is judged only by the final exists check, not by renameTo's result.
   */
  protected int CreateLocalDirectory(String sAbsNewDir)
  {
    int nRet = 1;
    
    File fNewFolder = null;
    
    File fRequestedDir = new File(sAbsNewDir);
    if (fRequestedDir != null && !fRequestedDir.exists())
    {
      String sAbsParentDir = CString.GetFilePath(sAbsNewDir, true);
      File fParent = new File(sAbsParentDir);
      
      try
      {
        fNewFolder = FileSystemView.getFileSystemView().createNewFolder(fParent);
        
        fNewFolder.renameTo(fRequestedDir);
        
        fNewFolder = new File(sAbsNewDir);
        if (fNewFolder.exists())
          nRet = 0;
      }
      catch(IOException ex)
      {
        if (DEBUG)
          System.out.println("ASSERT:  file system error, could not create a new folder");
        
        nRet = -3;
      }
    }
    else
    {
      nRet = 12;
    }
    
    return nRet;
  }

  /**
   * The resume button appears only when OnTransferFile found a shorter existing target, and the
   * rename path comes from InitRenameTargetTo. Without an app, the thumbnail thread and connection
   * attributes stay null and the dialog is never queued.
   */
  private void ShowConfirmFileOverwriteDlg(Component rSource, Component rCenterTo)
  {
    CWorkerThread rThumbThread = null;
    CConnectionAttrs rConnAttrs = null;
    if (CRhinoApp.GET_RHINO_APP() != null)
    {
      rThumbThread = CRhinoApp.GET_RHINO_APP().GetGeneralThread();
      rConnAttrs = CRhinoApp.GET_RHINO_APP().GetConnectionAttrs();
    }
    
    boolean bIsMove = false;
    CConfirmOverwriteDlg dlg = new CConfirmOverwriteDlg(CRhinoApp.GetParentWindow(rCenterTo),
                                                        this, GetSourceFile(), rThumbThread, rConnAttrs,
                                                        GetUISourceAttrID(), bIsMove);
    
    dlg.ShowResumeBtn(GetCanResume());
    
    dlg.SetVisible_DoNotAskAgain(GetShowDoNotAskAgainBtn());
    
    dlg.SetTargetFile(GetTargetFile());
    dlg.SetAbsRenameTo(GetAbsRenameTargetTo());
    
    boolean bShowConfirmCancelCloseDlg = true;
    if (CRhinoApp.GET_RHINO_APP() != null)
      bShowConfirmCancelCloseDlg = CRhinoApp.GET_RHINO_APP().GetShowConfirmCancelCloseDlg();
    dlg.SetConfirmClose(bShowConfirmCancelCloseDlg);
    
    if (CRhinoApp.GET_RHINO_APP() != null)
      CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(rSource, dlg);
  }
  
  private void ShowConfirmFolderMergeDlg(Component rSource, Component rCenterTo)
  {
    CConfirmFolderMergeDlg dlg = new CConfirmFolderMergeDlg(CRhinoApp.GetParentWindow(rCenterTo), 
                                                            this, GetSourceFile(), GetTargetFile());
    
    if (CRhinoApp.GET_RHINO_APP() != null)
      CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(rSource, dlg);
  }
  
  /**
   * Picks the dialog by source kind, folders to merge and files to overwrite, the same split
   * GetConfirmDlgType uses.
   */
  @Override
  public void OnConfirm(Component rSource, Component rCenterTo)
  {
    if (IsDirSource())
      ShowConfirmFolderMergeDlg(rSource, rCenterTo);
    else
      ShowConfirmFileOverwriteDlg(rSource, rCenterTo);
  }
  
  @Override
  protected String GetErrorDlgTitle()
  {
    // The title is a format string filled with upload, download or moving; moving covers
    // local-to-local and remote-to-remote, where IsUpload and IsDownload are both false.
    String sTitle = CString.LoadString("IDS_ERROR_FMT_TITLE");
    if (IsUpload())
      sTitle = String.format(sTitle, CString.LoadString("IDS_ERROR_TITLE_UPLOAD"));
    else if (IsDownload())
      sTitle = String.format(sTitle, CString.LoadString("IDS_ERROR_TITLE_DOWNLOAD"));
    else
      sTitle = String.format(sTitle, CString.LoadString("IDS_ERROR_TITLE_MOVING"));
    return sTitle;
  }
  
  @Override
  protected int GetErrorDlgType()
  {
    return CConfirmErrorDlg.RETRY_SKIP_CANCEL_OPTION;
  }
  
  @Override
  protected String GetErrorDlgMsg()
  {
    // Adds the target path in quotes after a blank line, for example the base text followed by
    // "/docs/a.txt"; the text is left as is when no target path is set.
    String sMsg = super.GetErrorDlgMsg();
    if (GetTargetPath() != null)
    {
      sMsg = String.format("%s\r\n\r\n\"%s\"", sMsg, GetTargetPath());
    }
    return sMsg;
  }
  
  /**
   * Finds the first free numbered name beside the target and caches it; later calls do nothing
   * while a value is stored, and a null or empty target stores null. Each candidate is listed with
   * a blocking call: SU 6 (nothing there) ends the search with that name, any HTTP code other than
   * 200 yields null, and an existing item moves on to the next number. If GetFileExtension yields
   * ".jpg" for "/a/photo.jpg", the tries are "/a/photo (2).jpg", "/a/photo (3).jpg" and so on.
   */
  protected void InitRenameTargetTo()
  {
    if (m_sAbsRenameTargetTo == null)
    {
      String sRenameTo = GetTargetPath();
      if (sRenameTo != null && !sRenameTo.isEmpty())
      {
        String sExt = CString.GetFileExtension(sRenameTo, false, true);
        String sPathAndName = sRenameTo;
        // Only the trailing extension is removed.
        if (sExt != null)
          sPathAndName = sRenameTo.substring(0, sRenameTo.length() - sExt.length());
        
        // try "name (2).ext", "name (3).ext", ... until one is not found
        for (int nIdx = 2; nIdx < Short.MAX_VALUE; nIdx++)
        {
          sRenameTo = String.format("%s (%d)%s", sPathAndName, nIdx, (sExt != null ? sExt : ""));
          
          int[] anRet = GetListing(sRenameTo, this.IsDirTarget(), this.IsTargetLocal());
                 // This is a blocking call
          
          if (anRet[0] != 200)
          {
            sRenameTo = null;
            break;
          }
          
          if (anRet[1] == 6)
          {
            break;
          }
        }
      }
      m_sAbsRenameTargetTo = sRenameTo;
    }
  }
  
  public String GetAbsRenameTargetTo()
  {
    return m_sAbsRenameTargetTo;
  }
  
  /**
   * Always ends by posting this message back with its codes set, and the status message goes out
   * first so the UI shows progress before the blocking listings. With no listed source, only the
   * source is listed: success gives message 4268, and failure gives 4201 with error 30. Without a
   * connection, error 11 is set.
   */
  protected void OnSendTransfer()
  {
    CUIMessage rStatusMsg = new CUIMessage(GetMsgID_OnRecvTransferring(), 
                                                GetThreadAttrID(), GetUISourceAttrID());
    PostBack(rStatusMsg);
    
    // default ERROR codes
    SetHTTPCode(CSUConnection.DEFAULT_HTTP_RESPONSE_CODE);
    SetSUCode(CSUConnection.DEFAULT_SU_RESULT_CODE);
    
    SetErrorID(0);
    SetMsgID(4201);
    
    if (GetSUConnection() != null)
    {
      if (GetSource() == null)
      {
        GetSourceFileEx();
        
        if (m_anRetCodeSource != null && m_anRetCodeSource[0] == 200 
              && m_anRetCodeSource[1] == 0)
        {
          SetMsgID(4268);
        }
        else
        {
          SetMsgID(4201);
          SetErrorID(30);
        }
      }
      else
      {
        if (!IsDirSource())
        {
          OnTransferFile();
        }
        else
        {
          OnTransferDir();
        }
      }
      
      if (DEBUG_PACE_IT_TO_CHECK_GUI)
      {
        try
        {
          Thread.sleep(2000L); // 2 second delay
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    else
    {
      if (DEBUG)
        CDebugLog.ASSERT(CTransferMsg.class.getName(), CDebugLog.GetLineNumber(),
                             "Programming error; GetSUConnection() is null");
      
      SetMsgID(4201);
      SetErrorID(11);
    }
    
    PostBack(this);
  }
  
  protected int[] GetTargetListing()
  {
    return GetListing(GetTargetPath(), IsDirTarget(), IsTargetLocal());
  }

  /**
   * Handles a single file and always re-lists the target, so the decision uses its current state.
   * A found target (SU 0) allows resume when it is shorter than the source and prepares the rename
   * path; SU 6 means there is nothing to overwrite, so the copy goes ahead without asking; any
   * other result is error 49. A missing source gives SU 6 and a source that is a folder gives SU
   * 13, both with message 4201.
   */
  protected void OnTransferFile()
  {
    int nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
    int nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE;
    int nMsgID = 4201;
    int nErrorID = 0;
    // Cleared first, so resume is offered only if this run finds a shorter target.
    SetCanResume(false);
    
    if (GetSourceFileEx() != null)
    {
      if (!GetSourceFileEx().IsDirectory())
      {
        PostBackTransferStats();
        
        // -2 means the user still has to be asked; otherwise the answer stored from an earlier
        // dialog is used.
        int nUserConfirmedOption = 0;
        if (GetUserWantsConfirmDlg() == true)
          nUserConfirmedOption = -2;
        else
          nUserConfirmedOption = GetUserConfirmDlgResult();
        
        CFile fTarget = GetTargetFile_Relist();
        if (m_anRetCodeTarget[0] == 200)
        {
          if (m_anRetCodeTarget[1] == 0 && (fTarget != null))
          {
            // check resume complete, partial
            long lTargetFileSize = fTarget.GetSize();
            if (lTargetFileSize < GetSourceFileEx().GetSize())
            {
              SetCanResume(true);
              SetResumeStartIndex(lTargetFileSize);
            }
            
            InitRenameTargetTo();
          }
          else if (m_anRetCodeTarget[1] == 6)
          {
            // no error -- will overwrite/create target
            nUserConfirmedOption = 0;
          }
          else
          {
            nUserConfirmedOption = -1;
            nErrorID = 49;
          }
        }
        else
        {
          nUserConfirmedOption = -1;
          nErrorID = 49;
        }
        
        // 0 = overwrite, 4 = resume, 5 = transfer to a renamed target
        if (nUserConfirmedOption == 0
            || nUserConfirmedOption == CConfirmOverwriteDlg.RESULT_RESUME
            || nUserConfirmedOption == CConfirmOverwriteDlg.RESULT_RENAME)
        {
          long lResumeStartIdx = 0L;
          // Sizes are checked again against this listing; if the target is no longer shorter the
          // start is 0, and SetResume tells the connection whether an offset applies.
          if (nUserConfirmedOption == CConfirmOverwriteDlg.RESULT_RESUME)
          {
            if (m_anRetCodeTarget[0] == 200
                 && m_anRetCodeTarget[1] == 0 && fTarget != null)
            {
              // check resume complete, partial
              long lTargetFileSize = fTarget.GetSize();
              if (lTargetFileSize < GetSourceFileEx().GetSize())
                SetResumeStartIndex(lTargetFileSize);
              else
                SetResumeStartIndex(0L);
            }
            
            lResumeStartIdx = GetResumeStartIndex();
            GetSUConnection().SetResume(lResumeStartIdx > 0L);
          }
          else if (nUserConfirmedOption == CConfirmOverwriteDlg.RESULT_RENAME)
          {
            // The cached target belongs to the old path, so it is cleared before retargeting;
            // message 4270 then gives the UI the new path for this transfer's UI source ID.
            SetTarget(null);  // reset current target
            InitRenameTargetTo();
            
            SetTargetPath(GetAbsRenameTargetTo());
            Object[] aItems = {GetUISourceAttrID(), GetAbsRenameTargetTo()};
            CUIMessage rRetargetMsg = new CUIMessage(4270, GetThreadAttrID(), aItems);
            PostBack(rRetargetMsg);
          }
          
          // lResumeStartIdx stays 0 for overwrite and rename, so only resume writes from an
          // offset.
          int[] anRet = TransferFile(lResumeStartIdx);
          nHTTPCode = anRet[0];
          nSUCode = anRet[1];
          
          if (nHTTPCode == 200 && nSUCode == 0)
          {
            nMsgID = GetMsgID_OnRecvTransfer();
            
            // On success the source's cached thumbnail is copied to the target's cache path, using
            // the roots from GetThumbCacheRootDir_Source and GetThumbCacheRootDir_Target.
            String sAbsPathSourceThumbFile = CFile.GetAbsPathThumbFile(GetSourcePath(), GetThumbCacheRootDir_Source(), CRhinoOverwriteFileBtn.THUMB_WIDTH, CRhinoOverwriteFileBtn.THUMB_HEIGHT);
            String sAbsPathTargetThumbFile = CFile.GetAbsPathThumbFile(GetTargetPath(), GetThumbCacheRootDir_Target(), CRhinoOverwriteFileBtn.THUMB_WIDTH, CRhinoOverwriteFileBtn.THUMB_HEIGHT);
            
            if (CLocalFileSystem.GetLocalFileSystem() != null)
              CLocalFileSystem.GetLocalFileSystem().Copy(sAbsPathSourceThumbFile, sAbsPathTargetThumbFile);
            
            fTarget = GetTargetFile(true);  // re-list the target since it was just written
            
          }
          else
          {
      			nMsgID = 4201;
          }
        }
        else if (nUserConfirmedOption == 1
                  || nUserConfirmedOption == 2
                  || nUserConfirmedOption == -5
                  || nUserConfirmedOption == -2)
        {
          nMsgID = 4202;
        }
        else
        {
          // CANCELED or ERROR
          nMsgID = 4201;
        }
      }
      else
      {
        nSUCode = 13;
      }
    }
    else
    {
      nSUCode = 6;
    }
    
    SetHTTPCode(nHTTPCode);
		SetSUCode(nSUCode);
		SetErrorID(nErrorID);
		SetMsgID(nMsgID);
  }
  
  /**
   * Handles a folder; this method only creates the target folder, and no contents are copied here.
   * The source is listed first and must be a directory (SU 14 otherwise), and error 30 stands
   * until that listing succeeds. A found target waits for the merge answer, SU 6 creates the
   * folder at once, and any other result is error 49. If the folder still does not list after
   * creation, the result is SU 6 with message 4201.
   */
  protected void OnTransferDir()
  {
    int nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
    int nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE;
    int nMsgID = 4201;
    int nErrorID = 30;
    
    GetSourceFileEx();
    
    nHTTPCode = m_anRetCodeSource[0];
    nSUCode = m_anRetCodeSource[1];
    
    if (m_anRetCodeSource != null
        && nHTTPCode == 200 
        && nSUCode == 0)
    {
      if (GetSourceFileEx().IsDirectory())
      {
        // The source was listed, so its error no longer stands.
        nErrorID = 0;
        PostBackTransferStats();
        
        int nUserConfirmedOption = 0;
        if (GetUserWantsConfirmDlg() == true)
          nUserConfirmedOption = -2;
        else
          nUserConfirmedOption = GetUserConfirmDlgResult();
        
        boolean bCreateImmediately = false;
        
        CFile fTarget = GetTargetFile();
        if (m_anRetCodeTarget[0] == 200)
        {
          if (m_anRetCodeTarget[1] == 0 && (fTarget != null))
          {
            InitRenameTargetTo();
          }
          else if (m_anRetCodeTarget[1] == 6)
          {
            // create directory now
            bCreateImmediately = true;
            nUserConfirmedOption = 0;
          }
          else
          {
            nUserConfirmedOption = -1;
            nErrorID = 49;
          }
        }
        else
        {
          nUserConfirmedOption = -1;
          nErrorID = 49;
        }
        
        // 0 = merge into (or create) the target folder
        if (nUserConfirmedOption == 0)
        {
          // CreateTargetDir runs when the first listing found nothing or a fresh listing still
          // finds no target; a second re-list then checks the outcome.
          if (bCreateImmediately || GetTargetFile_Relist() == null)
            CreateTargetDir();  // blocking call
          
          if (GetTargetFile_Relist() != null)
          {
            nHTTPCode = m_anRetCodeSource[0];
            nSUCode = m_anRetCodeSource[1];
            
            if (nHTTPCode == 200
                  && nSUCode == 0)
            {
              nMsgID = 4269; 
            }
            else
            {
              nMsgID = 4201;
            }
          }
          else
          {
            nSUCode = 6;
            nMsgID = 4201;
          }
        }
        else if (nUserConfirmedOption == 1
                  || nUserConfirmedOption == 2
                  || nUserConfirmedOption == -5
                  || nUserConfirmedOption == -2)
        {
          nMsgID = 4202;
        }
        else
        {
          // CANCELED or ERROR
          nMsgID = 4201;
        }
      }
      else
      {
        nSUCode = 14;
      }
    }
    
    SetHTTPCode(nHTTPCode);
    SetSUCode(nSUCode);
    SetErrorID(nErrorID);
    SetMsgID(nMsgID);
  }
  
  public CFile GetTargetFile()
  {
    return GetTargetFile(false);
  }
  
  public CFile GetTargetFile_Relist()
  {
    return GetTargetFile(true);
  }
  
  /**
   * Lists only when asked or when nothing is cached. The cache is cleared first, so a failed or
   * not-found listing leaves GetTarget null, and GetListFile fills it only on HTTP 200 with SU 0.
   * When no listing runs, m_anRetCodeTarget keeps its earlier value.
   */
  protected CFile GetTargetFile(boolean bFetchListing)
  {
    if (bFetchListing || (GetTarget() == null))
    {
      // blocking listing of the target
      SetTarget(null);
      
      m_anRetCodeTarget = GetTargetListing();
      
      if (m_anRetCodeTarget != null 
          && m_anRetCodeTarget[0] == 200
          && m_anRetCodeTarget[1] == 0)
      {
        SetTarget(GetListFile());
      }
    }
    return GetTarget();
  }
  
  /**
   * Synchronized so that reads and writes of the cached target share this object's lock; Reset and
   * the rename branch clear it through here.
   */
  protected synchronized final void SetTarget(CFile fTarget)
  {
    m_fTarget = fTarget;
  }
  
  protected synchronized CFile GetTarget()
  {
    return m_fTarget;
  }
  
  public boolean IsUpload()
  {
    boolean bIsUpload = false;
    if (IsSourceLocal() == true && IsTargetRemote() == true)
    {
      bIsUpload = true;
    }
    return bIsUpload;
  }
  
  public boolean IsDownload()
  {
    boolean bIsDownload = false;
    if (IsSourceRemote() == true && IsTargetLocal() == true)
    {
      bIsDownload = true;
    }
    return bIsDownload;
  }
  
  @Override
  public CConfirmDlg.TYPE GetConfirmDlgType()
  {
    CConfirmDlg.TYPE nType = super.GetConfirmDlgType();
    if (nType == CConfirmDlg.TYPE.UNKNOWN)
    {
      if (IsDirSource())
        nType = CConfirmDlg.TYPE.MERGE_FOLDER;
      else
        nType = CConfirmDlg.TYPE.OVERWRITE_FILE;
    }
    return nType;
  }
  
  @Override
  public void Reset()
  {
    // Clears the cached target so the next GetTargetFile lists again.
    super.Reset();
    SetTarget(null);
  }
  
  @Override
  protected boolean CanUpdateTransferStats()
  {
    return true;  // all file transfers update the stats
  }
  
  /**
   * Thumbnail cache roots are "Local" for local paths and the host name for remote ones, so the
   * same path on the two sides maps to different cache roots.
   */
  protected String GetThumbCacheRootDir_Source()
  {
    String sThumbCacheRootDir = "Local";
    if (IsSourceRemote())
      sThumbCacheRootDir = GetHost();
    return sThumbCacheRootDir;
  }
  
  protected String GetThumbCacheRootDir_Target()
  {
    String sThumbCacheRootDir = "Local";
    if (IsTargetRemote())
      sThumbCacheRootDir = GetHost();
    return sThumbCacheRootDir;
  }
  
  
}
