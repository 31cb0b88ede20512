/*
 * Shows a status label above a 0 to 100 progress bar, centred in the panel. The display is updated
 * either by CRhinoEvents with ID 9026 or by direct calls to SetProgLoc and SetMessage.
 * processEvent unpacks the event payload, an Object array holding progress then status text, and
 * passes each part to those setters. Every other event goes to the normal JPanel handling.
 */
package com.zenbelio.fvjv.gui.frames;

import com.zenbelio.ui.CRhinoEvent;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

public class CLoadingScreen extends JPanel
{
    //Constants:
    private static final boolean TRY_TRANSLUCENCY = false;
    
    //Attributes:
    private JLabel       m_cLabel;
    private JProgressBar m_cProgBar;
    
    private BufferedImage m_Image = null;
    
    //Constructor:
    public CLoadingScreen()
    {
        //1. Initialize the instance.
        InitVars();
    }

    //Destructor:
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    //Initializers:
    private void InitVars()
    {
        //1. Initialize the attributes.
        if(!TRY_TRANSLUCENCY)
        {
            // With translucency off, the panel paints its whole background, so nothing behind it
            // shows through.
            setOpaque(true);
        }
        m_cLabel   = new JLabel();
        m_cProgBar = new JProgressBar(0, 100);
        
        //2. Set the visual layout.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally there is a stretchable gap, then the label and bar in one column no wider
        // than 400 pixels, then another stretchable gap, which keeps the column centred.
        layout.setHorizontalGroup(layout.createSequentialGroup().
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE).
                addGroup(layout.createParallelGroup().
                addComponent(m_cLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, 400).
                addComponent(m_cProgBar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, 400)).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
        // Vertically the label sits directly above the bar at their preferred heights, with
        // stretchable gaps above and below.
        layout.setVerticalGroup(layout.createSequentialGroup().
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE).
                addComponent(m_cLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(m_cProgBar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE));
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
    }
    
    //+  processEvent: reports a custom event directed to the load panel.
    protected void processEvent(AWTEvent event)
    {
        //1. Identify the logic required for a specific event.
        if(event instanceof CRhinoEvent)
        {
            //a. Extract the event as a rhino event.
            CRhinoEvent rEvent = (CRhinoEvent)event;
            
            //b. Resolve the event.
            switch(rEvent.getID())
            {
            case 9026:
                //a. extract the progress location from the event.
                Integer nProgLoc = 0;
                String  sStatus  = null;
                // Element 0 must be an Integer and element 1 a String, or the casts throw
                // ClassCastException. For example, {42, "Loading"} sets the bar to 42 and the
                // label text. {42} also sets 42 but clears the label, because sStatus stays null
                // and SetMessage still runs.
                Object[] arItems = (Object[])rEvent.GetEventObj();
                if(arItems != null)
                {
                    if(arItems.length >= 1)
                    {
                        nProgLoc = (Integer)arItems[0];
                    }
                    if(arItems.length >= 2)
                    {
                        sStatus = (String)arItems[1];
                    }
                }
                
                //b. set the progress bar value.
                if(nProgLoc != null)
                {
                    // A null or empty payload leaves nProgLoc at 0 and resets the bar. The update
                    // is skipped only when element 0 itself is null.
                    SetProgLoc(nProgLoc);
                }
                //c. set the message.
                SetMessage(sStatus);
                break;
            default:
                super.processEvent(event);
            }
        }
        else
        {
            super.processEvent(event);
        }
    }
    
    //Accessors:
    private JProgressBar GetProgressBar()
    {
        return m_cProgBar;
    }
    
    private JLabel GetLabel()
    {
        return m_cLabel;
    }
    
    public void SetProgLoc(int nProgLoc)
    {
        // Out-of-range values are ignored rather than clamped. For example, 150 against the range
        // 0 to 100 leaves the bar unchanged.
        if(GetProgressBar() != null && nProgLoc >= GetProgressBar().getMinimum() && nProgLoc <= GetProgressBar().getMaximum())
        {
            GetProgressBar().setValue(nProgLoc);
        }
    }
    
    public void SetMessage(String sMsg)
    {
        if(GetLabel() != null)
        {
            GetLabel().setText(sMsg);
        }
    }
}
