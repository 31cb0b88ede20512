package com.zenbelio.ui.transfer;

import com.zenbelio.ui.controls.treetables.CRhinoTreeTableTreeRenderer;

/**
 * Draws the name column of the transfer queue: each transfer under its parent group.
 */
public class CTransferTreeTableTreeRenderer extends CRhinoTreeTableTreeRenderer
{
	/**
	 * All three arguments go unchanged to the base renderer.
	 */
	public CTransferTreeTableTreeRenderer(CTransferTreeTableModel rModel, CTransferTreeTable rTreeTable, int nRowHeight)
	{
		super(rModel, rTreeTable, nRowHeight);
	}
}
