/*
 * Holds one row of the toolbar options table: an icon, a toolbar action ID and an active flag.
 * COptionsToolbarTableModel finds rows by getAction and toggles the flag through setActive. The
 * package-private constructors mean only classes in this package create items.
 */
package com.zenbelio.fvjv.gui.dialogs;

import javax.swing.Icon;

/**
 * An item that represents an individual toolbar action in the toolbar options table.
 *
 */

public class COptionsToolbarTableItem
{
//---- Attributes
	private	  Icon				m_iImage;
	/**
	 * Must stay non-null, because getAction unboxes it to an int.
	 */
	private	  Integer			m_nAction;
	/**
	 * Can be null after the no-argument constructor, but the table model unboxes it when toggling,
	 * so it must be set first.
	 */
	private	  Boolean			m_bActive;

//***************************************************************************
// Class constructors
COptionsToolbarTableItem()
{
	m_iImage = null;
	// -1 marks an item with no action, so it matches an ID lookup only when that ID is also -1.
	m_nAction = -1;
	m_bActive = null;
}
//=====================================
COptionsToolbarTableItem(Icon iImage, Integer nAction, Boolean bActive)

{
	m_iImage = iImage;
	m_nAction = nAction;
	m_bActive = bActive;
}
//***************************************************************************
// Accessor functions
public Icon getIcon()
{ return m_iImage; }
//===========================================================================
public void setIcon(Icon iImage)
{ m_iImage = iImage; }
//===========================================================================
public int getAction()
{ return m_nAction; }
//===========================================================================
public void setAction(Integer nAction)
{ m_nAction = nAction; }
//===========================================================================
public Boolean getActive()
{ return m_bActive; }
//===========================================================================
public void setActive(Boolean bActive)
{ m_bActive = bActive; }
//===========================================================================
//***************************************************************************
}
