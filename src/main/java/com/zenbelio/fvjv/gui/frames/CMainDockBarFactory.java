package com.zenbelio.fvjv.gui.frames;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBar;
import com.zenbelio.base.gui.frames.CBaseDockBarFactory;

/**
 * Builds the main menu and toolbar dock bars by key and hands them to the main frame.
 */
public class CMainDockBarFactory extends CBaseDockBarFactory
{
    //+  CreateDockBar: creates a dock bar object from a given key.
    protected DockableBar CreateDockBar(String sKey)
    {
        DockableBar rBar = null;
        
        //1. Identify the needed instance.
        if(sKey != null)
        {
            if(sKey.equals("MainMenu"))
            {
                // Any key other than MainMenu or MainToolbar, including null, yields null.
                rBar = new CMainMenu(sKey);
            }
            else if(sKey.equals("MainToolbar"))
            {
                rBar = new CMainToolbar(sKey);
            }
        }
        
        //2. Return the result.
        return rBar;
    }
    
    //+  Layout: types a dock bar object and sets it to the appropriate location.
    protected void Layout(String sKey, DockableBar rDockBar)
    {
        //1. Validate the input.
        if(sKey != null && rDockBar != null)
        {
            //2. Identify the dock bar.
            if(sKey.equals("MainMenu"))
            {
                if(CMainFrame.GET_APP() != null && rDockBar instanceof CommandBar)
                {
                    CMainFrame.GET_APP().SetMainMenu((CommandBar)rDockBar);
                }
            }
            else if(sKey.equals("MainToolbar"))
            {
                // The toolbar is passed on only if it is a CFVJVCommandBar, so a plain CommandBar
                // given under this key is silently ignored.
                if(CMainFrame.GET_APP() != null && rDockBar instanceof CFVJVCommandBar)
                {
                    CMainFrame.GET_APP().SetMainToolbar((CFVJVCommandBar)rDockBar);
                }
            }
        }
    }
}
