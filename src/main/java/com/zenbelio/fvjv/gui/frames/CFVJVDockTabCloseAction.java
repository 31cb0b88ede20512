/*
 * Turns a dock tab close request into a CRhinoEvent dispatched to the main application, carrying
 * the key of the frame to close. The key comes from the constructor, or from a DockableFrame event
 * source when none was given.
 */
package com.zenbelio.fvjv.gui.frames;

import com.jidesoft.docking.DockableFrame;
import com.zenbelio.base.gui.events.CRhinoEvent;
import com.zenbelio.base.gui.frames.CBaseDockTabCloseAction;

import java.awt.event.ActionEvent;

public class CFVJVDockTabCloseAction extends CBaseDockTabCloseAction
{
    private String m_sKey;
    
    public CFVJVDockTabCloseAction(int nID)
    {
        super(nID);
    }
    
    public CFVJVDockTabCloseAction(int nID, String sKey)
    {
        super(nID);
        SetKey(sKey);
    }
    
    private void SetKey(String sKey)
    {
        m_sKey = sKey;
    }
    
    private String GetKey()
    {
        return m_sKey;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        //1. Identify the key of the source frame.
        String sSourceFrameKey = GetKey();
        // A key set at construction wins. Only when it is null is the source frame's own key used,
        // and a non-frame source leaves the key null.
        if(sSourceFrameKey == null && event.getSource() instanceof DockableFrame)
        {
            DockableFrame rFrame = (DockableFrame)event.getSource();
            sSourceFrameKey = rFrame.getKey();
        }
        
        //2. Create the close event.
        if(CMainFrame.GET_APP() != null && this.GetEventID() != null)
        {
            // Nothing is sent when the application is absent or GetEventID returns null. The event
            // ID comes from the base class's GetEventID.
            CMainFrame.GET_APP().dispatchEvent(new CRhinoEvent(this, GetEventID().intValue(), sSourceFrameKey));
        }
    }
}
