/*
 * Keeps the values a server request needs, a CSUConnection built from them on first use, the HTTP
 * and SU codes of the last request, and the transfer progress. Each setter for a value that goes
 * into the connection drops the cached one. GetSUConnection then builds a fresh one from the
 * current values, passes on the cancel flag and registers the message as its progress listener.
 * GetListing and Delete choose the local file system or the server by a flag and return the pair
 * {HTTP code, SU code}. Progress reaches the UI only when a subclass lets CanUpdateTransferStats
 * return true.
 */
package com.zenbelio.messages;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.files.CFile;
import com.zenbelio.files.CLocalFile;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.net.HTTP.SU.CTransferStatsEvent;
import com.zenbelio.net.HTTP.SU.ITransferStatsListener;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/***********************************************************************************************************************
 * Description
 * 
 * Base of every message that talks to the server. It holds the connection values, makes its own CSUConnection through
 * the application, keeps the HTTP and SU codes of the last request and the transfer progress, and shows the error dialog.
 * 
 **********************************************************************************************************************/
public abstract class CSUMsg extends CSocketMsg implements ITransferStatsListener
{
	/**
	 * Shared by all instances. getAndIncrement on the atomic counter gives each message a distinct
	 * ID even when messages are built on several threads at once, so the first message gets 1 and
	 * the next 2.
	 */
	private static final AtomicLong s_lNextUniqueID = new AtomicLong(1L);

	private long m_lUniqueID;
	/**
	 * The ID given at construction. The live ID can be changed later through SetMsgID, and
	 * ResetMsgID restores this one.
	 */
	private int m_nOrigMsgID;
	private long m_lHeaderPort;
	private String m_sUserAgent;
	private String m_sEncSessionID;
	/**
	 * Sent as the UI source in progress messages, see PostBackTransferStats.
	 */
	private long m_lUISourceAttrID;

	/**
	 * Built on demand by GetSUConnection and dropped by RemoveSUConnection, both of which run
	 * under this object's monitor.
	 */
	private CSUConnection m_rSUConnection;
	/**
	 * Result of the last GetListing. It is reset to null at the start of each call, so a failed
	 * listing leaves no stale entry.
	 */
	private CFile m_rListFile;

	private int m_nHTTPCode;
	private int m_nSUCode;
	/**
	 * Left at 0 unless set. 0 matches no case in GetErrorDlgMsg, so the error dialog then tells of
	 * the SU code.
	 */
	private int m_nErrorID;

	private long m_lFileTotal;
	private long m_lFileRead;
	/**
	 * Set only from connection progress events and has no setter, so it stays 0 until the first
	 * event.
	 */
	private long m_lBytesPerSec;
	private boolean m_bCanResume;
	private long m_lResumeStartIndex;

	/**
	 * The constructor sets this to true, so the confirmation dialog is wanted until it is set
	 * otherwise.
	 */
	private boolean m_bUserWantsConfirmDlg;
	/**
	 * The constructor starts this at -5, the value GetUserConfirmDlgResult returns until a result
	 * is stored.
	 */
	private int m_nUserConfirmDlgResult;
	private boolean m_bShowDoNotAskAgainBtn;

	public CSUMsg(int nMsgID, String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent,
			String sEncSessionID, long lUISourceAttrID)
	{
		super(nMsgID, sHost, lServerPort, bIsSecure);

		_CSUMsg(nMsgID, lHeaderPort, sUserAgent, sEncSessionID, lUISourceAttrID);
	}

	private void _CSUMsg(int nMsgID, long lHeaderPort, String sUserAgent, String sEncSessionID, long lUISourceAttrID)
	{
		m_lUniqueID = s_lNextUniqueID.getAndIncrement();
		m_nOrigMsgID = nMsgID;
		m_lHeaderPort = lHeaderPort;
		m_sUserAgent = sUserAgent;
		m_sEncSessionID = sEncSessionID;
		m_lUISourceAttrID = lUISourceAttrID;

		// The codes start at the connection's defaults, the same values GetListing and Delete
		// return when they do nothing.
		m_nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		m_nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE;
		m_bUserWantsConfirmDlg = true;
		m_nUserConfirmDlgResult = -5;
	}

