package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

//###########################################################################
/**
 * The panel for the FVJV preference tree panel.  Makes the project specific determination
 * for the main frame
 */
public class CFVJVPrefsTreePanel extends CRhinoPrefsTreePanel
{
//============================= Constructor =================================
public CFVJVPrefsTreePanel(String sTitle, CMainFrame rMainFrame)
{ super(sTitle, rMainFrame); }
//============================= end Constructor ===========================
//===========================================================================
protected CMainFrame GetMainFrame()
{ return CMainFrame.GET_APP(); }
//===========================================================================
}
//###########################################################################
