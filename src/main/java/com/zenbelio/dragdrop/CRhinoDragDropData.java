package com.zenbelio.dragdrop;

/**
 * The data of one drag over or drop on a tree table, typed by its kind (1 = files), with what the
 * model decides about it: whether it can be imported, the drop action (cursor state) and whether
 * the drop location is shown.
 */
public class CRhinoDragDropData
{
	private int m_nType;
	/**
	 * New drag data refuses import and shows the drop location until the model says otherwise.
	 */
	private boolean m_bCanImport = false;
	private boolean m_bHasImportedData = false;
	private boolean m_bShowDropLocation = true;
	/**
	 * 0 keeps the drop action the user chose.
	 */
	private int m_nCursorState = 0;

	public CRhinoDragDropData(int nType)
	{
		_CRhinoDragDropData(nType);
	}

	private void _CRhinoDragDropData(int nType)
	{
		m_nType = nType;
	}

	public int GetType() { return m_nType; }

	/**
	 * Set by the model; the handler reads only the show-location flag and the cursor state.
	 */
	public void SetCanImport(boolean bCanImport) { m_bCanImport = bCanImport; }
	public void SetHasImportedData(boolean bHasImportedData) { m_bHasImportedData = bHasImportedData; }

	public boolean GetShowDropLocation() { return m_bShowDropLocation; }
	public void SetShowDropLocation(boolean bShowDropLocation) { m_bShowDropLocation = bShowDropLocation; }

	/**
	 * The drop action the model wants, as a TransferHandler action (1 = copy); 0 leaves the user's.
	 */
	public int GetCursorState() { return m_nCursorState; }
	public void SetCursorState(int nCursorState) { m_nCursorState = nCursorState; }
}
