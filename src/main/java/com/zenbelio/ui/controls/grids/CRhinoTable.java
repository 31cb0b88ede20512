package com.zenbelio.ui.controls.grids;

import javax.swing.JTable;

/**
 * Base table of the controls. The cell renderers ask it whether selected rows use the table's
 * selection colors; without them a selection is drawn light gray.
 */
public class CRhinoTable extends JTable
{
	private boolean m_bHasFocusClrs;

	public CRhinoTable()
	{
		super();

		_CRhinoTable();
	}

	private void _CRhinoTable()
	{
		// Starts true, so selected rows use the table's selection colors.
		m_bHasFocusClrs = true;
	}

	public boolean GetHasFocusClrs()
	{
		return m_bHasFocusClrs;
	}
}
