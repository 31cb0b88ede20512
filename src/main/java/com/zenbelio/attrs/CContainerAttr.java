package com.zenbelio.attrs;

import com.zenbelio.messages.CAttrMsg;

import java.awt.Container;

/**
 * Holds the main window. Subclasses create it and handle the messages the app forwards.
 */
public class CContainerAttr extends CAttr implements IRhinoOnMessage
{
	/**
	 * Null until SetContainer.
	 */
	private Container m_rContainer;

	public CContainerAttr()
	{
		super();
	}

	public Container GetContainer() { return m_rContainer; }
	public void SetContainer(Container rContainer) { m_rContainer = rContainer; }

	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
	}
}
