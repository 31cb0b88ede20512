/*
 * Keeps an enabled flag and a visible flag for each button in a fixed table of transfer-list
 * buttons, identified by integer IDs, and carries them as message 4024 from a given source.
 * InitBtnStateObjs turns the ID table into one state object per button. Each object is stored both
 * in an array, in table order, and in a map keyed by ID. The generic getters and setters look
 * states up through the parent's map, while InitBtnStates walks the array. Each named per-button
 * method only forwards a fixed ID to those generic methods, and an optional description for the
 * Start button is carried along unchanged.
 */
package com.zenbelio.messages;

import java.util.HashMap;

public class CUpdateTransferBtns extends CUpdateDynamicBtns
{
	/**
	 * Table order sets the order of m_aBtnStateObjs and so the order in which InitBtnStates visits
	 * buttons. The IDs are unique, so each gets exactly one map entry. 3508 and 3516 to 3518 are
	 * absent, so no state object is created for them here.
	 */
	private static final int[]	m_aBtnIDs 			= new int[] {
											3520, 	// Show in folder button
											3519, 	// Open button
											3500, 	// Stop button
											3501, 	// Skip button
											3502, 	// Pause button
											3503, 	// Resume button
											3504, 	// Start button
											3505, 	// Restart button
											3506, 	// Cancel button
											3507, 	// Remove button
											3509, 	// Remove all completed button
											3510, 	// Remove all cancelled button
											3511, 	// Remove all skipped button
											3512, 	// Remove all paused button
											3513, 	// Remove all queued button
											3514, 	// Remove all stopped button
											3515		// Remove all button
											};
											
	/**
	 * Stays null until SetStartBtnDesc is called, so callers of GetStartBtnDesc must handle null.
	 */
	private String	m_sStartBtnDesc;		//optional description to use when the 'Start' button is hit
	
	public CUpdateTransferBtns(Object oSource)
	{
		// Message ID 4024 and the source go to the parent; this constructor does not call
		// InitBtnStateObjs itself.
		super(4024, oSource);
		
		_CUpdateTransferBtns();
	}
	
	private void _CUpdateTransferBtns()
	{
		//init vars
		m_sStartBtnDesc				= null;
	}
	/**
	 * Replaces both inherited collections, so any flags set before are lost, and every new state
	 * is built with both constructor flags passed as true. A map capacity request of 17 becomes 32
	 * buckets with a resize threshold of 24 under the default load factor, so the 17 puts never
	 * trigger a resize.
	 */
	protected void InitBtnStateObjs()
	{
		m_aBtnStateObjs  				= new CButtonState[m_aBtnIDs.length];
		m_aBtnStateMap   				= new HashMap(m_aBtnIDs.length);
	
		for(int nIdx=0; nIdx < m_aBtnIDs.length; nIdx++)
		{
			int nBtnID = m_aBtnIDs[nIdx];
			
			CButtonState rBtnState = new CButtonState(nBtnID, true, true);
			
			m_aBtnStateObjs[nIdx] = rBtnState;
			// nBtnID is autoboxed to an Integer key. The same state object sits in both the array
			// and the map, so a change made through either is seen by both.
			m_aBtnStateMap.put(nBtnID, rBtnState);
		}
	}
	
	/**
	 * Every caller below treats a null result as a button with no state and falls back instead of
	 * failing.
	 */
	protected CButtonState GetButtonStateObj_ByID( int nBtnID )
	{
		return( super.GetButtonStateObj_FromMap( nBtnID ) );
	}

	/**
	 * An ID with no state object is ignored silently rather than reported.
	 */
	public void SetEnabled(int nID, boolean bIsEnabled)
	{
		CButtonState rBtnState = GetButtonStateObj_ByID(nID);
		if(rBtnState != null) rBtnState.SetEnabled(bIsEnabled);
	}
	public boolean GetEnabled(int nID)
	{
		// Defaults to true, so when the lookup returns null, as for an ID the map lacks such as
		// 3508, the button reads as enabled.
		boolean bIsEnabled = true;
		CButtonState rBtnState = GetButtonStateObj_ByID(nID);
		if(rBtnState != null) bIsEnabled = rBtnState.GetEnabled();
		
		return(bIsEnabled);
	}
	public void SetVisible(int nID, boolean bIsVisible)
	{
		CButtonState rBtnState = GetButtonStateObj_ByID(nID);
		if(rBtnState != null) rBtnState.SetVisible(bIsVisible);
	}
	public boolean IsVisible(int nID)
	{
		// Same default as GetEnabled: an ID without a state object reads as visible.
		boolean bIsVisible = true;
		CButtonState rBtnState = GetButtonStateObj_ByID(nID);
		if(rBtnState != null) bIsVisible = rBtnState.IsVisible();
		
		return(bIsVisible);
	}
	
	
	////////////////////////////////////////////////////////////////////
	//
	//		Stop Button
	//
	
