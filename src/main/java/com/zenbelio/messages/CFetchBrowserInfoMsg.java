package com.zenbelio.messages;

import java.awt.Component;

/**
 * Asks, synchronously, the hosting page for its browser information.
 */
public class CFetchBrowserInfoMsg extends CUIMessage
{
	public CFetchBrowserInfoMsg(Component rSource)
	{
		// No field holds a reply; the message carries only its ID and source.
		super(5008, rSource);	//	fetch browser info
	}
}
