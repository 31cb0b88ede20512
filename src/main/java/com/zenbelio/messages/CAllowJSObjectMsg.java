package com.zenbelio.messages;

/**
 * Tells, synchronously, whether the hosting page's script object may be used.
 */
public class CAllowJSObjectMsg extends CUIMessage
{
	private boolean m_bAllowJSObject;

	public CAllowJSObjectMsg(Object objSource, boolean bAllowJSObject)
	{
		// The answer is fixed when the message is made. It has no setter, unlike the fetch
		// messages that a handler fills in.
		super(5009, objSource);	//	allow JS object
		_CAllowJSObjectMsg(bAllowJSObject);
	}
	private void _CAllowJSObjectMsg(boolean bAllowJSObject)
	{
		m_bAllowJSObject = bAllowJSObject;
	}

	public boolean GetAllowJSObject()
	{
		return m_bAllowJSObject;
	}
}