	public void SetEnabled_StopBtn(boolean bIsEnabled)
	{
		// Each per-button method from here on passes a literal ID that matches an entry in
		// m_aBtnIDs. Changing an ID in the table means changing it in that button's four wrappers
		// too, or the wrappers hit an ID with no state.
		SetEnabled( 3500, bIsEnabled );
	}
	public boolean GetEnabled_StopBtn()
	{
		return( GetEnabled(3500) );
	}
	public void SetVisible_StopBtn(boolean bIsVisible)
	{
		SetVisible( 3500, bIsVisible );
	}
	public boolean IsVisible_StopBtn()
	{
		return( IsVisible(3500) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Skip Button
	//
	
	public void SetEnabled_SkipBtn(boolean bIsEnabled)
	{
		SetEnabled( 3501, bIsEnabled );
	}
	public boolean GetEnabled_SkipBtn()
	{
		return( GetEnabled(3501) );
	}
	public void SetVisible_SkipBtn(boolean bIsVisible)
	{
		SetVisible( 3501, bIsVisible );
	}
	public boolean IsVisible_SkipBtn()
	{
		return( IsVisible(3501) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Pause Button
	//
	
	public void SetEnabled_PauseBtn(boolean bIsEnabled)
	{
		SetEnabled( 3502, bIsEnabled );
	}
	public boolean GetEnabled_PauseBtn()
	{
		return( GetEnabled(3502) );
	}
	public void SetVisible_PauseBtn(boolean bIsVisible)
	{
		SetVisible( 3502, bIsVisible );
	}
	public boolean IsVisible_PauseBtn()
	{
		return( IsVisible(3502) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Resume Button
	//
	
	public void SetEnabled_ResumeBtn(boolean bIsEnabled)
	{
		SetEnabled( 3503, bIsEnabled );
	}
	public boolean GetEnabled_ResumeBtn()
	{
		return( GetEnabled(3503) );
	}
	public void SetVisible_ResumeBtn(boolean bIsVisible)
	{
		SetVisible( 3503, bIsVisible );
	}
	public boolean IsVisible_ResumeBtn()
	{
		return( IsVisible(3503) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Start Button
	//
	
	public void SetEnabled_StartBtn(boolean bIsEnabled)
	{
		// The Start button's flags are independent of m_sStartBtnDesc; setting one does not touch
		// the other.
		SetEnabled( 3504, bIsEnabled );
	}
	public boolean GetEnabled_StartBtn()
	{
		return( GetEnabled(3504) );
	}
	public void SetVisible_StartBtn(boolean bIsVisible)
	{
		SetVisible( 3504, bIsVisible );
	}
	public boolean IsVisible_StartBtn()
	{
		return( IsVisible(3504) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Restart Button
	//
	
	public void SetEnabled_RestartBtn(boolean bIsEnabled)
	{
		SetEnabled( 3505, bIsEnabled );
	}
	public boolean GetEnabled_RestartBtn()
	{
		return( GetEnabled(3505) );
	}
	public void SetVisible_RestartBtn(boolean bIsVisible)
	{
		SetVisible( 3505, bIsVisible );
	}
	public boolean IsVisible_RestartBtn()
	{
		return( IsVisible(3505) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Cancel Button
	//
	
	public void SetEnabled_CancelBtn(boolean bIsEnabled)
	{
		SetEnabled( 3506, bIsEnabled );
	}
	public boolean GetEnabled_CancelBtn()
	{
		return( GetEnabled(3506) );
	}
	public void SetVisible_CancelBtn(boolean bIsVisible)
	{
		SetVisible( 3506, bIsVisible );
	}
	public boolean IsVisible_CancelBtn()
	{
		return( IsVisible(3506) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove Button
	//
	
	public void SetEnabled_RemoveBtn(boolean bIsEnabled)
	{
		SetEnabled( 3507, bIsEnabled );
	}
	public boolean GetEnabled_RemoveBtn()
	{
		return( GetEnabled(3507) );
	}
	public void SetVisible_RemoveBtn(boolean bIsVisible)
	{
		SetVisible( 3507, bIsVisible );
	}
	public boolean IsVisible_RemoveBtn()
	{
		return( IsVisible(3507) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Completed Button
	//
	
	public void SetEnabled_RemoveAllCompletedBtn(boolean bIsEnabled)
	{
		SetEnabled( 3509, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllCompletedBtn()
	{
		return( GetEnabled(3509) );
	}
	public void SetVisible_RemoveAllCompletedBtn(boolean bIsVisible)
	{
		SetVisible( 3509, bIsVisible );
	}
	public boolean IsVisible_RemoveAllCompletedBtn()
	{
		return( IsVisible(3509) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Cancelled Button
	//
	
	public void SetEnabled_RemoveAllCancelledBtn(boolean bIsEnabled)
	{
		SetEnabled( 3510, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllCancelledBtn()
	{
		return( GetEnabled(3510) );
	}
	public void SetVisible_RemoveAllCancelledBtn(boolean bIsVisible)
	{
		SetVisible( 3510, bIsVisible );
	}
	public boolean IsVisible_RemoveAllCancelledBtn()
	{
		return( IsVisible(3510) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Skipped Button
	//
	
	public void SetEnabled_RemoveAllSkippedBtn(boolean bIsEnabled)
	{
		SetEnabled( 3511, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllSkippedBtn()
	{
		return( GetEnabled(3511) );
	}
	public void SetVisible_RemoveAllSkippedBtn(boolean bIsVisible)
	{
		SetVisible( 3511, bIsVisible );
	}
	public boolean IsVisible_RemoveAllSkippedBtn()
	{
		return( IsVisible(3511) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Paused Button
	//
	
	public void SetEnabled_RemoveAllPausedBtn(boolean bIsEnabled)
	{
		SetEnabled( 3512, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllPausedBtn()
	{
		return( GetEnabled(3512) );
	}
	public void SetVisible_RemoveAllPausedBtn(boolean bIsVisible)
	{
		SetVisible( 3512, bIsVisible );
	}
	public boolean IsVisible_RemoveAllPausedBtn()
	{
		return( IsVisible(3512) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Waiting Button
	//
	
	public void SetEnabled_RemoveAllWaitingBtn(boolean bIsEnabled)
	{
		// Uses 3513, the table entry whose comment calls it the remove-all-queued button.
		SetEnabled( 3513, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllWaitingBtn()
	{
		return( GetEnabled(3513) );
	}
	public void SetVisible_RemoveAllWaitingBtn(boolean bIsVisible)
	{
		SetVisible( 3513, bIsVisible );
	}
	public boolean IsVisible_RemoveAllWaitingBtn()
	{
		return( IsVisible(3513) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Stopped Button
	//
	
	public void SetEnabled_RemoveAllStoppedBtn(boolean bIsEnabled)
	{
		SetEnabled( 3514, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllStoppedBtn()
	{
		return( GetEnabled(3514) );
	}
	public void SetVisible_RemoveAllStoppedBtn(boolean bIsVisible)
	{
		SetVisible( 3514, bIsVisible );
	}
	public boolean IsVisible_RemoveAllStoppedBtn()
	{
		return( IsVisible(3514) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Remove All Button
	//
	
	public void SetEnabled_RemoveAllBtn(boolean bIsEnabled)
	{
		SetEnabled( 3515, bIsEnabled );
	}
	public boolean GetEnabled_RemoveAllBtn()
	{
		return( GetEnabled(3515) );
	}
	public void SetVisible_RemoveAllBtn(boolean bIsVisible)
	{
		SetVisible( 3515, bIsVisible );
	}
	public boolean IsVisible_RemoveAllBtn()
	{
		return( IsVisible(3515) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Open Button
	//
	
	public void SetEnabled_OpenBtn(boolean bIsEnabled)
	{
		// Open (3519) and Show in folder (3520) lead the table, so they are the first two states
		// InitBtnStates visits.
		SetEnabled( 3519, bIsEnabled );
	}
	public boolean GetEnabled_OpenBtn()
	{
		return( GetEnabled(3519) );
	}
	public void SetVisible_OpenBtn(boolean bIsVisible)
	{
		SetVisible( 3519, bIsVisible );
	}
	public boolean IsVisible_OpenBtn()
	{
		return( IsVisible(3519) );
	}
	
	////////////////////////////////////////////////////////////////////
	//
	//		Show In Folder Button
	//
	
	public void SetEnabled_ShowInFolderBtn(boolean bIsEnabled)
	{
		SetEnabled( 3520, bIsEnabled );
	}
	public boolean GetEnabled_ShowInFolderBtn()
	{
		return( GetEnabled(3520) );
	}
	public void SetVisible_ShowInFolderBtn(boolean bIsVisible)
	{
		SetVisible( 3520, bIsVisible );
	}
	public boolean IsVisible_ShowInFolderBtn()
	{
		return( IsVisible(3520) );
	}
	
	
	////////////////////////////////////////////////////////////////////
	//
	//		Misc
	//
	
	public void SetStartBtnDesc(String sDesc)
	{
		// Stored as given, null included, with no validation.
		m_sStartBtnDesc = sDesc;
	}	
	public String GetStartBtnDesc()
	{
		return(m_sStartBtnDesc);
	}
	
	/**
	 * Applies the same pair of flags to every button at once and skips null entries. It reads
	 * m_aBtnStateObjs, so InitBtnStateObjs must have run first, or the length access throws
	 * NullPointerException.
	 */
	public void InitBtnStates(boolean bEnabled, boolean bVisible)
	{
		for(int nIdx=0; nIdx < m_aBtnStateObjs.length; nIdx++)
		{
			CButtonState rBtnState = m_aBtnStateObjs[nIdx];
			
			if(rBtnState != null)
			{
				rBtnState.SetEnabled(bEnabled);
				rBtnState.SetVisible(bVisible);
			}
		}
	}
}
