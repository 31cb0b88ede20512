package com.zenbelio.messages;

/***********************************************************************************************************************
 * Description
 * 
 * Posted back (4204) by a worker thread for a message it has no handler for.
 * 
 **********************************************************************************************************************/
public class CUnknownMsg extends CWorkerThreadMsg
{
	private CWorkerThreadMsg m_rSourceMsg;

	public CUnknownMsg(CWorkerThreadMsg rSourceMsg)
	{
		super(4204);	//	unknown message

		_CUnknownMsg(rSourceMsg);
	}

	private void _CUnknownMsg(CWorkerThreadMsg rSourceMsg)
	{
		// The unhandled message is kept by reference as passed; null is not rejected, so
		// GetSourceMsg may return null.
		m_rSourceMsg = rSourceMsg;
	}

	public CWorkerThreadMsg GetSourceMsg()
	{
		return (m_rSourceMsg);
	}
}
