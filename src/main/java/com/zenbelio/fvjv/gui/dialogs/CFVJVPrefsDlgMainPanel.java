/*
 * Preferences main panel that keeps the inherited creation behaviour and resolves its main frame
 * from the application-wide CMainFrame.GET_APP() instance.
 */
package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

//###########################################################################
/**
 * The main panel for the FVJV preferences dialog.
 */
public class CFVJVPrefsDlgMainPanel extends CRhinoPrefsDlgMainPanel
{
/**
 * Only delegates to the superclass, so any extra creation steps for this panel belong after the
 * super call.
 */
public void OnCreate()
{
	// Call the inherited routine
	super.OnCreate();
}
//===========================================================================
protected CMainFrame GetMainFrame()
{ return CMainFrame.GET_APP(); }
//===========================================================================
}
//###########################################################################
