package com.zenbelio.ui.transfer;

import com.zenbelio.ui.controls.treetables.CRhinoTreeTableTreeNodeRenderer;

import javax.swing.JTree;

/**
 * Draws one transfer node in the name column: its icon and display text.
 */
public class CTransferTreeTableTreeNodeRenderer extends CRhinoTreeTableTreeNodeRenderer
{
	/**
	 * Both arguments go unchanged to the base renderer.
	 */
	public CTransferTreeTableTreeNodeRenderer(JTree rTree, CTransferTreeTable rTreeTable)
	{
		super(rTree, rTreeTable);
	}
}
