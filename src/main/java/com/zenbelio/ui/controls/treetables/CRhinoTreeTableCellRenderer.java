package com.zenbelio.ui.controls.treetables;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CColorAttr;
import com.zenbelio.ui.controls.CRhinoBorderSolid;
import com.zenbelio.ui.controls.grids.CRhinoTable;
import com.zenbelio.ui.controls.trees.CRhinoTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders tree table body cells. One instance is reused for every cell, so each call must reset
 * text, colors and border or values from the previous cell carry over.
 */
public class CRhinoTreeTableCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * for debugging purposes only
	 */
	public static boolean DEBUG = CAttr.DEBUG;

	/**
	 * the parent table
	 */
	private CRhinoTreeTable m_rTreeTable;

	/**
	 * flag specifying if the table has custom hasfocus colors
	 */
	private boolean m_bHasFocusClrs;

	/**
	 * Border of the cell
	 */
	private CRhinoBorderSolid m_CellBorder;

	/**
	 * Debugging flag to turn on and off using a manual has focus color
	 */
	private boolean m_bUseManualHasFocusClr = false;

	/**
	 * Creates a new <code>CRhinoTreeTableCellRenderer</code>
	 * 
	 * @param rTreeTable
	 *            the parent table
	 */
	public CRhinoTreeTableCellRenderer(CRhinoTreeTable rTreeTable)
	{
		// save the parent
		m_rTreeTable = rTreeTable;
	}

	/**
	 * Gets the table for this cell renderer
	 * 
	 * @return the table for this cell renderer
	 */
	protected CRhinoTreeTable GetTreeTable()
	{
		return m_rTreeTable;
	}

	/**
	 * Returns the component used for drawing the cell. This method is used to
	 * configure the renderer appropriately before drawing.
	 * 
	 * @param rTable
	 *            the <code>JTable</code> that is asking the renderer to draw
	 * @param rVal
	 *            the value of the cell to be rendered. It is up to the specific
	 *            renderer to interpret and draw the value. For example, if
	 *            <code>value</code> is the string <code>"true"</code>, it
	 *            could be rendered as a string or it could be rendered as a
	 *            check box that is checked. <code>null</code> is a valid
	 *            value
	 * @param bIsSelected
	 *            true if the cell is to be rendered with the selection
	 *            highlighted; otherwise false
	 * @param bHasFocus
	 *            if true, render cell appropriately. For example, put a special
	 *            border on the cell, if the cell can be edited, render in the
	 *            color used to indicate editing
	 * @param nRow
	 *            the row index of the cell being drawn. When drawing the
	 *            header, the value of <code>row</code> is -1
	 * @param nCol
	 *            the column index of the cell being drawn
	 * @return the default table cell renderer
	 */
	public Component getTableCellRendererComponent(
			JTable rTable,
			Object rVal,
			boolean bIsSelected,
			boolean bHasFocus,
			int nRow,
			int nCol)
	{
		// Runs first so the default renderer's color and border choices are then overwritten by
		// the ones below.
		super.getTableCellRendererComponent(rTable, rVal, bIsSelected, bHasFocus, nRow, nCol);

		// Must come before the column is converted to model order; colors depend only on selection
		// and row.
		UpdateHasFocusColor(bIsSelected, nCol, nRow, rTable, this);

		// get the actual column since it might have been rearranged
		nCol = rTable.convertColumnIndexToModel(nCol);

		// get the font for the cell
		Font font = (Font) UIManager.get("List.font");

		if (font == null)
		{
			font = rTable.getFont();
		}

		// This changes the font of the whole table, not just this cell, on every paint.
		rTable.setFont(font);

		// set the border for the cell
		Border rCellBorder = GetCellBorder(rTable, bIsSelected, nRow, nCol);
		// GetCellBorder expects a model column here and converts it back to a view column itself.
		setBorder(rCellBorder);

		// get the value
		String sText = "";

		int nAlignHorz = SwingConstants.LEFT;

		// Any value that is not a tree node renders as empty text, including null.
		if (rVal instanceof CRhinoTreeNode)
		{
			CRhinoTreeNode rTreeNode = (CRhinoTreeNode) rVal;

			// generate the text for the cell
			switch (nCol)
			{
			// The tree column shows no text; its drawing is left to whatever renders the tree
			// there.
			case 0:
				// tree column

				break;
			case 1:
				sText = rTreeNode.toString();
				break;
			}
		}

		// Text and alignment are always set, clearing whatever the previous cell left behind.
		setText(sText);
		setHorizontalAlignment(nAlignHorz);

		return this;
	}

	/**
	 * Gets the cell border for a cell
	 * 
	 * @param jTable
	 *            the parent table
	 * @param bIsSelected
	 *            specifies if the cell is selected
	 * @param nRow
	 *            the row of the cell
	 * @param nCol
	 *            the column of the cell
	 * @return the cell border
	 */
	protected Border GetCellBorder(JTable jTable, boolean bIsSelected, int nRow, int nCol)
	{
		// the border of the cell to return
		Border jCellBorder = null;

		int nLeadRow = -1;

		ListSelectionModel jSelModel = jTable.getSelectionModel();

		if (jSelModel != null)
		{
			// get the lead selection row
			nLeadRow = jSelModel.getLeadSelectionIndex();
		}

		int nTop = 1;
		int nBtm = 1;
		int nLeft = 0;
		int nRight = 0;

		// Edge borders follow the on-screen position, so a moved column still gets the outer left
		// or right line.
		int nViewCol = jTable.convertColumnIndexToView(nCol);

		// With a single column, only the left edge is drawn, because the else branch is skipped.
		if (nViewCol == 0)
		{
			nLeft = 1;
		}
		else if (nViewCol == jTable.getColumnCount() - 1)
		{
			nRight = 1;
		}

		// Only the lead selection row gets the colored outline; every other row gets an empty
		// border of the same widths, so text does not shift when the lead moves.
		if (nRow == nLeadRow)
		{
			// The solid border is created once and then mutated, so its color is fixed at first
			// use; later changes to the lead selection color are not picked up.
			if (m_CellBorder == null)
			{
				Color clr = Color.DARK_GRAY;

				if (m_rTreeTable != null)
				{
					clr = m_rTreeTable.GetLeadSelectionColor();
				}

				m_CellBorder = new CRhinoBorderSolid(nTop, nLeft, nBtm, nRight, clr);
			}
			else
			{
				m_CellBorder.SetTop(nTop);
				m_CellBorder.SetLeft(nLeft);
				m_CellBorder.SetBottom(nBtm);
				m_CellBorder.SetRight(nRight);
			}

			jCellBorder = m_CellBorder;
		}
		else
		{
			jCellBorder = BorderFactory.createEmptyBorder(nTop, nLeft, nBtm, nRight);
		}

		// Adds 2 pixels of padding inside the left and right edges of every cell, inside any
		// outline.
		jCellBorder = BorderFactory.createCompoundBorder(jCellBorder, BorderFactory.createEmptyBorder(0, 2, 0, 2));

		return jCellBorder;
	}

	/**
	 * Updates the renderer with the appropriate hasfocus color
	 * 
	 * @param bIsSelected
	 *            specifies if the cell is selected
	 * @param nCol
	 *            the cell's column
	 * @param nRow
	 *            the cell row
	 * @param rTable
	 *            the parent table
	 * @param arComps
	 *            additional components to be updated
	 */
	private void UpdateHasFocusColor(boolean bIsSelected, int nCol, int nRow, JTable rTable, Component... arComps)
	{
		// get the default cell fore/background
		Color clrTableFore = rTable.getForeground();
		Color clrTableBack = rTable.getBackground();

		// the default selected colors
		Color clrTableForeSel = rTable.getSelectionForeground();
		Color clrTableBackSel = rTable.getSelectionBackground();

		// update the background/foreground
		Color clrFore = rTable.getForeground();
		Color clrBack = rTable.getBackground();

		if (bIsSelected)
		{
			// use the appropriate colors
			clrFore = clrTableForeSel;
			clrBack = clrTableBackSel;

			if (rTable instanceof CRhinoTable)
			{
				// get the rhino table
				CRhinoTable rRhinoTable = (CRhinoTable) rTable;

				// Without custom focus colors, selection is painted light gray, and the foreground
				// is chosen to contrast.
				if (!rRhinoTable.GetHasFocusClrs())
				{
					// prepare to set it to light gray
					clrBack = Color.LIGHT_GRAY;

					// generate appropriate fore/back for all light or all
					// dark
					// selection colors
					if (!CColorAttr.IsADarkColor(clrFore) && !CColorAttr.IsADarkColor(clrBack))
					{
						// Compares packed ARGB ints as a rough brightness test, picking the darker
						// of the two foregrounds for a light background.
						if (clrTableFore.getRGB() < clrTableForeSel.getRGB())
						{
							clrFore = clrTableFore;
						}
						else
						{
							clrFore = clrTableForeSel;
						}
					}
					else if (CColorAttr.IsADarkColor(clrFore) && CColorAttr.IsADarkColor(clrBack))
					{
						// For a dark background, the larger packed ARGB value is taken as the
						// lighter foreground.
						if (clrTableFore.getRGB() > clrTableForeSel.getRGB())
						{
							clrFore = clrTableFore;
						}
						else
						{
							clrFore = clrTableForeSel;
						}
					}
				}
			}
		}
		else if (GetTreeTable() != null && GetTreeTable().GetEnableRowColor())
		{
			// use normal row colors
			if (nRow % 2 == 1)
			{
				// odd row
				clrBack = GetTreeTable().GetRowColorOdd();
			}
			else
			{
				// even row
				clrBack = GetTreeTable().GetRowColorEven();
			}
		}

		if (arComps != null)
		{
			for (int nIdx = 0; nIdx < arComps.length; nIdx++)
			{
				Component rNextComp = arComps[nIdx];

				if (rNextComp != null)
				{
					rNextComp.setForeground(clrFore);
					rNextComp.setBackground(clrBack);
				}
			}
		}

		// The renderer itself is also updated, so passing this in arComps sets it twice with the
		// same values.
		setForeground(clrFore);
		setBackground(clrBack);
	}
}