	/*******************************************************************************************************************
	 * The ID that tells this message from every other, e.g. as the upload's transfer ID.
	 ******************************************************************************************************************/
	public long GetUniqueID()
	{
		return (m_lUniqueID);
	}

	/*******************************************************************************************************************
	 * Connection values. Changing one drops the connection, so the next request is made with the new value.
	 ******************************************************************************************************************/
	@Override
	public void SetHost(String sHost)
	{
		// The base value is stored before the connection is dropped, so the connection rebuilt on
		// next use reads the new host. The other connection setters below follow the same order.
		super.SetHost(sHost);
		RemoveSUConnection();
	}

	@Override
	public void SetServerPort(long lServerPort)
	{
		super.SetServerPort(lServerPort);
		RemoveSUConnection();
	}

	@Override
	public void SetIsSecure(boolean bIsSecure)
	{
		super.SetIsSecure(bIsSecure);
		RemoveSUConnection();
	}

	public void SetHeaderPort(long lHeaderPort)
	{
		m_lHeaderPort = lHeaderPort;
		RemoveSUConnection();
	}

	public long GetHeaderPort()
	{
		return (m_lHeaderPort);
	}

	public void SetUserAgent(String sUserAgent)
	{
		m_sUserAgent = sUserAgent;
		RemoveSUConnection();
	}

	public String GetUserAgent()
	{
		return (m_sUserAgent);
	}

	public void SetEncSessionID(String sEncSessionID)
	{
		m_sEncSessionID = sEncSessionID;
		RemoveSUConnection();
	}

	public String GetEncSessionID()
	{
		return (m_sEncSessionID);
	}

	/**
	 * Unlike the setters above, this keeps the connection, because the UI source ID is not among
	 * the values GetSUConnection copies into it.
	 */
	public void SetUISourceAttrID(long lUISourceAttrID)
	{
		m_lUISourceAttrID = lUISourceAttrID;
	}

	public long GetUISourceAttrID()
	{
		return (m_lUISourceAttrID);
	}

	/*******************************************************************************************************************
	 * Returns the connection to the server, made through the application on first use; null without an application.
	 ******************************************************************************************************************/
	public synchronized CSUConnection GetSUConnection()
	{
		// Built once and reused until dropped. Without a running application the method returns
		// null on every call, and GetListing and Delete then return their default codes.
		if ((m_rSUConnection == null) && (CRhinoApp.GET_RHINO_APP() != null))
		{
			// The current values go into a fresh attrs object. Later setter calls drop the
			// connection rather than edit these attrs.
			CConnectionAttrs rConnAttrs = new CConnectionAttrs();
			rConnAttrs.SetHost(GetHost());
			rConnAttrs.SetServerPort(GetServerPort());
			rConnAttrs.SetIsSecure(IsSecure());
			rConnAttrs.SetHeaderPort(GetHeaderPort());
			rConnAttrs.SetUserAgent(GetUserAgent());
			rConnAttrs.SetEncSessionID(GetEncSessionID());

			// The server port is passed narrowed to int, so only its low 32 bits reach the call.
			m_rSUConnection = CRhinoApp.GET_RHINO_APP().CreateSUConnection(GetHost(), rConnAttrs, (int) GetServerPort());
			if (m_rSUConnection != null)
			{
				// A cancel already set on the message carries over to the new connection.
				// Registering this message as listener routes the connection's progress to
				// OnUpdateTransferStats.
				m_rSUConnection.SetCancel(GetCancel());
				m_rSUConnection.AddTransferStatsListener(this);
			}
		}

		return (m_rSUConnection);
	}

	public synchronized void RemoveSUConnection()
	{
		// Unhooking the listener keeps a dropped connection from reporting progress into this
		// message.
		if (m_rSUConnection != null)
			m_rSUConnection.RemoveTransferStatsListener(this);

		m_rSUConnection = null;
	}

	/*******************************************************************************************************************
	 * A cancel also stops the request the connection is running.
	 ******************************************************************************************************************/
	@Override
	public boolean SetCancel(boolean bCancel)
	{
		// The base decides whether the flag changed, and that result is returned whether or not a
		// connection exists.
		boolean bChanged = super.SetCancel(bCancel);

		// The field is copied into a local before the null check, so a RemoveSUConnection on
		// another thread cannot make it null between the check and the call.
		CSUConnection rSUConnection = m_rSUConnection;
		if (rSUConnection != null)
			rSUConnection.SetCancel(bCancel);

		return (bChanged);
	}

