/*
 * Adds nothing to CListing but its type, which is what sets a remote listing request apart from a
 * local one.
 */
package com.zenbelio.messages;

/***********************************************************************************************************************
 * Description
 * 
 * Listing of a remote folder.
 * 
 **********************************************************************************************************************/
public class CRemoteListing extends CListing
{
	/**
	 * The thread ID, target ID and refresh flag are passed to CListing unchanged.
	 */
	public CRemoteListing(long lThreadID, long lTargetID, boolean bIsRefresh)
	{
		super(lThreadID, lTargetID, bIsRefresh);
	}
}
