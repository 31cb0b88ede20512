package com.zenbelio.messages;

import com.zenbelio.attrs.CDateAttr;
import com.zenbelio.log.CDebugLog;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

//////////////////////////////////////////////////////////////////////////////////
//This Object handles automating the caching of various resources, such as images
//
//When processed with ID 4234, the locally cached copy (if any) is loaded and
//the image is requested from the server, including the cached copy's last
//modified time.  If the server answers 200 or 304, the image is reloaded from
//the local cache and the msg is posted back with ID 4235.
public class CCacheMsg extends CDownloadResourceMsg {
	
	// ****************************
	// Constants
	
	// Whether or not to print debug messages to the console
	static public boolean DEBUG_RECV_CACHE = false;
	
	// ****************************
	// Member Variables
	
	// The Image object we'd like to load the file to
	private ImageIcon m_rImageIcon;
	
	// Any ActionListeners that wish to be notified upon receiving an image
	// from the server
	private Vector<ActionListener> m_aRecvImageListeners;
	
	// ****************************
	// Construction
	
	public CCacheMsg(
			String sHost,
			long lServerPort, boolean bIsSecure, long lHeaderPort,
			String sUserAgent,
			String sFileName,
			ImageIcon rImageIcon,
			String sClientDirPath,
			String sServerDirPath
	) {
		// Create base-class
		super(
				4234,
				sHost,
				lServerPort, bIsSecure, lHeaderPort, sUserAgent,
				-1L, sFileName,
				sClientDirPath,
				sServerDirPath,
				null
		);
		
		// Initialize member variables
		InitVars(rImageIcon);
	}
	
	/**
	 * The listener list is created here so add, remove and fire never meet a null list.
	 */
	private void InitVars(ImageIcon rImageIcon) {
		m_rImageIcon = rImageIcon;
		m_aRecvImageListeners = new Vector<ActionListener>();
	}
	
	// ****************************
	// Member Access
	
	protected Vector<ActionListener> GetRecvImageListeners() {
		return m_aRecvImageListeners;
	}
	public void AddRecvImageListener(ActionListener rListener) {
		if (GetRecvImageListeners() != null && rListener != null) {
			GetRecvImageListeners().add(rListener);
		}
	}
	public void RemoveRecvImageListener(ActionListener rListener) {
		if (GetRecvImageListeners() != null && rListener != null) {
			GetRecvImageListeners().remove(rListener);
		}
	}
	protected void FireRecvImage() {
		// Note this iteration scheme allows for clean listener removal
		for (int nIdx = GetRecvImageListeners().size() - 1; nIdx >= 0; --nIdx) {
			ActionListener rListener = GetRecvImageListeners().get(nIdx);
			if (rListener != null) {
				// Listeners run on the thread that processes this message, not necessarily the GUI
				// thread.
				rListener.actionPerformed( new ActionEvent(
						this, 1, ""
				) );
			}
		}
	}
	
	// Returns object our msg is trying to load the resource to
	public ImageIcon GetImageIcon() {
		return m_rImageIcon;
	}
	
	// ****************************
	// Member Functions
	
	@Override
	public void OnMessage() {
		
		// If our msg id is the verify-cached-file id, then we need to get the
		// image
		if (GetMsgID() == 4234) {
			// Download the file or verify that the cached version doesn't need
			// to be updated
			LoadImageIcon();
		}
		
		// Our msg id indicates that the server just sent us an updated version
		// of the file, or it was already determined that our cached version 
		// doesn't need to be modified.
		else if (GetMsgID() == 4235) {
			// Do nothing for now.
			if (DEBUG_RECV_CACHE) {
				// Posted back with 4235; there is nothing left to do on receipt.
				CDebugLog.INFO("We either received the file from server or we've determined "+
						"that the cached version doesn't need to be updated.");	
			}
		}
		
		// Otherwise, let the base class process the msg
		else {
			// Any other ID is handled by the base download message.
			super.OnMessage();
		}
	}
	
