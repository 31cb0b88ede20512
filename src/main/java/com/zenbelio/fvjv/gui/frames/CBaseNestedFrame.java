package com.zenbelio.fvjv.gui.frames;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;
import com.zenbelio.base.gui.events.CRhinoEvent;

/**
 * Base for the nested dockable frames; it listens to its own docking events and forwards removal
 * and activation to the main app as CRhinoEvents.
 */
public class CBaseNestedFrame extends DockableFrame implements DockableFrameListener
{
    //Constants:
    public static boolean DEBUG = CMainFrame.DEBUG;
    
    /**
     * Each flag is false, so all trace output is compiled out until the literal false is changed
     * here.
     */
    public static final boolean DEBUG_TRACE_INITIAL_DOCK_EVENTS = false && DEBUG;
    public static final boolean DEBUG_ACTIVATE_EVENTS           = false && DEBUG;
    public static final boolean DEBUG_FLOAT_DOCK_EVENTS         = false && DEBUG;
    public static final boolean DEBUG_AUTO_HIDE_EVENTS          = false && DEBUG;
    
    public static final String KEY_DOCKABLE_FRAME_SEPARATOR = "_";
    
    //Construtor:
    public CBaseNestedFrame(String sDockKey)
    {
        //1. Initialize the instance.
        super(sDockKey);

        //2. Initialize the attributes.
        InitVars();
    }
    
    //Initializers:
    private void InitVars()
    {
        // Registers the frame as its own listener, so every docking event on this frame comes back
        // to the handlers below.
        addDockableFrameListener(this);
    }
    
    //+  dockableFrameAdded: reports when a dockable frame has been added.
    public void dockableFrameAdded(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameAdded:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameHidden: reports when a dockable frame has been hidden.
    public void dockableFrameHidden(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameHidden:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameRemoved: reports when a dockable frame has been removed.
    public void dockableFrameRemoved(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        // Event 9142 carries the removed frame's key; nothing is sent when the frame is null or
        // when no app exists yet.
        if(rEventFrame != null)
        {
            if(DEBUG_TRACE_INITIAL_DOCK_EVENTS)
            {
                System.out.printf("dockableFrameRemoved:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
            }
            
            //2.  Create and send the event.
            CRhinoEvent rEvent = new CRhinoEvent(rEventFrame, 9142, rEventFrame.getKey());
            if(CMainFrame.GET_APP() != null)
            {
                CMainFrame.GET_APP().dispatchEvent(rEvent);
            }
        }
    }

    //+  dockableFrameTabShown: reports when a frame has been shown as a tab.
    public void dockableFrameTabShown(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameTabShown:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameAutohidden: reports when a frame has been hidden.
    public void dockableFrameAutohidden(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null)
        {
            if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_AUTO_HIDE_EVENTS)
            {
                System.out.printf("dockableFrameAutohidden:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
            }
        }
    }

    //+  dockableFrameAutohideShowing: reports when a frame has been shown.
    public void dockableFrameAutohideShowing(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null)
        {
            if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_AUTO_HIDE_EVENTS)
            {
                System.out.printf("dockableFrameAutohideShowing:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
            }
        }
    }

    //+  dockableFrameShown: reports when a frame has been shown.
    public void dockableFrameShown(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameShown:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameDocked: reports when a frame has been added to the docking frame.
    public void dockableFrameDocked(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null)
        {
            if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_FLOAT_DOCK_EVENTS)
            {
                System.out.printf("dockableFrameDocked:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
            }
        }
    }

    //+  dockableFrameFloating: reports when a frame is undocked and is about to float.
    public void dockableFrameFloating(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null)
        {
            if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_FLOAT_DOCK_EVENTS)
            {
                System.out.printf("dockableFrameFloating:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
            }
        }
    }

    //+  dockableFrameDeactivated: reports when a frame is losing focus, to be un-selected.
    public void dockableFrameDeactivated(DockableFrameEvent event) 
    {
        //1. Extract the deactivated frame.
        DockableFrame rDeactivated = event.getDockableFrame();
        // The opposite frame is the one that takes focus and may be null.
        DockableFrame rActivated   = event.getOppositeDockableFrame();
        
        //2. Extract information and report.
        if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_ACTIVATE_EVENTS)
        {
            String[] asKey      = {null, null};
            String[] asTabTitle = {null, null};

            //a. Extract the frames.
            if(rDeactivated != null)
            {
                asKey[0]      = rDeactivated.getKey();
                asTabTitle[0] = rDeactivated.getTabTitle();
            }
            if(rActivated != null)
            {
                asKey[1]      = rActivated.getKey();
                asTabTitle[1] = rActivated.getTabTitle();
            }
            
            //b. Print the results.
            System.out.printf("dockableFrameDeactivated:  Deactivated: %s (%s)\tActivated: %s (%s)\r\n", asKey[0], asTabTitle[0], asKey[1], asTabTitle[1]);
        }
        
        //3. Report to frames.
        if(CMainFrame.GET_APP() != null)
        {
            // Unlike the activation handler, this sends even when rDeactivated is null.
            CRhinoEvent rEvent = new CRhinoEvent(rDeactivated, 9141, rActivated);
            CMainFrame.GET_APP().dispatchEvent(rEvent);
        }
    }