	/*******************************************************************************************************************
	 * Lists a local or remote file or folder; GetListFile then returns it, with its children for a folder.
	 * 
	 * Output
	 * 
	 * [0] - HTTP code, [1] - SU code (0 listed, 6 not found)
	 ******************************************************************************************************************/
	public int[] GetListing(String sAbsPath, boolean bIsDir, boolean bIsLocal)
	{
		// Both entries start at the connection's defaults, which come back unchanged for a remote
		// request when no connection can be made.
		int[] anRet = {CSUConnection.DEFAULT_HTTP_RESPONSE_CODE, CSUConnection.DEFAULT_SU_RESULT_CODE};
		m_rListFile = null;

		if (bIsLocal)
		{
			// A local path always reports HTTP 200. The SU code starts at 6 and becomes 0 only if
			// the path exists.
			anRet[0] = 200;
			anRet[1] = 6;

			File fFile = new File(sAbsPath);
			if (fFile.exists())
			{
				CLocalFile fListed = new CLocalFile(fFile);
				// listFiles returns null for a path that is not a readable folder. For a folder
				// holding two files with bIsDir true, the entry gets two children and the result
				// is {200, 0}. With bIsDir false, or for a plain file, the entry has no children.
				File[] afChildren = fFile.listFiles();
				if (bIsDir && (afChildren != null))
				{
					for (File fChild : afChildren)
						fListed.AddFile(new CLocalFile(fChild));
				}

				m_rListFile = fListed;
				anRet[1] = 0;
			}
		}
		else if (GetSUConnection() != null)
		{
			// The server's pair replaces the defaults in full. A folder or a file is chosen by
			// bIsDir.
			if (bIsDir)
				anRet = GetSUConnection().SendListDir(sAbsPath);
			else
				anRet = GetSUConnection().SendListFile(sAbsPath);

			// A file listing's parent is the file itself.
			if ((anRet[0] == 200) && (anRet[1] == 0))
				m_rListFile = GetSUConnection().GetListDir();
		}

		return (anRet);
	}

	public CFile GetListFile()
	{
		return (m_rListFile);
	}

	/*******************************************************************************************************************
	 * Deletes a local or remote file, or a folder with all it holds.
	 * 
	 * Output
	 * 
	 * [0] - HTTP code, [1] - SU code (0 deleted)
	 ******************************************************************************************************************/
	public int[] Delete(String sAbsPath, boolean bIsDir, boolean bIsLocal)
	{
		int[] anRet = {CSUConnection.DEFAULT_HTTP_RESPONSE_CODE, CSUConnection.DEFAULT_SU_RESULT_CODE};

		if (bIsLocal)
		{
			// Without a local file system object the defaults are returned. Otherwise the HTTP
			// code is 200 and the SU code 0 on success or 1 on failure.
			if (CLocalFileSystem.GetLocalFileSystem() != null)
			{
				anRet[0] = 200;
				anRet[1] = CLocalFileSystem.GetLocalFileSystem().Delete(new File(sAbsPath), bIsDir) ? 0 : 1;
			}
		}
		else if (GetSUConnection() != null)
		{
			// The server's pair is returned as it comes, with a folder or file delete chosen by
			// bIsDir.
			if (bIsDir)
				anRet = GetSUConnection().SendDeleteDir(sAbsPath);
			else
				anRet = GetSUConnection().SendDeleteFile(sAbsPath);
		}

		return (anRet);
	}

	/*******************************************************************************************************************
	 * Result of the last request.
	 ******************************************************************************************************************/
	public void SetHTTPCode(int nHTTPCode)
	{
		m_nHTTPCode = nHTTPCode;
	}

	public int GetHTTPCode()
	{
		return (m_nHTTPCode);
	}

	public void SetSUCode(int nSUCode)
	{
		m_nSUCode = nSUCode;
	}

	public int GetSUCode()
	{
		return (m_nSUCode);
	}

	public void SetErrorID(int nErrorID)
	{
		m_nErrorID = nErrorID;
	}

	public int GetErrorID()
	{
		return (m_nErrorID);
	}