	// Properly loads the Image object from the files folder
	private void LoadImageIcon() {
		// Called from OnMessage().  Retrieves the image from the server and
		// pass it through to the destination members.
		
		String sFileName = GetFileName();
		// Without a file name nothing is loaded or fetched.
		if (sFileName != null) {
			// Get the absolute path of the image (server and client versions)
			String sServerAbsPath = GetServerAbsPath();
			String sClientAbsPath = GetClientAbsPath();
			
			// Both paths must be non-empty, or no request is made.
			if (sClientAbsPath != null && !sClientAbsPath.isEmpty() &&
				sServerAbsPath != null && !sServerAbsPath.isEmpty()
			) {
				// Print client/server paths to panel and console, if needed
				if (DEBUG_PRINT_PATHS) {
					String sMsg = String.format("Client: %s | Server: %s\r\n", sClientAbsPath, sServerAbsPath);
					System.out.print(sMsg);
					if (DEBUG_TEXT_PANE != null) {
						DEBUG_TEXT_PANE.setText(DEBUG_TEXT_PANE.getText() + sMsg);
					}
				}

				// Load the locally cached image, if it exists
				File fCachedImg = new File(sClientAbsPath);
				// Stays null when no cached copy exists, so the server is asked for the full file.
				String sModifiedTimestamp = null;
				if (fCachedImg != null) {
					// The cached copy is shown and listeners told at once, before the network
					// round trip.
					if (fCachedImg.exists()) {
						// Get file's last write 
						sModifiedTimestamp = CDateAttr.FormatURLDate(
								fCachedImg.lastModified()
						);

						// Load the Image object right away, from the file as it is now
						Image rImage = Toolkit.getDefaultToolkit().createImage(fCachedImg.getAbsolutePath());							
						// The icon passed at construction must not be null.
						m_rImageIcon.setImage(rImage);
						
						// Notify any listeners that the cached image is loaded
						FireRecvImage();
					}
					
					else if (DEBUG_NOTIFY_IF_MODIFIED) {
						String sMsg = String.format("%s\r\n\r\nDoesn't exist.  "+
								"Therefore, we'll be retrieving this from the server.  "+
								"If you want \"If-Modified-Since\" to be included in the "+
								"HTTP request headers, make sure this file exists!", 
								sClientAbsPath
						);
						// A modal dialog blocks this thread until it is dismissed.
						JOptionPane.showMessageDialog(null, sMsg);
					}
				}
				
				// Fetch the image from the server
				int[] anRetCodes = GetSUConnection().SendGetImage(
						sServerAbsPath, 
						sClientAbsPath,
						sModifiedTimestamp
				);
				
				// Check status of response (200 OK or 304 Not Modified)
				if (anRetCodes != null && 
					(anRetCodes[0] == 200 ||
					 anRetCodes[0] == 304)
				) {
					// We got the file so pass it back to the main thread; read anew, as the toolkit's
					// image for this file name may be the copy from before the update
					Image rImage = Toolkit.getDefaultToolkit().createImage(fCachedImg.getAbsolutePath());							
					// On 304 the local file is unchanged but is reread all the same; on 200 the
					// download is assumed to have replaced it at sClientAbsPath.
					m_rImageIcon.setImage(rImage);

					// The ID changes before the post back so the receiving side takes the 4235
					// branch rather than fetching again.
					SetMsgID(4235);
					// Listeners may be notified twice per fetch: once for the cached copy and once
					// here.
					PostBack(this);
					
					// Let any listeners know that we have the image
					FireRecvImage();
				}
				else if (DEBUG) {
					// Any other status or a null result leaves the earlier image in place and
					// posts nothing back.
					String sMsg = String.format("ASSERT:  Failed to get this image file: %s\r\n", sServerAbsPath);
					System.out.print(sMsg);
					if (DEBUG_TEXT_PANE != null) {
						DEBUG_TEXT_PANE.setText(DEBUG_TEXT_PANE.getText() + sMsg);
					}
				}
			}
		}
	}
}
