/*
 * Sends a logout for the current session over the SU connection and posts the outcome back.
 * OnMessage routes ID 4240 to OnLogout, which starts from the connection's default codes and
 * replaces them with the returned pair. It sets error ID 90 unless the result is HTTP 200 with SU
 * code 0, then relabels the message 4241 and posts it back.
 */
package com.zenbelio.messages;

import com.zenbelio.net.HTTP.SU.CSUConnection;

public class CLogoutMsg extends CSUMsg
{
	
	/*******************************************************************************************************************
	 * Description
	 * 
	 * Send a logout for the current session.
	 * 
	 ******************************************************************************************************************/
	public CLogoutMsg(String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent,
			String sEncSessionID, long lUISourceAttrID)
	{
		super(4240, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUISourceAttrID);
	}
	
	/*******************************************************************************************************************
	 * Description
	 * 
	 * Process the message.
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnMessage()
	{
		if(GetMsgID()==4240)
		{
			OnLogout();
		}
		else
		{
			super.OnMessage();
		}
	} 
	
	private void OnLogout()
	{
		SetErrorID(0);
		
		SetHTTPCode(CSUConnection.DEFAULT_HTTP_RESPONSE_CODE);		// Assume the worst
		SetSUCode(CSUConnection.DEFAULT_SU_RESULT_CODE);			// Assume the worst
		if(GetSUConnection()!=null)
		{
			int[] anRetCodes = GetSUConnection().SendLogout();
			// Codes are taken only from a two-element array; otherwise the defaults stay in place
			// for the check below.
			if((anRetCodes!=null)&&(anRetCodes.length==2))
			{
				SetHTTPCode(anRetCodes[0]);
				SetSUCode(anRetCodes[1]);
			}
			
			// Without a connection this check is skipped, so the error ID stays 0 while the codes
			// keep their defaults.
			if((GetHTTPCode()!=200)||(GetSUCode()!=0))
			{
				SetErrorID(90);
			}
		}
		// The ID is changed before PostBack, so the receiver sees 4241 whether or not the logout
		// succeeded.
		SetMsgID(4241);
		PostBack(this);
	}
}
