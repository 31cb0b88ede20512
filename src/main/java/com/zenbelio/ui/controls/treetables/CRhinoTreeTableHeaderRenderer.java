package com.zenbelio.ui.controls.treetables;

import com.zenbelio.attrs.CAttr;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for the header of a tree table that delegates to the look and
 * feel's default header renderer.
 */

public class CRhinoTreeTableHeaderRenderer extends DefaultTableCellRenderer
{
	/**
	 * for debugging purposes only
	 */
	public static boolean DEBUG = CAttr.DEBUG;

	/**
	 * the gap between the labels and icons in the header.
	 */
	public static final int HEADER_LABEL_ICON_GAP = 4;

	/**
	 * the cell renderer currently used for the header
	 */
	private TableCellRenderer m_LnFCellRenderer;

	/**
	 * Keyed by look and feel class name so switching back reuses the renderer made earlier.
	 */
	private HashMap<String, TableCellRenderer> m_aLnFCellRenderers = new HashMap<String, TableCellRenderer>();

	/**
	 * Creates a new <code>CRhinoTreeTableHeaderRenderer</code>
	 */
	public CRhinoTreeTableHeaderRenderer()
	{
	}

	/**
	 * Returns the component that renders the table header cell, as formatted
	 * by {@link #FormatLnFCell}.
	 * 
	 * @param jTable
	 *            the <code>JTable</code>
	 * @param rValObj
	 *            the value to assign to the header cell
	 * @param bIsSelected
	 *            specifies if the column is selected
	 * @param bHasFocus
	 *            specifies if the column has the focus
	 * @param nRow
	 *            the row of the cell
	 * @param nCol
	 *            the columns
	 * @return the <code>Component</code> that renders the table header cell
	 */
	public Component getTableCellRendererComponent(
			JTable jTable,
			Object rValObj,
			boolean bIsSelected,
			boolean bHasFocus,
			int nRow,
			int nCol)
	{
		// get the renderer
		return FormatLnFCell(jTable, rValObj, bIsSelected, bHasFocus, nRow, nCol);
	}

	/**
	 * Formats the cell for the look and feel
	 * 
	 * @param jTable
	 *            the parent table
	 * @param rValObj
	 *            the value to render
	 * @param bIsSelected
	 *            specifies if the cell is selected
	 * @param bHasFocus
	 *            specifies if the cell has focus
	 * @param nRow
	 *            the row of the cell
	 * @param nCol
	 *            the col of the cell
	 * @return the rendered cell
	 */
	protected Component FormatLnFCell(JTable jTable, Object rValObj, boolean bIsSelected, boolean bHasFocus, int nRow,
			int nCol)
	{
		// get the look and feel renderer
		Component rRenderedCell = m_LnFCellRenderer.getTableCellRendererComponent(jTable, rValObj, bIsSelected,
				bHasFocus, nRow,
				nCol);

		// Alignment and gap can only be adjusted when the look and feel renderer is a label-based
		// default renderer; other kinds are returned unchanged.
		if (rRenderedCell instanceof DefaultTableCellRenderer)
		{
			DefaultTableCellRenderer rDefCell = (DefaultTableCellRenderer) rRenderedCell;

			// Places the text left of any icon, such as a sort arrow.
			rDefCell.setHorizontalTextPosition(SwingConstants.LEFT);
			
			rDefCell.setHorizontalAlignment(SwingConstants.LEFT);
			
			rDefCell.setHorizontalTextPosition(SwingConstants.LEFT);
			
			// set the gap between the icon and the text
			rDefCell.setIconTextGap(HEADER_LABEL_ICON_GAP);
		}

		return rRenderedCell;
	}

	/**
	 * Updates the cell renderer for the current look and feel, caching one
	 * renderer per look and feel class
	 */
	public void UpdateUIRenderer()
	{
		// Class.toString adds a "class " prefix, but it is consistent, so it still works as a
		// unique key.
		String sKey = UIManager.getLookAndFeel().getClass().toString();

		// create the look and feel renderer if needed
		TableCellRenderer rRenderer = m_aLnFCellRenderers.get(sKey);

		// A throwaway table is built only to obtain the header renderer that the current look and
		// feel installs.
		if (rRenderer == null)
		{
			JTable rTable = new JTable();
			JTableHeader rHeader = rTable.getTableHeader();
			rRenderer = rHeader.getDefaultRenderer();

			m_aLnFCellRenderers.put(sKey, rRenderer);
		}

		// set the look and feel cell renderer
		m_LnFCellRenderer = rRenderer;
	}
}
