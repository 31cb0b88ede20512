/*
 * Paints a one-color border with a thickness per side and reports those thicknesses as insets, so
 * layout leaves exactly that room.
 */
package com.zenbelio.ui.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border of solid lines in one color, each side with its own width (0 draws no line there).
 */
public class CRhinoBorderSolid extends AbstractBorder
{
	private int m_nTop;
	private int m_nLeft;
	private int m_nBottom;
	private int m_nRight;
	private Color m_clrBorder;

	public CRhinoBorderSolid(int nTop, int nLeft, int nBottom, int nRight, Color clrBorder)
	{
		_CRhinoBorderSolid(nTop, nLeft, nBottom, nRight, clrBorder);
	}

	private void _CRhinoBorderSolid(int nTop, int nLeft, int nBottom, int nRight, Color clrBorder)
	{
		m_nTop = nTop;
		m_nLeft = nLeft;
		m_nBottom = nBottom;
		m_nRight = nRight;
		m_clrBorder = clrBorder;
	}

	@Override
	public void paintBorder(Component rComp, Graphics g, int nX, int nY, int nWidth, int nHeight)
	{
		Color clrPrev = g.getColor();
		g.setColor(m_clrBorder);

		// Top and bottom strips span the full width and the side strips the full height, so the
		// corners are filled twice in the same color.
		g.fillRect(nX, nY, nWidth, m_nTop);
		g.fillRect(nX, nY + nHeight - m_nBottom, nWidth, m_nBottom);
		g.fillRect(nX, nY, m_nLeft, nHeight);
		g.fillRect(nX + nWidth - m_nRight, nY, m_nRight, nHeight);

		// Puts back the caller's color so painting after the border is unchanged.
		g.setColor(clrPrev);
	}

	@Override
	public Insets getBorderInsets(Component rComp, Insets rInsets)
	{
		rInsets.set(m_nTop, m_nLeft, m_nBottom, m_nRight);
		return rInsets;
	}

	@Override
	public boolean isBorderOpaque()
	{
		// Opaque because every inset pixel is filled.
		return true;
	}

	/**
	 * Setters don't repaint or revalidate; the new widths show on the next paint and layout.
	 */
	public void SetTop(int nTop) { m_nTop = nTop; }
	public void SetLeft(int nLeft) { m_nLeft = nLeft; }
	public void SetBottom(int nBottom) { m_nBottom = nBottom; }
	public void SetRight(int nRight) { m_nRight = nRight; }
}
