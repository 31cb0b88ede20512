/*
 * Describes one upload of a local file or directory to a remote server path as message 4225. When
 * the app exists, it captures the app's current working directory at construction. Handling 4225
 * hands off to the parent's OnSendTransfer. The parent is given this upload's reply IDs (4263 and
 * 4226) and its two upload steps: creating the remote directory and sending one file from a resume
 * offset. Both steps return the connection's default codes when there is no connection, and they
 * notify the app with UI message 8012.
 */
package com.zenbelio.messages;

import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.ui.CRhinoApp;

/**
 * Upload transfer: the source is local (bSourceIsLocal true) and the target is remote, so
 * IsTargetLocal always returns false.
 */
public class CUploadMsg extends CTransferMsg
{
	private String	m_sWorkingDir;
	
	public CUploadMsg(	String 	sHost,
						long 	lServerPort,
						boolean bIsSecure,
						long	lHeaderPort,
						String	sUserAgent, 
						String	sEncSessionID,
						long	lUITransferID,
						String	sAbsPathSource,
						boolean	bSourceIsDir,
						String	sAbsPathTarget,
						boolean	bTargetIsDir )
	{
		super(	4225, 
				sHost,
				lServerPort,
				bIsSecure,
				lHeaderPort,
				sUserAgent, 
				sEncSessionID,
				lUITransferID,
				true, //bSourceIsLocal,
				sAbsPathSource, 
				bSourceIsDir, 
				false,	//bTargetIsLocal,
				sAbsPathTarget, 
				bTargetIsDir );
		
		if(CRhinoApp.GET_RHINO_APP() != null)
		{
			m_sWorkingDir = CRhinoApp.GET_RHINO_APP().FetchCurWorkingDir(this);
		}
	}
	
	public void OnMessage()
	{
		switch(GetMsgID())
		{
			case 4225		:	OnSendUpload();				break;
			
			default: 									super.OnMessage(); 			break;
		}
	}
	
	protected void OnSendUpload()
	{
		OnSendTransfer();
	}
			
	public boolean IsTargetLocal()
	{
		return(false);
	}
	
	protected int GetMsgID_OnRecvTransferring()
	{
		return(4263);
	}
	
	protected int GetMsgID_OnRecvTransfer()
	{
		return(4226);
	}
	
	protected int[] CreateTargetDir()
	{
		int[] anRet = new int[2];
		anRet[0] = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		anRet[1] = CSUConnection.DEFAULT_SU_RESULT_CODE;
		
		// -1 is sent as the timestamp when there is no source.
		long lLastModifiedTimestamp = -1;
		
		if(GetSource() != null)
        {
			lLastModifiedTimestamp = GetSource().GetTimestampModified();
        }
			
		if(GetSUConnection() != null)
			anRet = GetSUConnection().SendCreateDir(GetTargetPath(), lLastModifiedTimestamp);	
		
		// Only HTTP 200 together with result 0 counts as success here, and only then is the app
		// told.
		if(anRet[0]==200 && anRet[1]==0)
		{
			CUIMessage rUIMsg = new CUIMessage(8012, this); 
			if(CRhinoApp.GET_RHINO_APP()!=null)
				CRhinoApp.GET_RHINO_APP().OnMessage(rUIMsg);	
		}
		
		return(anRet);	
	}
	
	protected int[] TransferFile(long lResumeStartIdx)
	{
		int[] anRet = new int[2];
		anRet[0] = CSUConnection.DEFAULT_HTTP_RESPONSE_CODE;
		anRet[1] = CSUConnection.DEFAULT_SU_RESULT_CODE;
		
		if(GetSUConnection() != null && GetSourceFileEx() != null)
		{
			anRet = GetSUConnection().SendUpload(GetUniqueID(), GetSourcePath(), GetSourceFileEx().GetSize(), GetTargetPath(), lResumeStartIdx);
		
			// Cancel is cleared for the relist and then restored. It stays set if it was set
			// before or became set during the relist.
			if(GetTarget() == null && GetMsgID() == 4201)
			{
				boolean bWasCancelled = GetCancel();
				SetCancel(false);
				
				GetTargetFile_Relist();
				
				SetCancel(bWasCancelled || GetCancel());
			}
				
			// Unlike CreateTargetDir, this notifies the app after every upload attempt, whatever
			// codes came back.
			CUIMessage rUIMsg = new CUIMessage(8012, this); 
			if(CRhinoApp.GET_RHINO_APP()!=null)
				CRhinoApp.GET_RHINO_APP().OnMessage(rUIMsg);			
		}
				
		return(anRet);	
	}
				
	public String GetWorkingDir()
	{
		return(m_sWorkingDir);
	}
}