    //+  dockableFrameActivated: reports when a frame has been selected. (has focus)
    public void dockableFrameActivated(DockableFrameEvent event) 
    {
        //1. Extract the activated frame.
        DockableFrame rDeactivated = event.getOppositeDockableFrame();
        DockableFrame rActivated   = event.getDockableFrame();
        
        //2. Extract information and report.
        if(DEBUG_TRACE_INITIAL_DOCK_EVENTS || DEBUG_ACTIVATE_EVENTS)
        {
            String[] asKey      = {null, null};
            String[] asTabTitle = {null, null};

            //a. Extract the frames.
            if(rActivated != null)
            {
                asKey[0]      = rActivated.getKey();
                asTabTitle[0] = rActivated.getTabTitle();
            }
            if(rDeactivated != null)
            {
                asKey[1]      = rDeactivated.getKey();
                asTabTitle[1] = rDeactivated.getTabTitle();
            }
            
            //b. Print the results.
            System.out.printf("dockableFrameActivated:  Activated: %s (%s)\tDeactivated: %s (%s)\r\n", asKey[0], asTabTitle[0], asKey[1], asTabTitle[1]);
        }
        
        //3. Report to frames.
        if(rActivated != null && CMainFrame.GET_APP() != null)
        {
            //a. Send blanket event that a new frame has been activated.
            CRhinoEvent rEvent = new CRhinoEvent(this, 9021);
            // Order matters: 9021 is sent first, then 9023, and only after both the frame-specific
            // 9140 event.
            CMainFrame.GET_APP().dispatchEvent(rEvent);
            
            //b. Send the follow-up event.
            rEvent = new CRhinoEvent(this, 9023);
            CMainFrame.GET_APP().dispatchEvent(rEvent);
            
            //c. Send individual event specific to the activated frame.
            SendDockFrameActivated(rActivated, rDeactivated);
        }
    }
    
    /**
     * Protected hook that subclasses can override to change the activation event; the activated
     * frame is the event source and the deactivated one the payload.
     */
    protected void SendDockFrameActivated(DockableFrame rActivated, DockableFrame rDeactivated)
    {
        //1. Send the new event.
        CRhinoEvent rEvent = new CRhinoEvent(rActivated, 9140, rDeactivated);
        if(CMainFrame.GET_APP() != null)
        {
            CMainFrame.GET_APP().dispatchEvent(rEvent);
        }
    }

    //+  dockableFrameTabHidden: reports when a frame has been removed from tab mode.
    public void dockableFrameTabHidden(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameTabHidden:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameMaximized: reports when a frame has been maximized.
    public void dockableFrameMaximized(DockableFrameEvent event) 
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameMaximized:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }

    //+  dockableFrameRestored: reports when a frame has been restored.
    public void dockableFrameRestored(DockableFrameEvent event)
    {
        //1. Print the event.
        DockableFrame rEventFrame = event.getDockableFrame();
        if(rEventFrame != null && DEBUG_TRACE_INITIAL_DOCK_EVENTS) 
        {
            System.out.printf("dockableFrameRestored:  %s (%s)\r\n", rEventFrame.getKey(), rEventFrame.getTabTitle());
        }
    }
}
