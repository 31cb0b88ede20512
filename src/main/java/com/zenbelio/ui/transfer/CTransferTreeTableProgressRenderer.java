/*
 * Draws a transfer's status cell. It starts from the component configured by the base renderer,
 * then, for a CTransferNode value, either returns one shared progress bar set to the node's
 * percent and status text, or sets the status text and percent image on the base label. Any other
 * value keeps the base renderer's result unchanged. Whether the bar is used is fixed when the
 * renderer is built.
 */
package com.zenbelio.ui.transfer;

import com.zenbelio.ui.controls.treetables.CRhinoTreeTableCellRenderer;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * Draws the status column of a transfer: its percent image and progress text, or a progress bar
 * carrying the text.
 */
public class CTransferTreeTableProgressRenderer extends CRhinoTreeTableCellRenderer
{
	private boolean m_bShowProgBar;
	/**
	 * One bar serves every cell; it is reset on each call before it is returned.
	 */
	private JProgressBar m_ProgBar;

	public CTransferTreeTableProgressRenderer(CTransferTreeTable rTreeTable, boolean bShowProgBar)
	{
		super(rTreeTable);

		_CTransferTreeTableProgressRenderer(bShowProgBar);
	}

	private void _CTransferTreeTableProgressRenderer(boolean bShowProgBar)
	{
		m_bShowProgBar = bShowProgBar;
		m_ProgBar = new JProgressBar(0, 100);
		// With the string painted, the bar shows the status text set below in place of its default
		// percent text.
		m_ProgBar.setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable rTable, Object rVal, boolean bIsSelected, boolean bHasFocus, int nRow, int nCol)
	{
		Component rComp = super.getTableCellRendererComponent(rTable, rVal, bIsSelected, bHasFocus, nRow, nCol);

		if (rVal instanceof CTransferNode)
		{
			CTransferNode rNode = (CTransferNode) rVal;
			if (m_bShowProgBar)
			{
				int nPercent = 0;
				// A total of 0 leaves the bar at 0%; for example, 512 read of 2048 gives
				// 512*100/2048 = 25.
				if (rNode.GetFileTotal() > 0)
					nPercent = (int) (rNode.GetFileRead() * 100 / rNode.GetFileTotal());

				m_ProgBar.setValue(nPercent);
				m_ProgBar.setString(rNode.FormatStatusTxt());
				// Takes the background that the base call left on this renderer, so the bar
				// matches the row's other cells.
				m_ProgBar.setBackground(getBackground());
				rComp = m_ProgBar;
			}
			else
			{
				setText(rNode.FormatStatusTxt());
				setIcon(rNode.GetPercentImage());
			}
		}

		return rComp;
	}
}
