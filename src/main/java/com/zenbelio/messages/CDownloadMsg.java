package com.zenbelio.messages;

import com.zenbelio.net.HTTP.SU.CSUConnection;

/***********************************************************************************************************************
 * Description
 * 
 * Download the specified file or folder.
 * 
 **********************************************************************************************************************/
public class CDownloadMsg extends CTransferMsg
{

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
	 * sAbsPathSource				encoded absolute path of the original source
	 * bSourceIsDir					indicates if the source (originally) is a directory
	 * sAbsPathTarget				encoded absolute path of the original destination of the source
	 * bTargetIsDir					indicates if the destination (originally) is a directory
	 * 
	 ******************************************************************************************************************/
	public CDownloadMsg(String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent,
			String sEncSessionID, long lUITransferID, String sAbsPathSource, boolean bSourceIsDir,
			String sAbsPathTarget, boolean bTargetIsDir)
	{
		// Source is remote (false) and target is local (true); 4227 must match the case in
		// OnMessage.
		super(4227, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUITransferID,
				false,
				sAbsPathSource,
				bSourceIsDir,
				true,
				sAbsPathTarget,
				bTargetIsDir);

	} /* End of CDownloadMsg.CDownloadMsg #1 */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Process the message.
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnMessage()
	{
		switch (GetMsgID())
		{
			case 4227:
				OnSendDownload();
				break;
			default:
				super.OnMessage();
				break;
		}
	} /* End of CDownloadMsg.OnMessage */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Send a download command.
	 * 
	 ******************************************************************************************************************/
	protected void OnSendDownload()
	{

		OnSendTransfer();

	} /* End of CDownloadMsg.OnSendDownload */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Return the action for receiving download data.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected int GetMsgID_OnRecvTransferring()
	{
		// 4264 is posted while data arrives; 4228 marks the finished download.
		return (4264);

	} /* End of CDownloadMsg.GetMsgID_OnRecvTransferring */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Return the action for receiving a completed download.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected int GetMsgID_OnRecvTransfer()
	{
		return (4228);

	} /* End of CDownloadMsg.GetMsgID_OnRecvTransfer */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Create the target directory (for local files only).
	 * 
	 ******************************************************************************************************************/
	@Override
	protected int[] CreateTargetDir()
	{
		// HTTP is always reported as 200 because the directory is created locally; only the SU
		// code comes from CreateLocalDirectory.
		int[] anRet = new int[2];
		anRet[0] = 200;
		anRet[1] = 1;

		anRet[1] = CreateLocalDirectory(GetTargetPath());
		return (anRet);

	} /* End of CDownloadMsg.CreateTargetDir */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Send the actual download.
	 * 
	 ******************************************************************************************************************/
	@Override
	protected int[] TransferFile(long lResumeStartIdx)
	{
		// With no connection or no source file info, the 503/1 failure pair is returned and
		// nothing is sent.
		int[] anRet = new int[2];
		anRet[0] = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		anRet[1] = CSUConnection.DEFAULT_SU_RESULT_CODE;

		if (GetSUConnection() != null && GetSourceFileEx() != null)
		{
			// The resume index is passed through so a partial download can continue from that byte
			// offset.
			anRet =
					GetSUConnection()
							.SendDownload(GetSourcePath(),
									GetSourceFileEx().GetSize(),
									GetTargetPath(),
									false,
									0,
									0,
									lResumeStartIdx);
		}

		return (anRet);

	} /* End of CDownloadMsg.TransferFile */

} /* End of Class CDownloadMsg */
