package com.zenbelio.messages;

import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.files.CFile;
import com.zenbelio.images.CImageUtil;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * A thumbnail request whose target is always a file in the local thumbnail cache; subclasses
 * supply TransferFile for local or remote sources.
 */
public abstract class CThumbnailMsg extends CTransferMsg
{
    private int m_nThumbWidth;
    private int m_nThumbHeight;
    private boolean m_bIsPreview;
    /**
     * Stays null until a subclass loads or builds the image, and also when loading fails.
     */
    private ImageIcon m_rThumbImageIcon;
    //Action to take after getting a thumbnail
    public enum AFTER_THUMB_ACTION
    {
        NOTHING, //don't modify the source selected files at all
        DELETE,
        OVERWRITE
    };
    /**
     * Defaults to NOTHING, so the source selection is left alone unless a caller asks for DELETE
     * or OVERWRITE.
     */
    private AFTER_THUMB_ACTION m_nAfterThumbAction = AFTER_THUMB_ACTION.NOTHING;
    /**
     * Zero until set; only stored and returned here.
     */
    private long m_lUISourceAttrID_AfterThumb; //ID of source selection after thumb retrieval
    
    /**
     * Constructor
     * @param   sHost
     *          the name of the host to connect to. Can be an IP or a domain name.
     * @param   lServerPort
     *          the server port you wish to connect to.
     * @param   bIsSecure
     *          use secure SSL connection, TRUE; connect normally, FALSE.
     * @param   lHeaderPort
     *              the HTTP header port of the server if connection is non-SSL; 0 if secure.
     * @param   sUserAgent
     *              the user-agent this socket will use for the connection
     * @param   sEncSessionID
     *              the encrypted session ID.
     * @param   lUITransferID
     *              ID to a CUIStatus interface object to update once download has completed successfully.
     * @param   bSourceIsLocal
     *              TRUE if source is local, FALSE if remote.
     * @param   sAbsPathSource
     *              the file or directory to get the thumbnail of.
     * @param   bSourceIsDir
     *              TRUE if source is a dir, FALSE if a file
     * @param   bTargetIsLocal
     *              TRUE if target is local, FALSE if remote.
     * @param   nWidth
     *              width of thumbnail.
     * @param   nHeight
     *              height of thumbnail.
     * @param   bIsPreview 
     *              whether this is a preview of the image or not
     */
    //**************************************************************************************
    public CThumbnailMsg(String sHost,
            long lServerPort,
            boolean bIsSecure,
            long lHeaderPort,
            String sUserAgent,
            String sEncSessionID,
            long lUITransferID,
            boolean bSourceIsLocal,
            String sAbsPathSource,
            boolean bSourceIsDir,
            boolean bTargetIsLocal,
            int nWidth,
            int nHeight,
            boolean bIsPreview)
    {
        // Uses a fixed message ID, which OnMessage switches on to route this message to
        // OnSendThumbnail.
        super(4238, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent,
                sEncSessionID, lUITransferID, bSourceIsLocal, sAbsPathSource, bSourceIsDir,
                bTargetIsLocal);
        // Width and height are not checked here; they are passed through to the path builders and
        // TransferFile.
        _CThumbnailMsg(nWidth, nHeight, bIsPreview);
    }
    private void _CThumbnailMsg(int nWidth, int nHeight, boolean bIsPreview)
    {
        m_nThumbWidth = nWidth;
        m_nThumbHeight = nHeight;
        m_bIsPreview = bIsPreview;
    }
    //**************************************************************************************
    /**
     * Transfers a file
     * 
     * @param lResumeStartIdx
     *            resume transfer from this location if we have already started, 0 to start at
     *            beginning.
     * 
     * @return returns a pair of error codes, the HTTP error code, and the SU error code.
     */
    //**************************************************************************************
    protected abstract int[] TransferFile(long lResumeStartIdx);
    /**
     * Called when this message is received. This method is called on the worker thread for this
     * message. Derived classes override this to process the message differently.
     */
    @Override
    public void OnMessage()
    {
        // OnSendThumbnail changes the message ID with SetMsgID, so a message that has been posted
        // back no longer matches case 4238.
        switch (GetMsgID())
        {
            case 4238:
                // Runs on the worker thread and posts results back to the UI rather than returning
                // them.
                OnSendThumbnail();
                break;
            default:
                // Any other ID goes to the transfer base class.
                super.OnMessage();
                break;
        }
    }
    /**
     * Retrieves the thumbnail into the local thumbnail cache and posts the result back to the UI.
     */
    //**************************************************************************************
    protected void OnSendThumbnail()
    {
        // The status message is posted before the work starts so the UI can show progress while
        // the thumbnail is fetched.
        final CUIMessage rStatusMsg = new CUIMessage(GetMsgID_OnRecvTransferring(),
                GetThreadAttrID(), GetUISourceAttrID());
        PostBack(rStatusMsg);
        // prepare return values - set to failure values
        int nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
        // These failure values stay in place if the transfer is cancelled, returns null or returns
        // an array of the wrong length.
        int nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE; // unknown error code
        int nErrorID = 0;
        // The failure message ID is the default, so every path that does not reach success reports
        // failure.
        int nMsgID = 4201;
        // first determine where we want to download the thumbnail to
        String sAbsPathThumbFolder = CFile.GetAbsPathThumbFolder(GetSourcePath(),
                GetThumbCacheRootDir_Source());
        // The cache file name depends on width and height, so each size of one source is cached
        // separately.
        String sAbsPathThumbFile = CFile.GetAbsPathThumbFile(sAbsPathThumbFolder, GetThumbWidth(),
                GetThumbHeight());
        // check we do have a path
        if (!GetCancel() && (sAbsPathThumbFolder != null) && (sAbsPathThumbFile != null))
        {
            // first make sure the cache directory exists
            final CLocalFileSystem rLocalFS = CLocalFileSystem.GetLocalFileSystem();
            // The cache folder must exist before the transfer writes the file into it.
            rLocalFS.CreateAllLocalDirs(sAbsPathThumbFolder);
            // set the return path to the location where we want the thumbnail
            SetTargetPath(sAbsPathThumbFile);
            // make sure we download only a file, never a dir
            SetTargetIsDir(false);
            // perform the actual transfer
            int[] anRetCodes = TransferFile(0);
            // A result that is not exactly two codes is ignored, and the failure defaults remain.
            if ((anRetCodes != null) && (anRetCodes.length == 2))
            {
                nHTTPCode = anRetCodes[0];
                nSUCode = anRetCodes[1];
                // Success needs both HTTP 200 and SU code 0; only then does the message switch to
                // the success ID.
                if ((anRetCodes[0] == 200) && (anRetCodes[1] == 0))
                {
                    // The same ID that GetMsgID_OnRecvTransfer returns, so the UI treats it as a
                    // finished thumbnail.
                    nMsgID = 4239;
                }
                else
                {
                    nMsgID = 4201;
                }
            }
        }
        else
        {
            // The assert fires only in debug builds; release builds go straight to reporting the
            // failure.
            if (DEBUG)
            {
                CDebugLog.ASSERT(CThumbnailMsg.class.getName(), CDebugLog.GetLineNumber(),
                        "Programming error, failed to get thumbnail paths.");
            }
            nMsgID = 4201;
            // Error ID 11 is set only on this branch; transfer failures keep error ID 0 and rely
            // on the HTTP and SU codes instead.
            nErrorID = 11;
        }
        // set return values
        SetHTTPCode(nHTTPCode);
        SetSUCode(nSUCode);
        SetErrorID(nErrorID);
        // Changes this message's own ID, so the object posted back is handled as the result and
        // not as a new request.
        SetMsgID(nMsgID);
        // send ourselves back to the ui manager
        PostBack(this);
    }
    /**
     * @return the width of the thumbnail.
     */
    //**************************************************************************************
    public int GetThumbWidth()
    {
        return m_nThumbWidth;
    }
    //**************************************************************************************
    /**
     * @return the height of the thumbnail.
     */
    //**************************************************************************************
    public int GetThumbHeight()
    {
        return m_nThumbHeight;
    }
    //**************************************************************************************
    /**
     * @return message ID used for periodic UI feedback while processing this message.
     */
    //**************************************************************************************
    @Override
    protected int GetMsgID_OnRecvTransferring()
    {
        return 4271;
    }
    //**************************************************************************************
    /**
     * @return the message ID for when OnRecvBytes should call InternalOnRecvBytes on the UI thread.
     */
    //**************************************************************************************
    @Override
    protected int GetMsgID_OnRecvTransfer()
    {
        return 4239;
    }
    /**
     * creates the target dir according to target path
     * 
     * @return Returns a list with the index 0, and 1, containing the http error code, and the
     *         error id of creating the local directory respectively.
     */
    //**************************************************************************************
    @Override
    protected int[] CreateTargetDir()
    {
        // Index 0 is the HTTP code, fixed at 200; index 1 is the result of creating the local
        // directory.
        int[] anRet = new int[2];
        anRet[0] = 200;
        anRet[1] = 1;
        // Overwrites the default just set, so index 1 always comes from CreateLocalDirectory.
        anRet[1] = CreateLocalDirectory(GetTargetPath());
        return anRet;
    }
    /**
     * @return whether this is a preview of the image or not.
     */
    //**************************************************************************************
    public boolean IsPreview()
    {
        return m_bIsPreview;
    }
    /**
     * @return gets resulting thumbnail image file as an ImageIcon.
     */
    //**************************************************************************************
    public ImageIcon GetThumbImage()
    {
        return m_rThumbImageIcon;
    }
    /**
     * Called when retrieving the thumbnail failed; only traces the failure in debug builds.
     * 
     * This method is called on the Swing thread
     * 
     * @param rSource
     *            the component that is the source of the problem
     * 
     * @param rCenterTo
     *            the component to center message box on
     */
    //**************************************************************************************
    @Override
    public void OnError(Component rSource, Component rCenterTo)
    {
        // Shows no dialog; a failed thumbnail is only traced, and only in debug builds.
        if (DEBUG)
        {
            CDebugLog.TRACE("CThumbnailMsg.OnError - We failed to retrieve a thumbnail.");
        }
    }
    /**
     * Gets message box title associated with the error message.
     * 
     * This method is called on the Swing thread
     *        
     * @return the message box title associated with this error.
     */
    //**************************************************************************************
    protected String GetErrorDlgTitle()
    {
        // The thumbnail title is put into the generic error-title format string.
        return String.format(CString.LoadString("IDS_ERROR_FMT_TITLE"), CString
                .LoadString("IDS_ERROR_TITLE_THUMBNAIL"));
    }
    /**
     * Gets the error dialog type.
     *
     * This method is called on the Swing thread
     * 
     * @return the type of the error dialog.
     */
    //**************************************************************************************
    protected int GetErrorDlgType()
    {
        return(CConfirmErrorDlg.RETRY_CANCEL_OPTION);
    }
    /**
     * Gets JOptionPane error message if download fails.
     *
     * This method is called on the Swing thread
     * 
     * @return the error message to deliver to the user.
     */
    //**************************************************************************************
    protected String GetErrorDlgMsg()
    {
        // Starts from the text for the SU code; the paths are appended only when both are known.
        String sMsg = CSUMsg.GetSUError( this.GetSUCode() );

        if( this.GetSourcePath() != null && this.GetTargetPath() != null ) {
            // Shows the message, then the source and target paths each in quotes, separated by
            // blank lines.
            sMsg = String.format("%s\r\n\r\n\"%s\"\r\n\r\n\"%s\"",
                    sMsg,
                    this.GetSourcePath(),
                    this.GetTargetPath() );
        }
        return( sMsg );
    }
    /**
     * sets our thumbnail image
     * 
     * @param rImageIcon
     *            the image to copy to our scaled image
     */
    //**************************************************************************************
    protected void SetThumbImageIcon(ImageIcon rImageIcon)
    {
        m_rThumbImageIcon = rImageIcon;
    }
    /**
     * initializes the thumbnail image icon from the cache
     */
    //**************************************************************************************
    protected void InitThumbImageIconFromCache()
    {
        // After a cancel the icon is left as it was.
        if (!GetCancel())
        {
            ImageIcon rImageIcon = CImageUtil.GetImageFromFile(GetTargetPath());
            // A null load keeps any earlier icon in place and does not clear it.
            if (rImageIcon != null)
            {
                SetThumbImageIcon(rImageIcon);
            }
        }
    }
    /**
     * @return whether to update only the amount of bytes that have been transferred; true to update
     *         only the transfer stats, false to update last time we downloaded data as well.
     */
    //**************************************************************************************
    @Override
    protected boolean CanUpdateTransferStats()
    {
        // Always false, so thumbnail transfers also update the last-download time.
        return false;
    }
    /**
     * set to true to cancel the transfer.
     * 
     * @param bCancel
     *            true to cancel the transfer, false not to cancel
     * 
     * @return returns false if value was unchanged
     */
    //**************************************************************************************
    @Override
    public boolean SetCancel(boolean bCancel)
    {
        // Only forwards to the base class; it returns whether the cancel flag actually changed.
        return super.SetCancel(bCancel);
    }
    /**
     * sets the defined action to take after a failed predetermined thumb generation.
     * 
     * @param nAfterThumbAction
     *            action to take after thumbnail action.
     */
    //**************************************************************************************
    public void SetAfterThumbAction(AFTER_THUMB_ACTION nAfterThumbAction)
    {
        m_nAfterThumbAction = nAfterThumbAction;
    }
    /**
     * gets the defined action to take after a failed predetermined thumb generation.
     * 
     * @return action to take after thumb fails.
     */
    //**************************************************************************************
    public AFTER_THUMB_ACTION GetAfterThumbAction()
    {
        return(m_nAfterThumbAction);
    }
    /**
     * Defines a new Source selection after thumb generation and download completes.
     * 
     * @param lUISourceAttrID
     */
    //**************************************************************************************
    public void SetUISourceAttrID_AfterThumb(long lUISourceAttrID)
    {
        m_lUISourceAttrID_AfterThumb = lUISourceAttrID;
    }
    /**
     * Gets source selection after thumb generation and download completes.
     * 
     * @return ID of the source selection after thumb retrieval.
     */
    //**************************************************************************************
    public long GetUISourceAttrID_AfterThumb()
    {
        return(m_lUISourceAttrID_AfterThumb);
    }
}
