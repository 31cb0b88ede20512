package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.fvjv.gui.frames.CMainFrame;
import com.zenbelio.fvjv.gui.frames.IStoredPropertyConsts;

/**
 * The panel for containing the toolbar
 *
 */

public class COptionsTransferToolbarPanel extends COptionsToolbarPanel
{
//============================== Constructor ================================
public COptionsTransferToolbarPanel(String sTitle, CMainFrame rMainFrame)
{ super(sTitle, rMainFrame); }
//============================== end Constructor ==================================
//===========================================================================
// Returns the key used for the stored layout
protected String GetStoredLayoutKey()
{ return "ActionLayoutTransfer"; }
//===========================================================================
// Returns the default stored layout
protected int[] GetStoredLayoutDef()
{ return IStoredPropertyConsts.DEF_ACTION_LAYOUT_TRANSFER; }
//===========================================================================
// Do everything we need to do .
public void OnCreate()
{ super.OnCreate(); }
//===========================================================================
}
