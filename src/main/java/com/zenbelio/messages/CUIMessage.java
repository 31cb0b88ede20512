package com.zenbelio.messages;

/**
 * A message for the UI:  a source (the sender, or the attr ID / items it concerns) and an attached object.
 */
public class CUIMessage extends CWorkerThreadMsg
{
	/**
	 * Either the sender, the UI attr ID as a Long, or the item array, depending on the constructor
	 * used.
	 */
	private Object m_objSource;
	private Object m_objAttached;
	private String m_sStatusBarText;

	public CUIMessage(int nMsgID, Object objSource)
	{
		super(nMsgID);
		_CUIMessage(objSource, null);
	}

	public CUIMessage(int nMsgID, Object objSource, Object objAttached)
	{
		super(nMsgID);
		_CUIMessage(objSource, objAttached);
	}

	//	The source is the UI attr ID, as a Long
	public CUIMessage(int nMsgID, long lThreadAttrID, long lUISourceAttrID)
	{
		super(nMsgID, lThreadAttrID);
		// Boxed so that the attr ID fits the Object source. Readers must cast it back to Long.
		_CUIMessage(Long.valueOf(lUISourceAttrID), null);
	}

	//	The source is the item array
	public CUIMessage(int nMsgID, long lThreadAttrID, Object[] aItems)
	{
		super(nMsgID, lThreadAttrID);
		_CUIMessage(aItems, null);
	}

	private void _CUIMessage(Object objSource, Object objAttached)
	{
		m_objSource = objSource;
		m_objAttached = objAttached;
	}

	public Object GetSource()
	{
		return m_objSource;
	}

	public Object GetAttachedObject()
	{
		return m_objAttached;
	}

	public void SetStatusBarText(String sStatusBarText)
	{
		// Stored only. Nothing in this class reads it back.
		m_sStatusBarText = sStatusBarText;
	}
}
