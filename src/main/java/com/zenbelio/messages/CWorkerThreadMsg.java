/*
 * Base for messages handled by worker threads. It carries a thread attribute ID, which is -1 when
 * not given, and a cancel flag. The flag is volatile, so a change made on one thread is seen by
 * another. It also holds a thread to post replies to.
 */
package com.zenbelio.messages;

import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Component;

public class CWorkerThreadMsg extends CAttrMsg
{
	private long	m_lThreadAttrID;
	private volatile boolean	m_bCancel;
	private CWorkerThread m_rPostBackTo;
	
	public CWorkerThreadMsg(int nMsgID)
	{
		super(nMsgID);
		
		m_bCancel = false;
		
		// The other constructor skips the explicit false, which Java's field default already
		// gives.
		_CWorkerThreadMsg(-1);
	}
	public CWorkerThreadMsg(int nMsgID, long lThreadAttrID)
	{
		super(nMsgID);
		
		_CWorkerThreadMsg(lThreadAttrID);
	}
	private void _CWorkerThreadMsg(long lThreadAttrID)
	{
		m_lThreadAttrID = lThreadAttrID;
	}
	
	public void SetThreadAttrID(long lThreadAttrID)
	{
		m_lThreadAttrID = lThreadAttrID;
	}
	
	public long GetThreadAttrID()
	{
		return(m_lThreadAttrID);
	}
	
	/**
	 * Returns true only when the flag actually flips, so a repeated cancel reports false.
	 */
	public boolean SetCancel(boolean bCancel)
	{
		boolean bChanged = false;
		 
		if(m_bCancel != bCancel)
		{
			m_bCancel = bCancel;
			
			bChanged = true;
		}
		
		return(bChanged); 
	}
	
	public boolean GetCancel()
	{
		return(m_bCancel);
	}
	
	public void SetPostBackTo(CWorkerThread rPostBackTo)
	{
		m_rPostBackTo = rPostBackTo;
	}
	/**
	 * With no post-back target set, the reply goes to the app.
	 */
	protected void PostBack(CWorkerThreadMsg rMsg)
	{
		// The app is stored in the field, so later replies go there without another lookup.
		if(m_rPostBackTo == null)
			m_rPostBackTo = CRhinoApp.GET_RHINO_APP();
		if(m_rPostBackTo != null)
			m_rPostBackTo.NewMessage(rMsg);		
	}
	
	public void OnConfirm(Component rSource, Component rCenterTo)
	{
		//default implementation does nothing
	}
	
	public void OnError(Component rSource, Component rCenterTo)
	{
		//default implementation does nothing
	}
}
