package com.zenbelio.ui.controls;

import javax.swing.JTable;

/**
 * Type-ahead for a table: the keys typed less than a second apart form a prefix, and the first row
 * whose text in the type-ahead column starts with it (ignoring case) is selected. A new prefix
 * starts looking below the selected row, so pressing one key again walks through its matches.
 */
public class CTypeAhead
{
	private static final long PREFIX_TIMEOUT = 1000;	// In Milliseconds

	private StringBuilder m_sbPrefix;
	private long m_lLastKeyTime;

	public CTypeAhead()
	{
		_CTypeAhead();
	}

	private void _CTypeAhead()
	{
		m_sbPrefix = new StringBuilder();
		m_lLastKeyTime = 0;
	}

	public void OnKeyTyped(JTable rTable, int nModelCol, char cKey)
	{
		// Control keys such as Enter or Backspace neither extend the prefix nor reset its timer.
		if (!Character.isISOControl(cKey))
		{
			long lNow = System.currentTimeMillis();
			// A gap of more than 1000 ms starts a new prefix. The first key ever does too, because
			// the last time starts at 0.
			if (lNow - m_lLastKeyTime > PREFIX_TIMEOUT)
				m_sbPrefix.setLength(0);
			m_lLastKeyTime = lNow;

			m_sbPrefix.append(Character.toLowerCase(cKey));
			String sPrefix = m_sbPrefix.toString();

			int nRowCount = rTable.getRowCount();
			int nStartRow = Math.max(rTable.getSelectedRow(), 0);
			// A single key starts below the selection, so pressing it again moves on. A longer
			// prefix checks the selected row first, so the selection stays while it still matches.
			if (sPrefix.length() == 1)
				nStartRow++;

			for (int nIdx = 0; nIdx < nRowCount; nIdx++)
			{
				// Wraps past the last row to the top; with no rows nothing is searched.
				int nRow = (nStartRow + nIdx) % nRowCount;
				if (GetRowText(rTable, nRow, nModelCol).toLowerCase().startsWith(sPrefix))
				{
					rTable.setRowSelectionInterval(nRow, nRow);
					rTable.scrollRectToVisible(rTable.getCellRect(nRow, 0, true));
					break;
				}
			}
		}
	}

	/**
	 * The text of a cell as the user reads it; a tree node gives its display text through toString.
	 */
	protected String GetRowText(JTable rTable, int nRow, int nModelCol)
	{
		Object rVal = rTable.getModel().getValueAt(nRow, nModelCol);
		return (rVal != null) ? rVal.toString() : "";
	}
}
