package com.zenbelio.ui.transfer;

import com.zenbelio.ui.controls.CTypeAhead;

/**
 * Type-ahead of the transfer queue, on its name column.
 */
public class CTypeAhead_Transfer extends CTypeAhead
{
	/**
	 * Uses the base type-ahead with no settings of its own.
	 */
	public CTypeAhead_Transfer()
	{
		super();
	}
}
