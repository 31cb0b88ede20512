package com.zenbelio.messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

/**
 * The host reports its size (3530); the point dialogs centre on is the middle of the host's area,
 * which starts at the main window's screen location.
 */
public class CUpdateCenterPointMsg extends CUIMessage
{
	private Point m_ptCenterPoint;

	public CUpdateCenterPointMsg(Container rMainWnd, int nContainerWidth, int nContainerHeight, Point ptMainWndLoc, Dimension dimMainWndSize)
	{
		super(3530, rMainWnd);	//	update center point
		_CUpdateCenterPointMsg(nContainerWidth, nContainerHeight, ptMainWndLoc);
	}
	private void _CUpdateCenterPointMsg(int nContainerWidth, int nContainerHeight, Point ptMainWndLoc)
	{
		// Example: a main window at (100, 50) and an 800 by 600 container give (500, 350). Integer
		// division drops the half pixel of an odd size.
		m_ptCenterPoint = new Point(ptMainWndLoc.x + (nContainerWidth / 2), ptMainWndLoc.y + (nContainerHeight / 2));
	}

	public Point GetCenterPoint()
	{
		return m_ptCenterPoint;
	}
}
