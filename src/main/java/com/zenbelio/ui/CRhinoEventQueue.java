package com.zenbelio.ui;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * Pushed on the system event queue:  the CRhinoEvents posted there are handed to the owner's
 * dispatchEvent on the event dispatch thread, every other event is dispatched as usual.
 */
public class CRhinoEventQueue extends EventQueue
{
	private IRhinoEventQueue m_rOwner;

	public CRhinoEventQueue(IRhinoEventQueue rOwner)
	{
		_CRhinoEventQueue(rOwner);
	}
	private void _CRhinoEventQueue(IRhinoEventQueue rOwner)
	{
		m_rOwner = rOwner;
		// Pushing this queue replaces the system queue for all later events until Destroy pops it.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
	}

	@Override
	protected void dispatchEvent(AWTEvent rEvent)
	{
		if (rEvent instanceof CRhinoEvent)
		{
			// Runs on the event dispatch thread, as every dispatchEvent does.
			m_rOwner.dispatchEvent(rEvent);
		}
		else
		{
			super.dispatchEvent(rEvent);
		}
	}

	public void Destroy()
	{
		// Must be called on the queue that was pushed, so that the previous queue gets its events
		// back.
		pop();
	}
}
