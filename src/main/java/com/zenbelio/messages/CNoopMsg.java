package com.zenbelio.messages;

import com.zenbelio.attrs.CBoolAttr;
import com.zenbelio.dialogs.CConfirmErrorDlg;
import com.zenbelio.net.HTTP.SU.CNoop;
import com.zenbelio.net.HTTP.SU.CSUConnection;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Sends a no-op to the server; the two attributes control whether errors are shown to the user.
 */
public class CNoopMsg extends CSUMsg
{
    /** Results from a confirmation dialog. */
    private int m_nConfirmResult;

    /** Indicates if the no-op is simply checking for communication to the server. */
    private boolean m_bCheckingCommunication;
    
    public CNoopMsg(String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort, String sUserAgent,
        String sEncSessionID, long lUISourceAttrID, boolean bCheckingCommunication, CBoolAttr rbConfirmError, CBoolAttr rbConfirmOnCloseError)
    {
        super(4220, sHost, lServerPort, bIsSecure, lHeaderPort, sUserAgent, sEncSessionID, lUISourceAttrID);

        /* Initialize the class and construct the object. */
        _CNoopMsg(bCheckingCommunication, rbConfirmError, rbConfirmOnCloseError);
        
    } /* End of CNoopMsg.CNoopMsg #1 */

  private void _CNoopMsg(boolean bCheckingCommunication, CBoolAttr rbConfirmError, CBoolAttr rbConfirmOnCloseError)
  {
    m_bCheckingCommunication = bCheckingCommunication;
    SetConfirmError(rbConfirmError);
    SetConfirmErrorOnClose(rbConfirmOnCloseError);

  } /* End of CNoopMsg._CNoopMsg */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Process the current message.
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnMessage()
	{
		switch(GetMsgID())
		{
        case 4220:
			OnSendNoop();
			break;
        default:
			super.OnMessage();
			break;
		}
	} /* End of CNoopMsg.OnMessage */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Process the data returned from the noop; sub-classes may override this.
	 * 
	 ******************************************************************************************************************/
  protected void OnProcessNoopData(CNoop rNoop)
  {

  } /* End of CNoopMsg.OnProcessNoopData */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Send a no-op to the server and post the result back.
	 * 
	 ******************************************************************************************************************/
	protected void OnSendNoop()
	{
		SetErrorID(0);
		
		SetHTTPCode(CSUConnection.DEFAULT_HTTP_RESPONSE_CODE);		// Assume the worst
		SetSUCode(CSUConnection.DEFAULT_SU_RESULT_CODE);			// Assume the worst
		if(GetSUConnection()!=null)
		{
			// A one-slot array lets SendNoop return the reply object; the slot may still be null
			// when it is passed to OnProcessNoopData.
			CNoop[] arNoop = new CNoop[1];
			int[] anRetCodes = GetSUConnection().SendNoop(arNoop);

      OnProcessNoopData(arNoop[0]);

      if ((anRetCodes != null) && (anRetCodes.length == 2))
			{
				SetHTTPCode(anRetCodes[0]);
				SetSUCode(anRetCodes[1]);
			}
			
			// 4260 is set, and the post-back happens, only when a connection exists; otherwise
			// nothing is posted back.
			SetMsgID(4260);

		PostBack(this);
        }
    }

	/*******************************************************************************************************************
	 * Input
	 * 
	 * rCenterTo		the Component to center the dialog upon
	 * 
	 * Returns the error dialog to show.
	 * 
	 ******************************************************************************************************************/
	protected CConfirmErrorDlg CreateErrorDlg(Component rCenterTo, String sTitle, String sMsg, String sDetails)
	{
		return (new CConfirmErrorDlg(CRhinoApp.GetParentWindow(rCenterTo),
				this,
				sTitle,
				CConfirmErrorDlg.RETRY_IGNORE_OPTION,
				sMsg,
				sDetails,
				GetConfirmErrorOnCloseAttr()));

	} /* End of CNoopMsg.CreateErrorDlg */

	/*******************************************************************************************************************
	 * Input
	 * 
	 * rSource			the initial source of the dialog
	 * rCenterTo		the Component to center the dialog upon
	 * 
	 ******************************************************************************************************************/
	@Override
	public void OnError(Component rSource, Component rCenterTo)
	{

		// Error 100 skips the dialog and goes to OnConfirmNoopError instead.
		switch(GetErrorID())
		{
		case 100:
			OnConfirmNoopError();
			break;
		default:
            if (GetConfirmError())
			{
				/* Display details of the error if user wants. */
				String sTitle =	CString.LoadString("IDS_ERROR_FMT_TITLE");
				sTitle = String.format(sTitle, CString.LoadString("IDS_ERROR_TITLE_NOOP"));
				
				String sMsg = CSUMsg.GetSUError(GetSUCode());
				String sDetails = CSUMsg.FormatErrorMsg(GetHTTPCode(), GetSUCode());

				/* Show the dialog and wait for a result. */
				CConfirmErrorDlg dlg =	CreateErrorDlg(rCenterTo, sTitle, sMsg, sDetails);
				// setVisible blocks until the dialog closes, so GetResult below is final.
				dlg.SetVisible_DoNotAskAgain(true);
				dlg.setVisible(true);

                if (GetConfirmErrorAttr() != null)
                {
					// Ticking "do not show again" stores false, which turns later error dialogs
					// off.
					GetConfirmErrorAttr().SetValue(dlg.GetDoNotShowAgain()==false);
				}

				/* Keep the result and post back to the parent if needed. */
				m_nConfirmResult = dlg.GetResult();
				switch(m_nConfirmResult)
				{
				// Result 0 sends the message back as 4244; any other result leaves it where it is.
				case CConfirmErrorDlg.RESULT_RETRY:
					SetMsgID(4244);
					PostBack(this);
					break;
                default:
					break;
				}

			}
			break;

        }
    }

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Gets the result of a confirmation dialog (e.g. why the error was canceled).
	 * 
	 ******************************************************************************************************************/
	public int GetConfirmResult()
	{
		return (m_nConfirmResult);

	} /* End of CNoopMsg.GetConfirmResult */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * The no-op failed; let the user know if this msg is checking communication.
	 * 
	 ******************************************************************************************************************/
  private void OnConfirmNoopError()
  {
    if (IsCheckingCommunication())
    {
      JOptionPane.showMessageDialog(null, "OnConfirmNoopError");
    }

  } /* End of CNoopMsg.OnConfirmNoopError */

  /***************************************************************************************************************
	 * Description
	 * 
	 * Sets whether this msg is simply checking for communication; returns true if the value changed.
	 * 
	 **************************************************************************************************************/
	public boolean SetCheckingCommunication(boolean bCheckingCommunication)
	{
		boolean bChanged = false;

    // Reports true only on a real change, so callers can skip needless updates.
    if (m_bCheckingCommunication != bCheckingCommunication)
		{
      m_bCheckingCommunication = bCheckingCommunication;
			bChanged = true;
		}
		return (bChanged);

	} /* End of CNoopMsg.SetCheckingCommunication */

	/*******************************************************************************************************************
	 * Description
	 * 
	 * Indicates whether this msg is simply checking for communication.
	 * 
	 ******************************************************************************************************************/
  public boolean IsCheckingCommunication()
  {
    return (m_bCheckingCommunication);

  } /* End of CNoopMsg.IsCheckingCommunication */
  
}
