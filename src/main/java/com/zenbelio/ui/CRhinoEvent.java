package com.zenbelio.ui;

import com.zenbelio.messages.CAttrMsg;

import java.awt.AWTEvent;

/**
 * An AWT event that carries a message (the message is its source), or an event ID with an object
 * for a component.
 */
public class CRhinoEvent extends AWTEvent
{
	/**
	 * Above AWT's reserved range, so it cannot clash with a system event ID.
	 */
	public static final int ID_MSG = AWTEvent.RESERVED_ID_MAX + 1;	//	carries a message

	private Object m_objEventObj;

	public CRhinoEvent(CAttrMsg rMsg)
	{
		// The message is the event's source, so it is read back with getSource().
		super(rMsg, ID_MSG);
	}

	public CRhinoEvent(Object objSource, int nID, Object objEventObj)
	{
		super(objSource, nID);
		_CRhinoEvent(objEventObj);
	}
	private void _CRhinoEvent(Object objEventObj)
	{
		m_objEventObj = objEventObj;
	}

	public Object GetEventObj()
	{
		return m_objEventObj;
	}
}
