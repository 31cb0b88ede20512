package com.zenbelio.messages;

/**
 * This message is sent when we're wanting to download items.
 *
 */
public class CAddDownloadItemsMsg extends CAddTransferItemsMsg {
	
	// If true, then the download path still needs to be determined
	private boolean m_bFetchDownloadPath = false;
	
	// sTokenedItems is the tokenized list of items we'll be downloading.
	// sAbsTargetPath is the absolute path of the folder we'd like to push our
	// files into.
	public CAddDownloadItemsMsg(String sTokenedItems, String sAbsTargetPath) {
		// Downloads use ID 5002 and always have remote sources.
		super(5002, false, sTokenedItems, sAbsTargetPath);
		_CAddDownloadItemsMsg(false);
	}
	
	// If bFetchDownloadPath is true, then the download path still needs to be
	// determined; no target path is given.
	public CAddDownloadItemsMsg(String sTokenedItems, boolean bFetchDownloadPath) {
		// No target path is given; a caller should check GetFetchDownloadPath before using
		// GetAbsTargetPath, which is null here.
		super(5002, false, sTokenedItems, null);
		_CAddDownloadItemsMsg(bFetchDownloadPath);
	}
	
	private void _CAddDownloadItemsMsg(boolean bFetchDownloadPath) {
		m_bFetchDownloadPath = bFetchDownloadPath;
	}
	
	// Our one, individual attribute
	public boolean GetFetchDownloadPath() {
		return m_bFetchDownloadPath;
	}
}
