package com.zenbelio.fvjv.gui.dialogs;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * COptionsToolbarTableModel is a model for displaying toolbar table items.
 *
 */

public class COptionsToolbarTableModel extends AbstractTableModel
{
//---- Constants
	public  static final int ICON_INDEX = 0;
	public  static final int ACTIVE_INDEX = 1;
//---- Attributes
	private String[]			m_asColHeaders;
	/**
	 * Pairs of values: an action ID followed by a flag where 0 means inactive.
	 */
	private int[]				m_anDefToolbarItems;
	private Vector<COptionsToolbarTableItem>	m_Data;
	private int				m_nSelRow;

//***************************************************************************
// Class constructors
COptionsToolbarTableModel(String[] asColumnNames, int[] anDefToolbarItems)
{
	m_asColHeaders = asColumnNames;
	m_anDefToolbarItems = anDefToolbarItems;
	m_Data = new Vector<COptionsToolbarTableItem>();
	m_nSelRow = -1;
}
//***************************************************************************
// Accesor functions
public int getRowCount()
{ return m_Data.size(); }
//===========================================================================
public int getColumnCount()
{ return m_asColHeaders.length; }
//===========================================================================
public Vector<COptionsToolbarTableItem> getData()
{ return m_Data; }
//===========================================================================
public String getColumnName(int nColumn)
{ return m_asColHeaders[nColumn]; }
//===========================================================================
public Object getValueAt(int nRow, int nColumn)
{ return m_Data.get(nRow); }
//===========================================================================
// Returns the current selected row in the table
public int GetSelRow()
{ return m_nSelRow; }
//===========================================================================
// Sets the current selected row in the table
public void SetSelRow(int nRow)
{ m_nSelRow = nRow; }
//***************************************************************************
// Returns the class for the column.
public Class getColumnClass(int nColumn)
{
	Class cColumn;

	switch (nColumn)
	{
		case ICON_INDEX:
			cColumn = Icon.class;
			break;
		case ACTIVE_INDEX:
			cColumn = Boolean.class;
			break;
		default:
			cColumn = null;
	}
	return cColumn;
}
//===========================================================================
// Sets the value at a certain index, given a row and column
public void setValueAt(Object oItem, int nRow, int nColumn)
{
	switch (nColumn)
	{
		case ICON_INDEX:
			m_Data.get(nRow).setIcon((Icon)(oItem));
			break;
		case ACTIVE_INDEX:
			// The incoming value is ignored and the current state is toggled; a null active state
			// throws here.
			if (!(m_Data.get(nRow).getActive()))
				m_Data.get(nRow).setActive(new Boolean(true));
			else
				m_Data.get(nRow).setActive(new Boolean(false));
			break;
		default:
			System.out.printf("Column outside of scope of table\n");
	}
	// Tells the data the data has changed;
	fireTableCellUpdated(nRow, nColumn);
}
//===========================================================================
// Encapsulates the fire table cell update
public void fireTableCellUpdated(int nRow, int nColumn)
{ super.fireTableCellUpdated(nRow, nColumn); }
//===========================================================================
public void ShuffleTable(int nIndex, int nDestination)
{
	// Moves the item at nIndex to nDestination and shifts the rows in between by one place.
	m_nSelRow = nDestination;
	if (nIndex != nDestination)
	{
		// Swap the object to the destination spot and save the object there
		COptionsToolbarTableItem cHolder = m_Data.get(nDestination);
		m_Data.set(nDestination, m_Data.get(nIndex));
		// Depending on whether this is a move up or down we cascade a certain direction
		// Swap will happen when the destination is 1 greater or smaller
		if (((nIndex - 1) == nDestination) || ((nIndex + 1) == nDestination))
			m_Data.set(nIndex, cHolder);
		// If the destination is anthing other than one above or below do the full shuffle
		else if (nIndex < nDestination)
		{
			// Moving down: the rows between the two positions shift up one, e.g. a move from 1 to
			// 4 on A B C D E gives A C D E B.
			for (int nIdx = (nDestination - 1); nIdx >= nIndex; nIdx--)
			{
				COptionsToolbarTableItem cDisplaced = m_Data.get(nIdx);
				m_Data.set(nIdx, cHolder);
				cHolder = cDisplaced;
			}
		}
		else
		{
			// Moving up: the rows between the two positions shift down one, e.g. a move from 4 to
			// 1 on A B C D E gives A E B C D.
			for (int nIdx = (nDestination + 1); nIdx <= nIndex; nIdx++)
			{
				COptionsToolbarTableItem cDisplaced = m_Data.get(nIdx);
				m_Data.set(nIdx, cHolder);
				cHolder = cDisplaced;
			}
		}
		fireTableDataChanged();
	}
}
//===========================================================================
private COptionsToolbarTableItem GetItem(int nEventID, Vector<COptionsToolbarTableItem> aData)
{
	COptionsToolbarTableItem rItem = null;

	if (aData != null)
	{
		Iterator<COptionsToolbarTableItem> itr = aData.iterator();
		while (itr.hasNext() && (rItem == null))
		{
			COptionsToolbarTableItem rNextItem = itr.next();
			// The first item with a matching action is returned, and null if there is none.
			if ((rNextItem != null) && (rNextItem.getAction() == nEventID))
				rItem = rNextItem;
		}
	}
	return rItem;
}
//===========================================================================
public void ResetTable()
{
	if (m_Data != null)
	{
		// Make backup copy so we don't clear so many items we lose the original action ID associated w/ the images
		COptionsToolbarTableItem rItem = null;
		// A copy is made before clearing, so the existing items can still be found by action ID.
		Vector<COptionsToolbarTableItem> aData = new Vector<COptionsToolbarTableItem>();
		aData.setSize(m_Data.size());
		for (int nIdx = 0; nIdx < m_Data.size(); nIdx++)
			aData.set(nIdx, m_Data.get(nIdx));
		m_Data.removeAllElements();
		// The default list must have an even length, or reading nIdx + 1 goes out of bounds.
		for (int nIdx = 0; nIdx < m_anDefToolbarItems.length; nIdx += 2)
		{
			int nID = m_anDefToolbarItems[nIdx];
			int nCheck = m_anDefToolbarItems[nIdx + 1];
			rItem = GetItem(nID, aData);
			// Default IDs that match no current item are skipped, and items that are not in the
			// defaults are dropped.
			if (rItem != null)
			{
				boolean bCheck = (nCheck == 0) ? false : true;
				rItem.setActive(bCheck);
				m_Data.add(rItem);
			}
		}
		fireTableDataChanged();
	}
}
//===========================================================================
public boolean isCellEditable(int nRow, int nColumn)
{
	boolean bEdit = false;
	// Only the active column can be edited.
	if (nColumn == ACTIVE_INDEX)
		bEdit = true;
	return bEdit;
}
//===========================================================================
// Adds the table item to the array
public void addItem(COptionsToolbarTableItem rObj)
{ m_Data.add(rObj); }
//===========================================================================
//***************************************************************************
}
