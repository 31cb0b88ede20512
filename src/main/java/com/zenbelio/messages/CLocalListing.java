/*
 * Adds nothing to CListing but its type, which is what sets a local listing request apart from a
 * remote one.
 */
package com.zenbelio.messages;

/***********************************************************************************************************************
 * Description
 * 
 * Listing of a local folder.
 * 
 **********************************************************************************************************************/
public class CLocalListing extends CListing
{
	/**
	 * The three values are passed to CListing unchanged.
	 */
	public CLocalListing(long lThreadID, long lTargetID, boolean bIsRefresh)
	{
		super(lThreadID, lTargetID, bIsRefresh);
	}
}
