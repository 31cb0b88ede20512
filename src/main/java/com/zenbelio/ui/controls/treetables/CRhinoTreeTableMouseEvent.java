package com.zenbelio.ui.controls.treetables;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A mouse event of the tree table as its tree renderer sees it, in the tree's coordinates.
 */
public class CRhinoTreeTableMouseEvent extends MouseEvent
{
	/**
	 * All arguments go to MouseEvent unchanged, so nX and nY must already be in the tree's
	 * coordinates.
	 */
	public CRhinoTreeTableMouseEvent(Component rSource, int nID, long lWhen, int nModifiers, int nX, int nY, int nClickCount, boolean bPopupTrigger)
	{
		super(rSource, nID, lWhen, nModifiers, nX, nY, nClickCount, bPopupTrigger);
	}
}