	/*******************************************************************************************************************
	 * Puts back the ID the message was made with, so it can be sent again.
	 ******************************************************************************************************************/
	public void ResetMsgID()
	{
		// Undoes any SetMsgID made since construction, such as the ID 4201 that GetConfirmDlgType
		// treats as an error.
		SetMsgID(m_nOrigMsgID);
	}

	/*******************************************************************************************************************
	 * Text of an SU code.
	 ******************************************************************************************************************/
	public static String GetSUError(int nSUCode)
	{
		String sKey;

		// Codes without a case, for example 7 or -2, fall to the generic failure text.
		switch (nSUCode)
		{
			case 0:		sKey = "IDS_SU_ERROR_NONE";				break;
			case -1:	sKey = "IDS_SU_ERROR_NO_RESULT";		break;
			case -3:	sKey = "IDS_SU_ERROR_LOCAL_MKDIR";		break;
			case -4:	sKey = "IDS_SU_ERROR_LOCAL_WRITE";		break;
			case -6:	sKey = "IDS_SU_ERROR_LOCAL_OPEN";		break;
			case 6:		sKey = "IDS_SU_ERROR_NOT_FOUND";		break;
			case 12:	sKey = "IDS_SU_ERROR_EXISTS";			break;
			case 13:	sKey = "IDS_SU_ERROR_NOT_A_FILE";		break;
			case 14:	sKey = "IDS_SU_ERROR_NOT_A_FOLDER";		break;
			case 17:	sKey = "IDS_SU_ERROR_RESUME_PAST_END";	break;
			case 20:	sKey = "IDS_SU_ERROR_UPLOAD_TIMEOUT";	break;
			default:	sKey = "IDS_SU_ERROR_FAILED";			break;
		}

		return (CString.LoadString(sKey));
	}

	/*******************************************************************************************************************
	 * The details line of the error dialog.
	 ******************************************************************************************************************/
	public static String FormatErrorMsg(int nHTTPCode, int nSUCode)
	{
		// The loaded format receives the HTTP code first and the SU code second.
		return (String.format(CString.LoadString("IDS_ERROR_FMT_DETAILS"), nHTTPCode, nSUCode));
	}

	/*******************************************************************************************************************
	 * Error dialog texts and type (subclasses override); the message tells of the error ID when there is one, else of
	 * the SU code.
	 ******************************************************************************************************************/
	protected String GetErrorDlgTitle()
	{
		return (String.format(CString.LoadString("IDS_ERROR_FMT_TITLE"), CString.LoadString("IDS_ERROR_TITLE_SERVER")));
	}

	protected int GetErrorDlgType()
	{
		return (CConfirmErrorDlg.RETRY_CANCEL_OPTION);
	}

	protected String GetErrorDlgMsg()
	{
		String sMsg;

		// For example, error ID 49 shows the target listing text whatever the SU code. Error ID 0
		// with SU code 12 shows the text for IDS_SU_ERROR_EXISTS.
		switch (GetErrorID())
		{
			case 11:	sMsg = CString.LoadString("IDS_ERROR_NO_CONNECTION");		break;
			case 30:	sMsg = CString.LoadString("IDS_ERROR_SOURCE_LISTING");		break;
			case 49:	sMsg = CString.LoadString("IDS_ERROR_TARGET_LISTING");		break;
			case 90:	sMsg = CString.LoadString("IDS_ERROR_LOGOUT");				break;
			default:	sMsg = GetSUError(GetSUCode());							break;
		}

		return (sMsg);
	}

	/*******************************************************************************************************************
	 * A message that comes back as an error (4201) asks with the error dialog; otherwise the subclass decides.
	 ******************************************************************************************************************/
	public CConfirmDlg.TYPE GetConfirmDlgType()
	{
		return ((GetMsgID() == 4201) ? CConfirmDlg.TYPE.ERROR : CConfirmDlg.TYPE.UNKNOWN);	//	error
	}

