package com.zenbelio.messages;

import com.zenbelio.attrs.CAttr;

/**
 * Root of all messages:  an ID, and OnMessage(), which a worker thread runs for the messages given to it.
 */
public class CAttrMsg
{
	/**
	 * The value is copied when this class loads, so a later change to CAttr.DEBUG is not seen
	 * here.
	 */
	public static boolean DEBUG = CAttr.DEBUG;

	private int m_nMsgID;

	public CAttrMsg(int nMsgID)
	{
		_CAttrMsg(nMsgID);
	}
	private void _CAttrMsg(int nMsgID)
	{
		m_nMsgID = nMsgID;
	}

	public int GetMsgID()
	{
		return m_nMsgID;
	}

	/**
	 * Lets a message go back under another ID. CSUMsg.ResetMsgID restores the ID it was made with.
	 */
	public void SetMsgID(int nMsgID)
	{
		m_nMsgID = nMsgID;
	}

	/**
	 * Runs on the worker thread; subclasses handle their own IDs.
	 */
	public void OnMessage()
	{
		//default implementation does nothing
	}
}
