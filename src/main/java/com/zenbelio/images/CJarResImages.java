package com.zenbelio.images;

import com.zenbelio.utils.CSpeedTest;

import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Designed to house image resources that are embedded within a .jar file
 *
 */
public class CJarResImages {
	
	// Whether or not to print debug messages to the console regarding the 
	// fetching speed of images
	public static final boolean DEBUG_FETCH_SPEED = true;
	
	/**
	 * Held with forward slashes only; see FormatJarResPath.
	 */
	private String m_sJarResourcePath;
	
	// Maps sResourcePath to an actual Image object so that we never have to
	// reload the image from the jar
	private HashMap<String, ImageIcon> m_aImageMap;
	
	// Handles profiling 
	protected CSpeedTest m_SpeedTest = new CSpeedTest();
	
	public CJarResImages(String sJarResourcePath) {
		_CJarResImages(sJarResourcePath);
	}
	private void _CJarResImages(String sJarResourcePath) {
		// Initialize key members
		m_aImageMap = new HashMap<String, ImageIcon>();
		// Backslashes are swapped so a Windows-style folder still resolves with Class.getResource,
		// which expects '/'.
		m_sJarResourcePath = FormatJarResPath(sJarResourcePath);
	}
	
	// Formats the jar resource path: replaces backslashes with forward slashes.
	public static String FormatJarResPath(String sJarResourcePath) {
		// Throws on a null path. Example: "images\\icons" becomes "images/icons".
		return sJarResourcePath.replace('\\', '/');
	}
	
	// Returns an Image object based on the resource
	protected ImageIcon GetJarImage(String sResourcePath) {
		ImageIcon rRetImage = null;
		
		String sMsg;
		
		// Fetch URL of the resource path
		m_SpeedTest.Start();
		// The path is resolved against this class's package unless it begins with '/'.
		URL rURL = CJarResImages.class.getResource(sResourcePath);
		sMsg = String.format("CJarResImages.GetJarImage | getResource(%s)", sResourcePath);
		// Each lookup is timed separately so slow resource lookups and slow image decoding can be
		// told apart.
		m_SpeedTest.Stop();
		m_SpeedTest.PrintResults(sMsg);
		// A missing resource returns null and nothing is timed for decoding.
		if (rURL != null) {
			// Convert to an ImageIcon
			m_SpeedTest.Start();
			rRetImage = new ImageIcon(rURL);
			sMsg = String.format("CJarResImages.GetJarImage | new ImageIcon(%s)", rURL.toString());
			m_SpeedTest.Stop();
			m_SpeedTest.PrintResults(sMsg);
		}
		return rRetImage;
	}
	
	// Returns the Image map, used to cache Image instances
	protected HashMap<String, ImageIcon> GetMap() {
		return m_aImageMap;
	}
	protected boolean AddMappedItem(String sKey, ImageIcon rItem) {
		boolean bAdded = false;
		// Null or empty keys and null icons are refused, so a missing resource is never cached and
		// will be looked up again on every request.
		if (sKey != null && !sKey.isEmpty() && rItem != null && GetMap() != null) {
			GetMap().put(sKey, rItem);
			bAdded = true;
		}
		return bAdded;
	}
	protected ImageIcon GetMappedItem(String sResourcePath) {
		ImageIcon rItem = null;
		
		// Fetch last-cached Image object, if it exists
		if (GetMap() != null) {
			rItem = GetMap().get(sResourcePath);
		}
		
		// Try to load image resources from the jar file
		if (rItem == null) {
			rItem = GetJarImage(sResourcePath);
			// The result is cached only when an icon was found.
			AddMappedItem(sResourcePath, rItem);
		}
		
		return rItem;
	}
	
	// Returns the path of the jar resource folder, minus the actual
	// resource name
	public final String GetJarResourcePath() {
		return m_sJarResourcePath;
	}
	private String GetJarResourcePath(String sFileName) {
		String sResPath = GetJarResourcePath();
		// Without a base folder the file name alone is returned; the separator is added only
		// when absent. Example: "img" and "a.png" give "img/a.png".
		if (sResPath != null && !sResPath.isEmpty() && sFileName != null) {
			if (!sResPath.endsWith("/")) {
				sResPath = sResPath + '/';
			}
			sResPath = sResPath + sFileName;
		}
		else if (sFileName != null) {
			sResPath = sFileName;
		}
		return sResPath;
	}
	
	// Returns an image whose file name matches sFileName
	public ImageIcon GetImage(String sFileName) {
		return GetMappedItem(GetJarResourcePath(sFileName));
	}
}
