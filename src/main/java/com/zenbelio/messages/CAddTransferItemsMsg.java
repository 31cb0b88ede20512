package com.zenbelio.messages;

import com.zenbelio.attrs.CStringURLAttr;

/**
 * Base-class for the add download/upload/delete items messages.  Parses the
 * tokenized list of items into paths and directory flags when the message is
 * processed.
 *
 */
public abstract class CAddTransferItemsMsg extends CWorkerThreadMsg {
	
	// If true, then the source items are local.  If false, then they are
	// remote.
	private boolean m_bSourceIsLocal;
	
	// This param holds a comma-separated String of items we would like to
	// process: URL-encoded paths alternating with directory flags (0 or 1).
	private String m_sTokenedItems;
	
	// Whether or not we've parsed out the items out of m_sTokenedItems
	private boolean m_bIsParsed = false;
	
	// Holds the parsed items in the order they appear in m_sTokenedItems:
	// even indices hold the path Strings, odd indices hold the booleans.
	// False == file, true == dir.
	private Object[] m_arSourceInfo;
	
	// The paths held at the even indices of m_arSourceInfo
	private String[] m_asAbsSourcePaths;
	
	// This holds the corresponding boolean values for each of the paths listed
	// in m_asAbsSourcePaths that indicate whether the source item is a directory
	// or not.
	private boolean[] m_abSourceDirs;

	// This is the absolute path to the target or "save into" folder.
	private String m_sAbsTargetPath;
	
	// sTokenedItems is the tokenized list of items we'll be transferring.
	// sAbsTargetPath is the absolute path of the folder we'd like to push our
	// files into.
	public CAddTransferItemsMsg(
			int nID,
			boolean bSourceIsLocal,
			String sTokenedItems,
			String sAbsTargetPath
	) {
		// The item list is kept raw and only split when the message is processed.
		super(nID);
		_CAddTransferItemsMsg(bSourceIsLocal, sTokenedItems, sAbsTargetPath);
	}
	private void _CAddTransferItemsMsg(
			boolean bSourceIsLocal,
			String sTokenedItems,
			String sAbsTargetPath
	) {
		m_bSourceIsLocal = bSourceIsLocal;
		m_sTokenedItems = sTokenedItems;
		m_sAbsTargetPath = sAbsTargetPath;
	}
	
	// Various attribute access
	public boolean GetSourceIsLocal() {
		return m_bSourceIsLocal;
	}
	public String GetTokenedItems() {
		return m_sTokenedItems;
	}
	public String GetAbsTargetPath() {
		return m_sAbsTargetPath;
	}
	
	// Parse the tokenized string into discrete items
	@Override
	public void OnMessage() {
		super.OnMessage();
		
		// Parsing happens once; a message processed again reuses the arrays.
		if (!m_bIsParsed) {
			ParseData();
		}
	}
	
	private void ParseData() {
		// Make sure there is data to be parsed
		if (m_sTokenedItems != null && !m_sTokenedItems.isEmpty()) {
			// Split the items list into a String array
			String[] asItems = m_sTokenedItems.split(",");
			
			// Did we get some data?
			if (asItems != null && asItems.length > 0) {
				// Allocate our String and boolean arrays
				int nLen = ((asItems.length + 1) / 2);
				m_asAbsSourcePaths = new String[nLen];
				m_abSourceDirs = new boolean[nLen];
				m_arSourceInfo = new Object[nLen * 2];
				
				// Iterate over each items listed in asItems
				int nPathIdx = 0, nDirIdx = 0;
				for (int nIdx = 0; nIdx < asItems.length; nIdx++) {
					
					// Even-indices == paths, odd-indices == booleans
					if ((nIdx % 2) == 0) // Strings
					{
						// URL-Decode the string before adding it to the array
						String sURLDecoded = CStringURLAttr.URLDecode(asItems[nIdx]);
						// Paths are URL-decoded so commas inside a path can be sent encoded
						// without breaking the split.
						m_asAbsSourcePaths[nPathIdx++] = sURLDecoded;
						m_arSourceInfo[nIdx] = sURLDecoded;
						// A missing or unreadable flag leaves the path a file
						m_arSourceInfo[nIdx + 1] = false;
					}
					else {						// boolean's
						try {
							// Parse out string into int
							int nIsDir = Integer.parseInt(asItems[nIdx]);
							// Convert to boolean
							boolean bIsDir = false;
							// Any nonzero number counts as a directory.
							if (nIsDir != 0)
								bIsDir = true;
							
							// Add to array
							m_abSourceDirs[nDirIdx++] = bIsDir;
							m_arSourceInfo[nIdx] = bIsDir;
						}
						catch(Exception e) {
							nDirIdx++;
							if (DEBUG) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			// An empty or null list is never marked parsed, and the getters below then return
			// null.
			m_bIsParsed = true;
		}
	}
	
	/**
	 * Null until OnMessage has parsed a non-empty list.
	 */
	public final Object[] GetSourcePaths() {
		return m_arSourceInfo;
	}
	
	// List of Strings pointing to the absolute paths of each item
	public final String[] GetSourcePathArray() {
		return m_asAbsSourcePaths;
	}
	
	// True if the item in the above array is a directory, false otherwise.
	public final boolean[] GetSourceDirArray() {
		return m_abSourceDirs;
	}
}
