package com.zenbelio.messages;

/**
 * This message is sent when we want to upload one or more items.  Can also
 * be used to determine the uploading path.
 *
 */
public class CAddUploadItemsMsg extends CAddTransferItemsMsg {
	
	// Whether or not the upload paths still need to be fetched
	private boolean m_bFetchUploadPaths = false;
	
	// sAbsTargetPath is the absolute path of the folder we'd like to push our
	// files into.  No items are given; bFetchUploadPaths tells whether the
	// upload paths still need to be fetched.
	public CAddUploadItemsMsg(String sAbsTargetPath, boolean bFetchUploadPaths) {
		// This form carries no items; it asks that the upload paths be fetched for the given
		// target folder.
		super(5003, true, null, sAbsTargetPath);
		_CAddUploadItemsMsg(bFetchUploadPaths);
	}
	
	// sTokenedItems is the tokenized list of items we'll be uploading.
	// sAbsTargetPath is the absolute path of the folder we'd like to push our
	// files into.
	public CAddUploadItemsMsg(String sTokenedItems, String sAbsTargetPath) {
		// Uploads use ID 5003 and always have local sources.
		super(5003, true, sTokenedItems, sAbsTargetPath);
		_CAddUploadItemsMsg(false);
	}
	
	private void _CAddUploadItemsMsg(boolean bFetchUploadPaths) {
		m_bFetchUploadPaths = bFetchUploadPaths;
	}
	
	// Our one, individual attribute
	public boolean GetFetchUploadPaths() {
		return m_bFetchUploadPaths;
	}
	
	// Working dir (intended to be used on local machine)
	private String m_sWorkingDir;
	/**
	 * Set separately after construction; null until then.
	 */
	public void SetWorkingDir(String sWorkingDir) {
		m_sWorkingDir = sWorkingDir;
	}
	public String GetWorkingDir() {
		return m_sWorkingDir;
	}
}
