package com.zenbelio.ui;

import java.awt.AWTEvent;

/**
 * Receives the CRhinoEvents that CRhinoEventQueue takes off the event queue.
 */
public interface IRhinoEventQueue
{
	/**
	 * An AWT Component fulfils this with its own public dispatchEvent.
	 */
	public void dispatchEvent(AWTEvent rEvent);
}
