package com.zenbelio.attrs;

import com.zenbelio.messages.CAttrMsg;

/**
 * An object that handles attr messages.
 */
public interface IRhinoOnMessage
{
	/**
	 * Each implementation decides which messages it acts on.
	 */
	public void OnMessage(CAttrMsg rMsg);
}
