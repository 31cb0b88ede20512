package com.zenbelio.messages;

/***********************************************************************************************************************
 * Description
 * 
 * Asks (4210) for the listing of a local or remote folder for the target with the given ID.
 * 
 **********************************************************************************************************************/
public abstract class CListing extends CWorkerThreadMsg
{
	private long m_lThreadID;
	private long m_lTargetID;
	private boolean m_bIsRefresh;

	public CListing(long lThreadID, long lTargetID, boolean bIsRefresh)
	{
		// Local and remote listings share 4210. The subclass type, not the ID, tells them apart.
		super(4210);	//	send list

		_CListing(lThreadID, lTargetID, bIsRefresh);
	}

	private void _CListing(long lThreadID, long lTargetID, boolean bIsRefresh)
	{
		m_lThreadID = lThreadID;
		m_lTargetID = lTargetID;
		m_bIsRefresh = bIsRefresh;
	}

	public long GetThreadID()
	{
		return (m_lThreadID);
	}

	public long GetTargetID()
	{
		return (m_lTargetID);
	}

	public boolean IsRefresh()
	{
		return (m_bIsRefresh);
	}
}
