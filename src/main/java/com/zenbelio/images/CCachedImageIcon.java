package com.zenbelio.images;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CCacheMsg;
import com.zenbelio.threads.CWorkerThread;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;

///////////////////////////////////////////////////////////////////////////////////////////
/// Implements an ImageIcon object that fetches its image, over the network,
/// as-needed.  This is very useful when we want to include images from the
/// server in our swing GUIs.
///////////////////////////////////////////////////////////////////////////////////////////
@SuppressWarnings("serial")
public class CCachedImageIcon extends ImageIcon {
	
	// ****************************
	// Constants
	
	// Whether or not to print debug messages
	static public boolean DEBUG = CAttr.DEBUG;
	
	// ****************************
	// Member Variables
	
	// Width, Height of image
	private int m_nWidth, m_nHeight;
	
	// -- The CacheMsg which will handle the caching of our image
	private CCacheMsg m_CacheMsg;
	
	// -- Our thread to send messages to
	private CWorkerThread m_rWorkerThread;
	
	// ****************************
	// Construction
	
	// Create/populate our member variables
	public CCachedImageIcon(
			String sFileName,
			boolean bIsCommon,
			int nWidth, int nHeight,
			CConnectionAttrs rConnInfo,
			CWorkerThread rThread,
			String sClientDirPath,
			String sServerDirPath
	) {
		// The connection details are unpacked here so the cache message can be built from plain
		// values; rConnInfo must not be null.
		String sHost = rConnInfo.GetHost();
		long lServerPort = rConnInfo.GetServerPort();
		long lHeaderPort = rConnInfo.GetHeaderPort();
		boolean bIsSecure = rConnInfo.IsSecure();
		String sUserAgent = rConnInfo.GetUserAgent();
		
		// The icon starts with no image; the one loaded from the local cache at the end of setup,
		// if the file exists, is its first image.
		_CCachedImageIcon(
				sFileName,
				sClientDirPath,
				sServerDirPath,
				sHost, lServerPort, bIsSecure, lHeaderPort,
				sUserAgent,
				rThread, nWidth, nHeight
		);
	}
	
	// Once the file names and port info is created, populate your member
	// variables.
	private void _CCachedImageIcon(
			String sFileName,
			String sClientDirPath,
			String sServerDirPath,
			String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort,
			String sUserAgent,
			CWorkerThread rThread,
			int nWidth, int nHeight
	) {
		// Create our CacheMsg object which will handle the fetching of this
		// image
		m_CacheMsg = new CCacheMsg(
				sHost,
				lServerPort, bIsSecure, lHeaderPort, sUserAgent,
				sFileName,
				this,
				sClientDirPath,
				sServerDirPath
		);
		
		// Width and height are fixed here and reported by getIconWidth/getIconHeight, so layout
		// keeps this size even before any image has loaded.
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		
		// -- When we receive an image, load it from the local cache
		AddRecvImageListener(new ActionListener() {
			
			// The cache message fires this after a cached or downloaded copy is in place, so the
			// icon rereads the file from disk.
			@Override
			public void actionPerformed(ActionEvent e) {
				CCachedImageIcon.this.LoadLocalImage();
			}
		});
		
		// -- Set the thread which will be sent our cache messages
		m_rWorkerThread = rThread;
		
		// -- Load the local image (if it exists)
		LoadLocalImage();
	}
	
	// ****************************
	// Member Access
	
	public String GetFileName() {
		return m_CacheMsg.GetFileName();
	}
	
	public String GetServerDirPath() {
		return m_CacheMsg.GetServerDirPath();
	}
	
	public String GetClientDirPath() {
		return m_CacheMsg.GetClientDirPath();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Returns the thread which will handle fetching the image from the server
	private CWorkerThread GetThread() {
		return m_rWorkerThread;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Handles fetching of data
	private CCacheMsg GetCacheMsg() {
		return m_CacheMsg;
	}
	
	// ****************************
	// Member Functions
	
	///////////////////////////////////////////////////////////////////////////////////////
	/// Fetches the image from the server using the given connection info, by
	/// posting our cache message to the worker thread.
	public void FetchImage(
			String sHost, long lServerPort, boolean bIsSecure, long lHeaderPort,
			String sUserAgent
	) {
		// Load the local image for the time-being
		LoadLocalImage();

		// Post our msg to the thread
		CCacheMsg rCacheMsg = GetCacheMsg();
		// A null cache message makes this a no-op; nothing is posted.
		if (rCacheMsg != null) {
			// The new connection settings overwrite those given at construction, so later fetches
			// reuse them.
			rCacheMsg.SetHost(sHost);
			rCacheMsg.SetServerPort(lServerPort);
			rCacheMsg.SetIsSecure(bIsSecure);
			rCacheMsg.SetHeaderPort(lHeaderPort);
			rCacheMsg.SetUserAgent(sUserAgent);
			
			// Without a worker thread the settings are stored but no fetch ever starts.
			if (GetThread() != null) {
				GetThread().NewMessage(rCacheMsg);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Properly loads the image from the local cache
	private void LoadLocalImage() {
		if (GetCacheMsg() != null) {
			// Attempt to load the image from our cache
			String sAbsClientPath = GetCacheMsg().GetClientAbsPath();
			// A null absolute path is reported only when DEBUG is set; otherwise the icon silently
			// keeps its current image.
			if (sAbsClientPath != null) {
				File fCached = new File(sAbsClientPath);
				// A missing file leaves the existing image in place rather than clearing it.
				if (fCached != null && fCached.exists()) {
					// Load the image as the file is now; the toolkit's image for this name may be older
					Image image = Toolkit.getDefaultToolkit().createImage(sAbsClientPath);
					if (image != null) {
						setImage(image);
					}
				}
			}
			else if (DEBUG) {
				CDebugLog.ASSERT(CCachedImageIcon.class.getName(), CDebugLog.GetLineNumber(), "CacheMsg.GetClientAbsPath is null!");
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Adds/removes the listeners
	public void AddRecvImageListener(ActionListener rListener) {
		// Null listeners are ignored, as is everything when there is no cache message.
		if (GetCacheMsg() != null && rListener != null) {
			GetCacheMsg().AddRecvImageListener(rListener);
		}
	}
	public void RemoveRecvImageListener(ActionListener rListener) {
		if (GetCacheMsg() != null && rListener != null) {
			GetCacheMsg().RemoveRecvImageListener(rListener);
		}
	}
	
	
	/**
	 * The fixed size is returned even when the loaded image has other dimensions.
	 */
	@Override
	public int getIconWidth() {
		return m_nWidth;
	}
	
	@Override
	public int getIconHeight() {
		return m_nHeight;
	}

}
