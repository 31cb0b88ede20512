package com.zenbelio.messages;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.dialogs.CConfirmDeleteDlg;
import com.zenbelio.dialogs.CConfirmDlg;
import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.files.CFile;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.transfer.CTransferNode;

import java.awt.Component;

/***********************************************************************************************************************
 * Description
 * 
 * Delete a source file.
 * 
 **********************************************************************************************************************/
public class CDeleteMsg extends CSUSourceMsg
{
	/**
	 * Tree node for the deleted source; nothing in this class reads or writes it.
	 */
	private CTransferNode m_rTreeNode;
	private String m_sWorkingDir;

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Constructor #1
	 * 
	 * Input
	 * 
	 * sHost						hostname or ip
	 * lServerPort					the server port
	 * bIsSecure					indicates whether it is secure connection (i.e. SSL using https)
	 * lHeaderPort					the header port
	 * sUserAgent					user agent used in HTTP
	 * sEncSessionID				the encoded session ID
	 * lUITransferID				the ID assigned to the UI transfer
	 * 
	 * bSourceIsLocal				indicates if the source is a local file (otherwise it is a server)
	 * sAbsPathSource				the absolute path of the source which is encoded
	 * bSourceIsDir					indicates if the source is a directory
	 * 
	 ******************************************************************************************************************/
	public CDeleteMsg(String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent,
			String sEncSessionID, long lUITransferID, boolean bSourceIsLocal, String sAbsPathSource,
			boolean bSourceIsDir)
	{
		// 4223 is both the message ID and the case OnMessage dispatches on; the two must stay
		// equal or the delete never runs.
		super(4223, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUITransferID,
				bSourceIsLocal, sAbsPathSource, bSourceIsDir);

		// Working directory is captured once, when the message is built, so later changes to the
		// UI's directory do not affect it; without an app it stays null.
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			m_sWorkingDir = CRhinoApp.GET_RHINO_APP().FetchCurWorkingDir(this);
		}

	} /* End of CDeleteMsg.CDeleteMsg #1 */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Process a single message.
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnMessage()
	{
		// Only 4223 starts the delete; every other ID, including the result IDs set later, goes to
		// the parent handler.
		switch (GetMsgID())
		{
			case 4223:
				OnSendDelete();
				break;
			default:
				super.OnMessage();
				break;
		}
	} /* End of CDeleteMsg.OnMessage */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Delete the specified source and then post a message back to the UI thread.
	 * 
	 ******************************************************************************************************************/
	protected void OnSendDelete()
	{
		// A 4265 status message is posted before any work so the UI can show that the delete has
		// started.
		CUIMessage rStatusMsg = new CUIMessage(4265, GetThreadAttrID(), GetUISourceAttrID());
		PostBack(rStatusMsg);

		// Pessimistic defaults (503, SU code 1, message 4201) stand unless a later branch
		// overwrites them with a real result.
		SetHTTPCode(CSUConnection.DEFAULT_HTTP_RESPONSE_CODE);// Assume the worst
		SetSUCode(CSUConnection.DEFAULT_SU_RESULT_CODE);
		SetErrorID(0);
		SetMsgID(4201);

		// Directories and files take separate paths, and each path checks that the source really
		// is the kind it expects.
		if (GetSUConnection() != null)
		{
			if (!IsDirSource())
			{
				OnDeleteFile();
			} /* End of if Source does not represent a directory */
			else
			{
				OnDeleteDir();
			}
		} /* End of if GetSUConnection() is not null */
		else
		{
			if (DEBUG)
			{
				CDebugLog.ASSERT(CDeleteMsg.class.getName(),
						CDebugLog.GetLineNumber(),
						"Programming error; GetSUConnection() is null");
			}
			// A missing connection reports error 11 with message 4201, and the message is still
			// posted back below.
			SetMsgID(4201);
			SetErrorID(11);
		}

		// Posted back on every path, so the UI always receives exactly one final reply for this
		// message.
		PostBack(this);

	} /* End of CDeleteMsg.OnSendDelete */

	/*******************************************************************************************************************
	 * Output
	 * 
	 * Returns the error dialog title.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected String GetErrorDlgTitle()
	{
		String sTitle = CString.LoadString("IDS_ERROR_FMT_TITLE");

		sTitle = String.format(sTitle, CString.LoadString("IDS_ERROR_TITLE_DELETE"));

		return (sTitle);
	} /* End of CDeleteMsg.GetErrorDlgTitle */

	/*******************************************************************************************************************
	 * Output
	 * 
	 * Returns the type of the error dialog.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected int GetErrorDlgType()
	{
		return (CConfirmErrorDlg.RETRY_SKIP_CANCEL_OPTION);
	} /* End of CDeleteMsg.GetErrorDlgType */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Delete the specified file/dir.
	 * 
	 * Input
	 * 
	 * fSource			source file info (if dir, these are just settings for the dir)
	 * anRetVals		
	 * [0] - HTTP code
	 * [1] - SU code
	 * [2] - message ID
	 * [3] - error ID
	 * 
	 * Output
	 * 
	 * anRetVals - indexes 0-3 will hold the values, see above
	 * 
	 ******************************************************************************************************************/
	protected void OnDelete(CFile fSource, int[] anRetVals)
	{

		// Bail out without touching the array; the caller then keeps whatever it put in anRetVals.
		if ((anRetVals == null) || (fSource == null))
		{
			CDebugLog.ASSERT(CDeleteMsg.class.getName(), CDebugLog.GetLineNumber(), "Invalid parameters.");
			return;
		}

		// Inputs are read first so that any slot not overwritten below is passed back unchanged;
		// nErrorID is never changed here.
		int nHTTPCode = anRetVals[0];
		int nSUCode = anRetVals[1];
		int nMsgID = anRetVals[2];
		int nErrorID = anRetVals[3];

		/* Post back stats shown to the user. */
		PostBackTransferStats();

		// Determine if we delete it
		int nUserConfirmedOption = -2;
		if (GetUserWantsConfirmDlg() == false)
		{
			nUserConfirmedOption = GetUserConfirmDlgResult();
		}

		// Only result 0 deletes; 1, 2, -5 and -2 report 4202, and any other value reports 4201.
		if (nUserConfirmedOption == 0)
		{
			int[] anRet = Delete(fSource.GetAbsPath(), fSource.IsDirectory(), fSource.IsLocal());
			nHTTPCode = anRet[0];
			nSUCode = anRet[1];

			// Success needs both HTTP 200 and SU code 0; either one alone counts as failure.
			if ((nHTTPCode == 200) && (nSUCode == 0))
			{
				// Notify the UI that the source was deleted
				CUIMessage rUIMsg = new CUIMessage(8012, this);
				// The 8012 notice is sent to the app directly, not posted back, so it reaches the
				// UI before the final result.
				if (CRhinoApp.GET_RHINO_APP() != null)
				{
					CRhinoApp.GET_RHINO_APP().OnMessage(rUIMsg);
				}// end of if (CRhinoApp.GET_RHINO_APP() != null)
			}// end of if ((nHTTPCode == 200) && (nSUCode == 0))

			if ((nHTTPCode == 200) && (nSUCode == 0))
			{
				nMsgID = 4224;
			}// end of if ((nHTTPCode == 200) ...
			else
			{
				nMsgID = 4201;
			}// end of else, not deleted successfully
		}// end of if (nUserConfirmedOption == 0)
		else if ((nUserConfirmedOption == 1)
				|| (nUserConfirmedOption == 2)
				|| (nUserConfirmedOption == -5)
				|| (nUserConfirmedOption == -2))
		{
			nMsgID = 4202;
		}
		else
		{
			nMsgID = 4201;
		}

		// Every slot is written back, so callers can pass a new zeroed array and read all four
		// values.
		anRetVals[0] = nHTTPCode;
		anRetVals[1] = nSUCode;
		anRetVals[2] = nMsgID;
		anRetVals[3] = nErrorID;

	} /* End of CDeleteMsg.OnDelete */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Delete specified file.
	 * 
	 ******************************************************************************************************************/
	protected void OnDeleteFile()
	{
		// Same pessimistic defaults as OnSendDelete, so the Set calls below always store a full
		// result.
		int nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		int nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE;
		int nMsgID = 4201;
		int nErrorID = 0;

		/* Get source file info; if this is an error, communicate that to the UI. */
		CFile fSource = GetSourceFile(true);
		if (fSource != null)
		{
			/* Make sure the file is not a directory. */
			if (fSource.IsDirectory() == false)
			{
				// A new zeroed array is passed; OnDelete fills all four slots unless its parameter
				// check fails.
				int[] anCodes = new int[4];

				OnDelete(fSource, anCodes);

				nHTTPCode = anCodes[0];
				nSUCode = anCodes[1];
				nMsgID = anCodes[2];
				nErrorID = anCodes[3];
			}
			else
			{
				/* The source is a directory, we're expecting a file here. */
				nSUCode = 13;
			}

		} /* End of if the source file was found */
		else
		{
			/* Communicate to the parent that the source file was not found. */
			nSUCode = 6;
		}

		SetHTTPCode(nHTTPCode);
		SetSUCode(nSUCode);
		SetErrorID(nErrorID);
		SetMsgID(nMsgID);

	} /* End of CDeleteMsg.OnDeleteFile */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Delete the specified directory.
	 * 
	 ******************************************************************************************************************/
	protected void OnDeleteDir()
	{
		int nHTTPCode = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		int nSUCode = CSUConnection.DEFAULT_SU_RESULT_CODE;
		int nMsgID = 4201;
		int nErrorID = 0;

		/* Get source file info; if this is an error, communicate that to the UI. */
		CFile fSource = GetSourceFile(true);
		if (fSource != null)
		{
			/* The source should be a directory (not an actual file). */
			if (fSource.IsDirectory())
			{
				int[] anCodes = new int[4];

				OnDelete(fSource, anCodes);

				nHTTPCode = anCodes[0];
				nSUCode = anCodes[1];
				nMsgID = anCodes[2];
				nErrorID = anCodes[3];
			}
			else
			{
				/* The source should be a folder, but it is not. */
				nSUCode = 14;
			}
		} /* End of if the source was found */
		else
		{
			nSUCode = 6;

		} /* End of else the source was not found */

		SetHTTPCode(nHTTPCode);
		SetSUCode(nSUCode);
		SetErrorID(nErrorID);
		SetMsgID(nMsgID);

	} /* End of CDeleteMsg.OnDeleteDir */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Returns the confirmation dialog type for this message.
	 * 
	 ******************************************************************************************************************/
	@Override
	public CConfirmDlg.TYPE GetConfirmDlgType()
	{
		/* Get the general type first--although that may mean it's UNKNOWN. */
		CConfirmDlg.TYPE nType = super.GetConfirmDlgType();

		/* If the dialog type has not been explicitly set by a sub-class, re-set it. */
		if (nType == CConfirmDlg.TYPE.UNKNOWN)
		{
			nType = CConfirmDlg.TYPE.DELETE_FILE;

			if (IsDirSource())
			{
				nType = CConfirmDlg.TYPE.DELETE_FOLDER;
			}

		} /* End of if the confirmation dialog type was never explicitly set */

		return (nType);

	} /* End of CDeleteMsg.GetConfirmDlgType */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Gets the error message shown to the user.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected String GetErrorDlgMsg()
	{
		/* Call the parent. */
		String sMsg = super.GetErrorDlgMsg();

		/* Add the current path to the message if possible. */
		if (GetSourcePath() != null)
		{
			// The source path is added on two new lines, in quotes, after the parent's message.
			sMsg = String.format("%s\r\n\r\n\"%s\"", sMsg, GetSourcePath());
		}

		return (sMsg);

	} /* End of CDeleteMsg.GetErrorDlgMsg */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Asks the user for confirmation that he wants to delete the specified file or dir.
	 * 
	 ******************************************************************************************************************/
	private void ShowConfirmFileDeleteDlg(Component rSource, Component rCenterTo)
	{
		// Both stay null without an app; the dialog is still built with them, but it is only
		// queued when an app exists.
		CWorkerThread rThumbThread = null;
		CConnectionAttrs rConnAttrs = null;

		//
		// Get the general worker thread so the dialog can request a thumbnail (or an icon if this is a directory).
		//
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			rThumbThread = CRhinoApp.GET_RHINO_APP().GetGeneralThread();
			rConnAttrs = CRhinoApp.GET_RHINO_APP().GetConnectionAttrs();
		}

		/* Create the confirmation dialog. */
		CConfirmDeleteDlg dlg = new CConfirmDeleteDlg(CRhinoApp.GetParentWindow(rCenterTo),
				this,
				IsDirSource(),
				GetSource(),
				rThumbThread,
				rConnAttrs,
				GetUISourceAttrID());

		/* Queue it up! */
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			CRhinoApp.GET_RHINO_APP().PostAddDialogToQueue(rSource, dlg);
		}

	} /* End of CDeleteMsg.ShowConfirmFileDeleteDlg */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Confirm that the user wants to delete the specified source.
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnConfirm(Component rSource, Component rCenterTo)
	{
		/* Simply show the user a dialog asking if this source should be deleted. */
		ShowConfirmFileDeleteDlg(rSource, rCenterTo);

	} /* End of CDeleteMsg.OnConfirm */

	/*******************************************************************************************************************
	 * Output
	 * 
	 * Returns the working directory when this message was spawned.
	 * 
	 ******************************************************************************************************************/
	public String GetWorkingDir()
	{
		return (m_sWorkingDir);

	} /* End of CDeleteMsg.GetWorkingDir */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Can this message update the shared 'Transfer Status Bar'?  If yes, during message reading and receiving, the
	 * amount of data transferred will be forwarded to the UI.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected boolean CanUpdateTransferStats()
	{
		// Always true, so delete progress is sent to the shared transfer status bar.
		return (true);

	} /* End of CDeleteMsg.CanUpdateTransferStats */

} /* End of Class CDeleteMsg */