	/*******************************************************************************************************************
	 * Queues the error dialog; its answer comes back to the transfer table as an ERROR confirmation (0 retry, 1 skip,
	 * else cancel).
	 ******************************************************************************************************************/
	@Override
	public void OnError(Component rSource, Component rCenterTo)
	{
		// The texts and codes are read here, when the dialog is built, so overrides of the three
		// getters and the codes current at this moment decide what is shown.
		CConfirmErrorDlg dlg = new CConfirmErrorDlg(CRhinoApp.GetParentWindow(rCenterTo),
				this,
				GetErrorDlgTitle(),
				GetErrorDlgType(),
				GetErrorDlgMsg(),
				FormatErrorMsg(GetHTTPCode(), GetSUCode()),
				GetConfirmErrorOnCloseAttr());

		// Without a running application the dialog is built but never queued.
		if (CRhinoApp.GET_RHINO_APP() != null)
			CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(rSource, dlg);
	}

	/*******************************************************************************************************************
	 * Transfer progress.
	 ******************************************************************************************************************/
	public void SetFileTotal(long lFileTotal)
	{
		m_lFileTotal = lFileTotal;
	}

	public long GetFileTotal()
	{
		return (m_lFileTotal);
	}

	public void SetFileRead(long lFileRead)
	{
		m_lFileRead = lFileRead;
	}

	public long GetFileRead()
	{
		return (m_lFileRead);
	}

	/**
	 * False here, so progress is only stored, not posted, unless a subclass overrides this to
	 * return true.
	 */
	protected boolean CanUpdateTransferStats()
	{
		return (false);
	}

	/*******************************************************************************************************************
	 * Reached by a message whose ID its class has no handler for:  the worker hands it back as unknown (4204).
	 ******************************************************************************************************************/
	@Override
	public void OnMessage()
	{
		PostBack(new CUnknownMsg(this));
	}

	/*******************************************************************************************************************
	 * Sends the progress to the UI as 4266.
	 ******************************************************************************************************************/
	public void PostBackTransferStats()
	{
		// Sends the last stored figures. A call before any progress event, with the file figures
		// never set, sends zeros for read, total and rate.
		PostBack(new CTransferStatsMsg(GetThreadAttrID(), GetUISourceAttrID(), GetFileRead(), GetFileTotal(), m_lBytesPerSec));
	}

	/*******************************************************************************************************************
	 * Progress reported by the connection while it downloads or uploads.
	 ******************************************************************************************************************/
	@Override
	public void OnUpdateTransferStats(CTransferStatsEvent rEvent)
	{
		// Each event replaces the stored read position, total and rate; nothing is summed across
		// events.
		SetFileRead(rEvent.GetReadPos());
		SetFileTotal(rEvent.GetReadMax());
		m_lBytesPerSec = rEvent.GetBytesPerSecond();

		if (CanUpdateTransferStats())
			PostBackTransferStats();
	}

	/**
	 * The resume flag and start index are only stored and returned here; nothing else in this
	 * class reads them.
	 */
	public void SetCanResume(boolean bCanResume)
	{
		m_bCanResume = bCanResume;
	}

	public boolean GetCanResume()
	{
		return (m_bCanResume);
	}

	public void SetResumeStartIndex(long lResumeStartIndex)
	{
		m_lResumeStartIndex = lResumeStartIndex;
	}

	public long GetResumeStartIndex()
	{
		return (m_lResumeStartIndex);
	}

	/*******************************************************************************************************************
	 * The user's standing answer to the confirmation dialog of this message's type.
	 ******************************************************************************************************************/
	public void SetUserWantsConfirmDlg(boolean bUserWantsConfirmDlg)
	{
		m_bUserWantsConfirmDlg = bUserWantsConfirmDlg;
	}

	public boolean GetUserWantsConfirmDlg()
	{
		return (m_bUserWantsConfirmDlg);
	}

	public void SetUserConfirmDlgResult(int nUserConfirmDlgResult)
	{
		m_nUserConfirmDlgResult = nUserConfirmDlgResult;
	}

	public int GetUserConfirmDlgResult()
	{
		return (m_nUserConfirmDlgResult);
	}

	/**
	 * The setter and getter names differ, but both work on the one flag for the "do not ask again"
	 * button.
	 */
	public void SetVisible_DoNotAskAgain(boolean bShowDoNotAskAgainBtn)
	{
		m_bShowDoNotAskAgainBtn = bShowDoNotAskAgainBtn;
	}

	public boolean GetShowDoNotAskAgainBtn()
	{
		return (m_bShowDoNotAskAgainBtn);
	}
}
