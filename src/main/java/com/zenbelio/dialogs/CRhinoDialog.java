package com.zenbelio.dialogs;

import com.zenbelio.attrs.CAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CCacheMsg;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.CRhinoEvent;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The base modal dialog class for a program.  Does some basic things
 * like track the user-choice for the close button.
 */
public class CRhinoDialog extends JDialog
	implements ActionListener, KeyListener
{
    // 
    // CONSTANTS
    //

	/**
	 * Sets the debug mode for all instances.
	 */
	public static boolean DEBUG = CAttrs.DEBUG;
	
	//
	// Data members.
	//
	
	/**
	 * The exit code for a dialog.
	 */
	private int m_nExitCode;

	/**
	 * An icon that is shown on the dialog title.
	 */
	protected ImageIcon m_TitleIcon;
	
	/**
	 * The initial size of the dialog.
	 */
	private Dimension m_dimInitialSize;
	
	/**
	 * Whether the initial size and location of the window
	 * should be set.  Used for first load only so user's
	 * resizes are preserved.
	 */
	private boolean m_bSetInitialSizeAndLocation;
	
	//
	// Constructors.
	//
	public CRhinoDialog(
		Window wndOwner,
		String sTitle,
		Dialog.ModalityType nModalType)
	{
		//
		// Call base class.
		//
		super(
			wndOwner,
			sTitle,
			nModalType);
		
		//
		// Check the modality type.  If it does not match what the
		// app has set as the modality type for dialogs, use the 
		// app's setting.
		//
		CheckModalityType(nModalType);
		
		//
		// Set the exit code to cancel.
		//
		m_nExitCode = JOptionPane.CANCEL_OPTION;
		
		//
		// OK - now on the close button.  Want to intercept it...
		//
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		//
		// AND want to add a key listener for the escape key, such that
		// if the user hits escape, the form is closed.
		//
		addKeyListener(this);
		
		//
		// Initialize the title icon.
		//
		InitTitleIcon();
		
		//
		// Set the initial size of this window.
		//
		m_dimInitialSize = CreateInitialSize();

		//
		// Set the boolean flag to set the initial size and location.
		//
		m_bSetInitialSizeAndLocation = true;
	}
	
	/**
	 * Checks whether the modality type passed in matches the 
	 * app-defined Modality Type for dialogs.  If it does not match,
	 * set the modality type based on it.
	 * 
	 * @param nModalType The modality type for this dialog.
	 */
	private void CheckModalityType(
		Dialog.ModalityType nModalType)
	{
		// With no app instance, the modality passed to the constructor is kept.
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			//
			// Fetch the modality type the app wants for this dialog.
			//
			Dialog.ModalityType nCheckedType = 
				CRhinoApp.GET_RHINO_APP().SendFetchDialogModalityType(this);
			
			// The app's setting always wins over the requested one.
			if (nModalType != nCheckedType)
			{
				setModalityType(nCheckedType);
			}
		}
	}
	
	//
	// Overridden methods.
	//
	
	public void actionPerformed(ActionEvent rEvent) 
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	/**
	 * Set the button's text to support mnemonics.  Mnemonics are indicated
	 * by adding a & sign before the mnemonic letter.
	 * 
	 * @param rBtn The button.
	 * @param sTxt The text to set.
	 */
	protected void SetBtnTxt(
		AbstractButton rBtn,
		String sTxt)
	{
		SetButtonText(rBtn, sTxt);
	}
	
	/**
	 * Set the button's text to support mnemonics.  Mnemonics are indicated
	 * by adding a & sign before the mnemonic letter.
	 * 
	 * @param rBtn The button.
	 * @param sTxt The text to set.
	 */
	public static void SetButtonText(
		AbstractButton rBtn,
		String sTxt)
	{
		if (rBtn != null)
		{
			//
			// Set the mnemonic.
			//
			Character chMnemonic = 
				CString.GetMnemonic(sTxt);
			
			if (chMnemonic != null)
			{
				// Applied only when the text marks a mnemonic. The text itself is always set
				// without the marker.
				rBtn.setMnemonic(chMnemonic);
			}
			
			//
			// Set the button's text.
			//
			
			rBtn.setText(CString.RemoveMnemonic(sTxt));
		}

	}
	
	/**
	 * This method gets called when the dialog needs to be closed
	 * (default implementation hides and disposes the dialog).
	 * 
	 * @param nExitCode The exit code with which the dialog closed.
	 */
	public void OnClose(int nExitCode)
	{
		//
		// Save the exit code.
		//
		SetExitCode(nExitCode);
		
		//
		// Hide the dialog.
		//
		setVisible(false);
		
		//
		// Dispose of it.
		//
		dispose();			
	}
	
	//
	// Getters and setters.
	//
	
	/**
	 * @return The exit code for the dialog.
	 */
	public int GetExitCode()
	{
		return m_nExitCode;
	}
	
	/**
	 * Sets the exit code for the dialog.
	 * 
	 * @param nExitCode
	 */
	protected void SetExitCode(int nExitCode)
	{
		m_nExitCode = nExitCode;
	}
	
	//
	// Helper methods.
	//
	
	/**
	 * Adds an escape key listener to the component, which forwards
	 * the escape key to the component's dialog.
	 * 
	 * @param rComp The component that should handle the escape key.
	 */
	public static void AddEscapeKeyListener(
		JComponent rComp)
	{
		if (rComp != null)
		{
			rComp.addKeyListener(
				new KeyAdapter() 
				{
					public void keyPressed(KeyEvent rKeyEvent) 
					{
						if (rKeyEvent != null)
						{
							if (rKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
							{
								//
								// Get the source.
								//
								Object rSource = rKeyEvent.getSource();
								// Only Component sources can be walked up to a dialog.
								if (rSource instanceof Component)
								{
									//
									// Get the source as a Component, not Object.
									//
									Component rCompSource = (Component)rSource;
									
									//
									// Try to send the key event to the component's dialog.
									//
									JDialog rDlg = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class,
										rCompSource);
									// getAncestorOfClass returns null when the component has no
									// JDialog ancestor, and then the key is dropped.
									if (rDlg != null)
									{
										// The event is rebuilt with the dialog as its source so
										// the dialog's own key listeners receive it, for example
										// CRhinoDialog.keyPressed, which closes on escape.
										rDlg.dispatchEvent(
											new KeyEvent(
												rDlg,
												rKeyEvent.getID(),
												rKeyEvent.getWhen(),
												rKeyEvent.getModifiers(),
												rKeyEvent.getKeyCode(),
												rKeyEvent.getKeyChar(),
												rKeyEvent.getKeyLocation()));
									}
								}
							}
						}
					}
				});
		}
	}
	
	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(
		KeyEvent e)
	{

	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(
		KeyEvent rKeyEvent)
	{
		//
		// If this is an escape character, handle as if 
		// the close button was clicked.
		//
		if (rKeyEvent != null)
		{
			if (rKeyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				// CLOSED_OPTION is not OK_OPTION, so the hide inside OnClose skips saving
				// attributes.
				OnClose(JOptionPane.CLOSED_OPTION);
				rKeyEvent.consume();
			}
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(
		KeyEvent e)
	{

	}

	/**
	 * Notifies derived class that images have been loaded.
	 * 
	 * @param sFileName
	 */
	protected void OnRecvCacheImage(
		String sFileName)
	{
		//
		// Set the title icon's image.
		//
		if (GetTitleIconFileName().equals(sFileName))
		{
			// The icon may be null if it was not yet cached during InitTitleIcon. Nothing is set
			// then.
			if (GetTitleIcon() != null)
			{
				setIconImage(GetTitleIcon().getImage());
			}
		}
	}
	
	/**
	 * Overridable hook to save attributes when the dialog is
	 * hidden with an OK exit code.
	 */
	protected void OnSaveAttrs()
    {
    }
	
	/**
	 * Overridable hook to load attributes when the dialog is shown.
	 */
	protected void OnLoadAttrs()
	{
	}
	
	/**
	 * Override the base version to do the following:
	 * 
	 * 1.  Load the attributes on show, and save them on hide with an
	 * 			OK exit code.
	 * 2.  Set the initial size of the window, and center it.
	 */
	@Override
	public void setVisible(
		boolean bVisible)
	{
		//
		// Load the attributes on show of the window.
		//
		if (bVisible)
		{
			//
			// Send the load-attributes message to this dialog.
			//
			OnMessage(
				new CWorkerThreadMsg(4004));
			
			//
			// Set the dialog's initial size and location the first
			// time that the dialog is displayed.
			//
			if (m_bSetInitialSizeAndLocation)
			{
				//
				// Set the dimension and location to the defaults.
				//
				m_bSetInitialSizeAndLocation = false;
				// The flag is cleared before sizing, so only the first show applies the default
				// size and centering. Later shows keep the user's size and position.
				setSize(GetInitialSize());
				
				//
				// Center the dialog.
				//
				if (CRhinoApp.GET_RHINO_APP() != null)
				{
					CRhinoApp.GET_RHINO_APP().CenterWindow(this, null);
				}
			}
		}
		else
		{
			//
			// Save the attributes when the dialog is dismissed.
			//
			if (GetExitCode() == JOptionPane.OK_OPTION)
			{
				//
				// Only save when the user approved.
				//
				OnMessage(
					new CWorkerThreadMsg(4005));
			}
		}
		
		// The base call comes last. On show, attributes are loaded before the window appears. On
		// hide, saving runs while the exit code is still the one set by OnClose.
		super.setVisible(bVisible);
	}
	
	/**
	 * @return The file name of the image shown on the title bar.
	 */
	protected String GetTitleIconFileName()
	{
		//
		// Initialize the return value to be the 16x16 small icon.
		//
		return IRhinoConsts.CACHE_IMAGES_COMMON.IMG_RHINO_16x16_PNG.GetFileName();
	}
	
	/**
	 * @return The title icon for this app.
	 */
	protected ImageIcon GetTitleIcon()
	{
		return m_TitleIcon;
	}
	
	/**
	 * Initializes the title bar icon.
	 */
	protected void InitTitleIcon()
	{
		//
		// Get the title icon for the frame.
		//
		m_TitleIcon = CRhinoApp.GetImage(
			GetTitleIconFileName());
		
		// The image can be absent at construction time. OnRecvCacheImage applies it once the cache
		// delivers it.
		if (m_TitleIcon != null)
		{
			//
			// Set the title icon.
			//
			setIconImage(m_TitleIcon.getImage());
		}
	}
	
	/**
	 * Creates the initial size, if any, of the dialog.
	 * 
	 * @return The initial size, defaulting to 800x600.
	 */
	protected Dimension CreateInitialSize()
	{
		// This runs from the base constructor, so an override runs before the subclass's own field
		// initializers.
		return new Dimension(800, 600);
	}

	/**
	 * @return The initial size of the dialog.
	 */
	public Dimension GetInitialSize()
	{
		return m_dimInitialSize;
	}
	
	/**
	 * The base class handles the event first. Only CRhinoEvent events are then inspected for a
	 * worker thread message.
	 */
	@Override
	protected void processEvent(AWTEvent rEvent)
	{
		//
		// Call the base class to ensure default functionality occurs.
		//
		super.processEvent(rEvent);
		
		//
		// CRhinoEvent instances carry worker thread messages for
		// this dialog.
		//
		if (rEvent instanceof CRhinoEvent)
		{
			CRhinoEvent rRhinoEvent = (CRhinoEvent)rEvent;
			Object objSource = rRhinoEvent.getSource();
			
			//
			// Trap for messages.
			//
			if (objSource instanceof CWorkerThreadMsg)
			{
				CWorkerThreadMsg rMsg = (CWorkerThreadMsg)objSource;
				OnMessage(rMsg);
			}
			else
			{
				// Any other CRhinoEvent source is ignored, and is reported only in debug mode.
				if (DEBUG)
				{
					CDebugLog.ASSERT(
						CRhinoApp.class.getName(),
						CDebugLog.GetLineNumber(),
						"Programming error:  We only handle CWorkerThreadMsg objects!");
				}
			}
		}
	}

	/**
	 * Handles messages sent to this dialog.
	 * 
	 * @param rMsg The message.
	 */
	public void OnMessage(
		CAttrMsg rMsg)
	{
		if (rMsg != null)
		{
			int nMsgID = rMsg.GetMsgID();
			switch (nMsgID)
			{
				// Sent by setVisible(true), before the window is shown.
				case 4004:
					{
						//
						// Load the attributes.
						//
						OnLoadAttrs();
					}
					break;
				// Sent by setVisible(false), only when the exit code is OK_OPTION.
				case 4005:
					{
						//
						// Save the attributes.
						//
						OnSaveAttrs();
					}
					break;
				//
				// Lump UI attribute changes.
				//
				case 3010:
				// Every listed ID gets the same handling: the whole component tree is refreshed.
				case 3202:
				case 3203:
				case 3204:
				case 3205:
				case 3207:
				case 3208:
				case 3211:
				case 3212:
				case 3213:
				case 3215:
				case 3217:
				case 3218:
				case 3219:
					{
						//
						// Update the component tree...
						//
						SwingUtilities.updateComponentTreeUI(this);
					}
					break;
				case 4235:
					{
						//
						// A cached image was received.
						//
						if (rMsg instanceof CCacheMsg)
						{
							// A 4235 message that is not a CCacheMsg is ignored.
							CCacheMsg rCacheMsg = (CCacheMsg)rMsg;
							OnRecvCacheImage(rCacheMsg.GetFileName());
						}
					}
					break;
				// Unlisted IDs are ignored.
				default:
					{
					}
			}
			
		}
	}

}
