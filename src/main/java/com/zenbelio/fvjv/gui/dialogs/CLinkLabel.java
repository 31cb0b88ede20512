/*
 * Label that behaves as a hyperlink. Given text, it renders as an HTML anchor, shows a hand cursor
 * while hovered, and on mouse press asks the supplied CMainFrame to launch the URL. It registers
 * itself as its own mouse listener, so each instance handles its own events. The URL is kept as a
 * string and converted to java.net.URL only at press time, and a malformed string is logged and
 * yields null.
 */
package com.zenbelio.fvjv.gui.dialogs;

import com.zenbelio.fvjv.gui.frames.CMainFrame;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

//###########################################################################
/**
 * Replacement for a link button.  Handles some of the link button display tasks
 *
 */
public class CLinkLabel extends JLabel
                        implements MouseListener
{
//---- Attributes
	private	  CMainFrame	m_rMainFrame;
	/**
	 * May be null or empty, in which case presses launch nothing.
	 */
	private	  String		m_sURL;

//---- Constructor
public CLinkLabel(CMainFrame rMainFrame, String sURL)
{
	super();
	// Passes null text, so no label text is set and the caller must supply its own text or icon.
	InitVars(rMainFrame, sURL, null);
}
//=====================================
public CLinkLabel(CMainFrame rMainFrame, String sURL, String sText)
{
	super();
	InitVars(rMainFrame, sURL, sText);
}
//===========================================================================
private void InitVars(CMainFrame rMainFrame, String sURL, String sText)
{
	m_rMainFrame = rMainFrame;
	m_sURL = sURL;
	// With URL "U" and text "Help" the label text becomes <html><A href="U">Help</A></html>. Null
	// or empty text leaves the label blank.
	if ((sText != null) && !sText.isEmpty())
		this.setText(String.format("<html><A href=\"%s\">%s</A></html>", sURL, sText));
	// Add the mouse events
	this.addMouseListener(this);
}
//===========================================================================
// Returns the URL assigned to this hyperlink
public String GetURL()
{ return m_sURL; }
//===========================================================================
// Returns the URL as a java.net.URL
protected URL GetUsableURL()
{
	// The URL constructor throws MalformedURLException for strings without a recognised protocol,
	// and that exception is caught here.
	try
       	{ return new URL(GetURL()); }
	catch (MalformedURLException ex)
	{
		Logger.getLogger(CLinkLabel.class.getName()).log(Level.SEVERE, null, ex);
	}
	return null;
}
//===========================================================================
// Gets the main frame to display a correct URL
private CMainFrame GetMainFrame()
{ return m_rMainFrame; }
//===========================================================================
public void mouseClicked(MouseEvent rMouseEvent)
{}
//===========================================================================
public void mousePressed(MouseEvent rMouseEvent)
{
	if (rMouseEvent != null)
	{
		// Launching on press rather than on click still works when the mouse moves between press
		// and release, because AWT reports a click only when both happen at the same spot.
		if (GetURL() != null && !GetURL().isEmpty() && GetMainFrame() != null)
			GetMainFrame().LaunchURL(GetUsableURL());
	}
}
//===========================================================================
public void mouseReleased(MouseEvent rMouseEvent)
{}
//===========================================================================
public void mouseEntered(MouseEvent rMouseEvent)
{ if (rMouseEvent != null) this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); }
//===========================================================================
public void mouseExited(MouseEvent rMouseEvent)
{ if (rMouseEvent != null) this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
//===========================================================================
}
//###########################################################################
