package com.zenbelio.messages;

import java.awt.Point;

/**
 * A right click (5017) on the source, at a point in the source's coordinates.
 */
public class CRightClickMsg extends CUIMessage
{
	/**
	 * Kept in the source's own coordinates, not converted to screen coordinates.
	 */
	private Point m_ptInSourceCoords;

	public CRightClickMsg(Object objSource, Point ptInSourceCoords)
	{
		super(5017, objSource);	//	right click
		_CRightClickMsg(ptInSourceCoords);
	}
	private void _CRightClickMsg(Point ptInSourceCoords)
	{
		m_ptInSourceCoords = ptInSourceCoords;
	}
}
