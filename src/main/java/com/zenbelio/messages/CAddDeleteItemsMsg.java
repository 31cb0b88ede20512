package com.zenbelio.messages;

/**
 * This message is sent when we want to delete one or more items.
 *
 */
public class CAddDeleteItemsMsg extends CAddTransferItemsMsg {
	
	public CAddDeleteItemsMsg(boolean bSourceIsLocal, String sTokenedItems) {
		// Deletes use ID 5004 and never have a target folder.
		super(5004, bSourceIsLocal, sTokenedItems, null);
		_CAddDeleteItemsMsg();
	}
	
	private void _CAddDeleteItemsMsg() {
		
	}
}
