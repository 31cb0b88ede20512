package com.zenbelio.fvjv.gui.dialogs;

import com.jidesoft.action.CommandMenuBar;
import com.zenbelio.base.gui.events.CRhinoEvent;
import com.zenbelio.fvjv.gui.frames.CMainFrame;
import com.zenbelio.fvjv.strings.CString;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//###########################################################################
/**
 * The class that provides a base for all dialog main panels.
 * This object can be used directly for simple dialogs or can be used as the
 * base for more complex dialogs
 */
public class CDialogMainPanel extends JPanel implements KeyListener
{
//---- Constants
	public	static	final	boolean	DEBUG = CMainFrame.DEBUG;

//---- Constructor
public CDialogMainPanel()
{
	// Base panel for dialogs: it routes CRhinoEvents to OnEvent and closes the enclosing CDialog
	// on Escape.
	super();
	// Variable initialization
	InitVars();
}
//===========================================================================
private void InitVars()
{
	this.setOpaque(true);
}
//===========================================================================
// Place any additional creation required after the window is created
public void OnCreate()
{ addKeyListener(this); }
//===========================================================================
// Place any call required after the window is created and shown
// (to enforce proper order of calls when multiple objects involved)
public void OnInitialUpdate()
{}
//===========================================================================
// Place any cleanup required, the window has been destroyed
public void OnDestroy()
{}
//===========================================================================
// Override to handle CRhinoEvents
protected void OnEvent(CRhinoEvent rEvent)
{
	// In debug builds this only logs unhandled events; subclasses override it to act on them.
	if (DEBUG) System.out.println("ASSERT:  Unhandled CRhinoEvent\t" + rEvent.toString());
}
//===========================================================================
// Override in subclasses to supply a menu bar; none by default
public CommandMenuBar GetMainMenu()
{ return null; }
//===========================================================================
// Validates the main page.
// Returns true if page validated.
public boolean ValidatePage()
{ return true; }
//===========================================================================
protected CMainFrame GetMainFrame()
{ return CMainFrame.GET_APP(); }
//===========================================================================
protected void processEvent(AWTEvent rAWTEvent)
{
	// CRhinoEvents are diverted to OnEvent and never reach the standard AWT listener dispatch.
	if (rAWTEvent instanceof CRhinoEvent)
		OnEvent((CRhinoEvent) rAWTEvent);
	else super.processEvent(rAWTEvent);
}
//===========================================================================
// Given a button, does all the magic for setting button text
protected void SetBtnTxt(JButton rBtn, String sTxt)
{
	if (rBtn != null)
	{
		Character chMnemonic;
		// The text is split into a mnemonic character and a visible label; with no mnemonic, only
		// the text is set.
		chMnemonic = CString.GetMnemonic(sTxt);
		if (chMnemonic != null)
			rBtn.setMnemonic(chMnemonic.charValue());
		rBtn.setText(CString.RemoveMnemonic(sTxt));
	}
}
//===========================================================================
public void keyTyped(KeyEvent rKeyEvent)
{}
//===========================================================================
public void keyPressed(KeyEvent rKeyEvent)
{
	if ((rKeyEvent != null) && (rKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE))
	{
		// The panel has to sit inside a CDialog; otherwise Escape is ignored and the event is left
		// unconsumed.
		CDialog rDialog = (CDialog)SwingUtilities.getAncestorOfClass(CDialog.class, this);
		if (rDialog != null)
		{
			rDialog.OnClose(JOptionPane.CLOSED_OPTION);
			rKeyEvent.consume();
		}
	}
}
//===========================================================================
public void keyReleased(KeyEvent rKeyEvent)
{}
//===========================================================================
// Adds the indicated componet as a text control for the escape key.  The key
// will close the dialog
public void AddEscapeKeyListener(JComponent rTextCtrl)
{
	if (rTextCtrl != null)
	{
		// Text controls take the focus, so the panel's own listener would never see Escape; the
		// key is forwarded instead.
		rTextCtrl.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent rKeyEvent)
			{
				if ((rKeyEvent != null) && (rKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE))
				{
					Object rSource = rKeyEvent.getSource();
					if (rSource instanceof Component)
					{
						Component rCompSource = (Component) rSource;
						CDialogMainPanel rMainPanel = (CDialogMainPanel) SwingUtilities.getAncestorOfClass(CDialogMainPanel.class,
										 rCompSource);
						if (rMainPanel != null)
							rMainPanel.dispatchEvent(new KeyEvent(rMainPanel, rKeyEvent.getID(), rKeyEvent.getWhen(),
															rKeyEvent.getModifiers(), rKeyEvent.getKeyCode(), rKeyEvent.getKeyChar(),
															rKeyEvent.getKeyLocation()));
					}
				}
			}
		});
	}
}
//============================= End AddEscapeKeyListener ====================
}
//###########################################################################
