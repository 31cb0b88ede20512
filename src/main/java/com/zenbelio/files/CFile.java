package com.zenbelio.files;

import com.zenbelio.archive.IArchive;
import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.images.CImageUtil;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CLocalFileSystem;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.utils.CDateFormatStringVerifier;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class for files.
 * Derive a file class from this class to represent and act on files on the local file system or a file on a 
 * remote server.
 * Any metadata about a file, such as the files icons or other, is stored in this class.
 * Implement all abstract methods in order to properly describe and act on the Local or Remote File.
 */
public abstract class CFile extends CFiles
{
	 /** Constant used to separate a Thumbnail Width and Height in the thumbnail filename. */
	public static final String THUMB_DIVIDER = "x";
	
	/** Extension for thumbnails. */
	public static final String THUMB_EXTENSION = ".jpg";
	
    /** Flag indicating whether this object is a directory. */
	private boolean m_bIsDir;
	
    /** The Name of the file */
	private String m_sName;
	
    /** The size of the file in bytes */
	private long m_lSize;
	
    /** The type of file (e.g. JPG Image, MP3 Audio) */
	private String m_sType;
	
    /** The last modification timestamp for the file (Absolute Time). */
	private long m_lTimestampModified;
	
    /** The last access timestamp for the file (Absolute Time). */
	private long m_lTimestampAccessed;
	
    /** The creation timestamp for the file (Absolute Time). */
	private long m_lTimestampCreated;
	
	/** 'Up one level' icon enabled for this directory. */
	private boolean m_bUpDirEnabled;
	
	/** Flag indicating whether this object represents a drive. */
	private boolean m_bIsDrive;
	
	/** Drive type. */
	private int m_nDriveType;
	
	/** Drive label string. */
	private String m_sDriveLabel;
	
	/** Flag indicating whether this object is read-only. */
	private boolean m_bIsReadOnly;
	
	/** Flag indicating whether this object is a link. */
	private boolean m_bIsLink;
	
	/** Absolute link path. */
	private String m_sAbsLinkPath;
	
	/** Flag indicating whether this object is an image. */
	private boolean m_bIsImage;
	
	/** Flag indicating whether this object is hidden. */
	private boolean m_bIsHidden;
	
	/** Flag indicating whether this object is an archive. */
	private boolean m_bIsArchived;
	
	/** Flag indicating whether this object is normal. */
	private boolean m_bIsNormal;
	
	/** Flag indicating whether this file is compressed. */
	private boolean m_bIsCompressed;
	
	/** Flag indicating whether this file is encrypted. */
	private boolean m_bIsEncrypted;
	
	/** Flag indicating whether this file is audio file. */
	private boolean m_bIsAudio;
	
	/** Flag indicating whether this file is a video file. */
	private boolean m_bIsVideo;
	
	/** Reference to parent file. */
	private CFile m_rParent;
	
	/** Flag indicating whether this CFile has the Child Files loaded or not. */
	private boolean m_bHasListing;
	
    /** 16x16 Icon */
	private Icon m_Icon16;
	
    /** 32x32 Icon */
	private Icon m_Icon32;
	
    /** Preview Image Icon (Any size). */
	private Icon m_IconPreview;
	
	/**
	 * Constructor.
	 */
	public CFile(String sName, boolean bIsDir)
	{
		// Delegates to _CFile so the listing flag is derived from bIsDir in one place; the
		// protected no-argument constructor skips this, leaving m_bHasListing false until a
		// subclass sets it.
		_CFile(sName, bIsDir);
	}
	
	/**
	 * Constructor for any derived classes.
	 */
	protected CFile()
	{
		
	}
	
	//============================================================================= CFile =========
	/**
	 * Initialization method for internal use.
	 * 
	 * @param sName Filename
	 * @param bIsDir True if the CFile is a directory.
	 ==============================================================================================*/
	private void _CFile(String sName, boolean bIsDir)
	{
		m_sName = sName;
		m_bIsDir= bIsDir;
		// A plain file has no children to fetch, so it counts as already listed; a directory
		// starts unlisted until SetHasListing(true) is called after its children are loaded.
		m_bHasListing = !m_bIsDir; // By default, if no child files have been retrieved, the file has listing if it is NOT a directory
	}

	//=================================================================== GetFileSeparatorChar ====
	/**
	 * Get the File Separator Character for this file system.
	 * If these files are from the local file system, this will be CLocalFileSystem.GetLocalFileSystem().GetFileSeparator().
	 * Otherwise, this will be '/' for Linux/Unix/MAC, and '\'for a Windows file system.
	 * 
	 * @return File separator character.
	 ==============================================================================================*/
	public abstract char GetFileSeparatorChar();
	//=================================================================== GetFileSeparatorChar ====
	
	
	//================================================================== GetFileSeparator =========
	/**
	 * Get the File Separator String for this file system.
	 * If these files are from the local file system, this will be CLocalFileSystem.GetLocalFileSystem().GetFileSeparator().
	 * Otherwise, this will be '/' for Linux/Unix/MAC, and '\'for a Windows file system.
	 * 
	 * @return File separator string.
	 ==============================================================================================*/
	public abstract String GetFileSeparator();
	//================================================================== GetFileSeparator =========
	
	
	//====================================================================== CreateThumbnailMsg ===
	/**
	 * This method creates a proper Thumbnail Message for the current file type.
	 * If the file is local, this will be a CThumbnailMsg_Local Message. Otherwise, this will be a CThumbnailMsg
	 * Message. 
	 * 
	 * @param rConnAttrs The Server connection Attributes.
	 * @param lUISourceAttrID The ID of the UI object that requested the thumbnail.
	 * @param nWidth The width of the thumbnail to be generated.
	 * @param nHeight The height of the thumbnail to be generated.
	 * @param bIsPreview If true, this thumbnail is a preview, and should be stored in memory.
	 * 
	 * @return The appropriate Thumbnail Message.
	 ==============================================================================================*/
	protected abstract CThumbnailMsg CreateThumbnailMsg(CConnectionAttrs rConnAttrs,
													   long lUISourceAttrID, 
													   int nWidth, 
													   int nHeight, 
													   boolean bIsPreview);
	//====================================================================== CreateThumbnailMsg ===


	//=================================================================== GetThumbCacheRootDir ====
	/**
	 * Get the name of the root folder (excluding all path names) for Thumbnails for a particular source.
	 * 
	 * @return The name of the Thumbnail Cache root folder.
	 ==============================================================================================*/
	protected abstract String GetThumbCacheRootDir();
	//=================================================================== GetThumbCacheRootDir ====
	
	
	/**
	 * Initialize the icons and type of this file with data cached by the application.
	 */
	protected void InitFileInfoFromLocalCache()
	{
		// Defaults of null icons and an empty type are applied when no application instance
		// exists, so these fields are always overwritten here rather than left from a previous
		// state.
		Icon ico16 = null;
		Icon ico32 = null;
		String sType = "";
		// The application singleton may be absent, so each cached lookup is guarded rather than
		// dereferenced directly.
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			ico16 = CRhinoApp.GET_RHINO_APP().GetIcon16(this);
			ico32 = CRhinoApp.GET_RHINO_APP().GetIcon32(this);
			sType = CRhinoApp.GET_RHINO_APP().GetType(this);
		}
		
		SetIcon16(ico16);
		SetIcon32(ico32);
		SetType(sType);
	}
	
	
	/**
	 * Sets the Filename of this File.
	 * 
	 * @param sName Filename.
	 */
	public void SetName(String sName)
	{
		m_sName = sName;
	}

	
	/**
	 * Gets the Filename of this File.
	 * 
	 * @return The Filename.
	 */
	public String GetName()
	{
		return m_sName;
	}

	/**
	 * Gets the Displayable name of this File.
	 * If a SubClass maintains a separate value for this, this method must be overridden, otherwise it will
	 * return GetName()
	 * 
	 * @return The displayable Filename.
	 */
	public String GetDisplayName()
	{
		// Subclasses that keep a separate display name must override this; CLocalFile does, and
		// the sort order in CFiles uses this value, not GetName().
		return GetName();
	}

	
	/**
	 * Sets whether this CFile represents a Directory.
	 * 
	 * @param bVal true if this CFile is a Directory.
	 */
	public void SetIsDirectory(boolean bVal)
	{
		m_bIsDir = bVal;
	}


	/**
	 * Get whether this CFile is a directory.
	 * 
	 * @return True if this CFile is a Directory.
	 */
	public boolean IsDirectory()
	{
		return m_bIsDir;
	}

	
	/**
	 * Sets whether this CFile represents a Drive.
	 * 
	 * @param bVal true if this CFile is a Drive.
	 */
	public void SetIsDrive(boolean bVal)
	{
		m_bIsDrive = bVal;
	}


	/**
	 * Get whether this CFile is a Drive.
	 * 
	 * @return True if this CFile is a Drive.
	 */
	public boolean IsDrive()
	{
		return m_bIsDrive;
	}

    /**
     * Sets the type of this File.
     * 
     * @param sType file type.
     */
    public void SetType(String sType)
    {
    	m_sType = sType;
    }


    /**
     * Gets the type of this File.
     * 
     * @return The type.
     */
    public String GetType()
    {
    	return m_sType;
    }


    /**
     * Sets the file size (in bytes) of this File.
     * If the file is a directory, this is 0.
     * 
     * @param lSize file size.
     */
    public void SetSize(long lSize)
    {
    	m_lSize = lSize;
    }


    /**
     * Gets the file size (in bytes) of this File.
     * 
     * @return The file size (in bytes).
     */
    public long GetSize()
    {
    	return m_lSize;
    }

    
	/**
	 * Sets the Last Modified (Timestamp) of this File.
	 * 
	 * @param lTimestamp The number of milliseconds since the start of 1970.
	 */
	public void SetTimestampModified(long lTimestamp)
	{
		m_lTimestampModified = lTimestamp;
	}

	
	/**
	 * Sets the Last Accessed (Timestamp) of this File.
	 * 
	 * @param lTimestamp The number of milliseconds since the start of 1970.
	 */
	public void SetTimestampAccessed(long lTimestamp)
	{
		m_lTimestampAccessed = lTimestamp;
	}

	
	/**
	 * Sets the Created (Timestamp) of this File.
	 * 
	 * @param lTimestamp The number of milliseconds since the start of 1970.
	 */
	public void SetTimestampCreated(long lTimestamp)
	{
		m_lTimestampCreated = lTimestamp;
	}

	
	/**
	 * Set whether the 'Up one level' icon is enabled for this directory.
	 * 
	 * @param bEnabled true to enable 'Up one level', false to disable.
	 */
	public void SetUpDirEnabled(boolean bEnabled)
	{
		m_bUpDirEnabled = bEnabled;
	}

	
	/**
	 * Get the drive type.
	 * 
	 * @return Returns the nDriveType.
	 */
	public int GetDriveType()
	{
		return m_nDriveType;
	}


	/**
	 * Set the drive type
	 * Should be set by one of the Platform dependent CLocalFileSystem sub-classes.
	 * 
	 * @param nDriveType The drive type.
	 */
	public void SetDriveType(int nDriveType)
	{
		m_nDriveType = nDriveType;
	}

	
	/**
	 * Get the drive label string.
	 * 
	 * @return Drive Label.
	 */
	public String GetDriveLabel()
	{
		return m_sDriveLabel;
	}


	/**
	 * Set the drive label.
	 * Should be set by one of the Platform dependent CLocalFileSystem sub-classes.
	 * 
	 * @param sLabel The drive label.
	 */
	public void SetDriveLabel(String sLabel)
	{
		m_sDriveLabel = sLabel;
	}


	/**
	 * Sets whether this CFile is read-only.
	 * 
	 * @param bVal True if CFile is read-only.
	 */
	public void SetIsReadOnly(boolean bVal)
	{
		m_bIsReadOnly = bVal;
	}

	
	/**
	 * Get whether this CFile is read-only.
	 * 
	 * @return True if this CFile is read-only.
	 */
	public boolean IsReadOnly()
	{
		return m_bIsReadOnly;
	}

	
	/**
	 * Get whether this CFile is a Link or not.
	 * 
	 * User GetLinkPath() to obtain the true absolute path to this file.
	 * 
	 * @return True if this CFile is a Link or not.
	 * 
	 * @see #GetLinkPath()
	 */
	public boolean IsLink()
	{
		return m_bIsLink;
	}

	
	/**
	 * Sets whether this CFile is a Link.
	 * 
	 * @param bVal True if CFile is a link.
	 */
	public void SetIsLink(boolean bVal)
	{
		m_bIsLink = bVal;
	}


	/**
	 * This sets the absolute path to a link.
	 * 
	 * You must use IsLink() to determine whether this file is a link or not.
	 * 
	 * @param sAbsLinkPath The absolute link path to set.
	 * 
	 * @see #IsLink()
	 * @see #GetLinkPath()
	 * @see #GetAbsPath()
	 */
	public void SetLinkPath(String sAbsLinkPath)
	{
		m_sAbsLinkPath = sAbsLinkPath;
	}


	/**
	 * This returns the absolute path to a link.
	 * 
	 * You must use IsLink() to determine whether this file is a link or not.
	 * 
	 * @return The absolute link path.
	 * 
	 * @see #IsLink()
	 * @see #SetLinkPath(String)
	 * @see #GetAbsPath()
	 */
	public String GetLinkPath()
	{
		return m_sAbsLinkPath;
	}


	/**
	 * Get whether this CFile is an Image.
	 * 
	 * @return True if this CFile is an Image.
	 */
	public boolean IsImage()
	{
		return m_bIsImage;
	}

	
	/**
	 * Sets whether this CFile is an Image.
	 * 
	 * @param bVal True if CFile is an Image.
	 */
	public void SetIsImage(boolean bVal)
	{
		m_bIsImage = bVal;
	}

	
	/**
	 * Sets whether this CFile is an hidden.
	 * 
	 * @param bVal True if CFile is hidden.
	 */
	public void SetIsHidden(boolean bVal)
	{
		m_bIsHidden = bVal;
	}


	/**
	 * Sets whether this CFile is an archive.
	 * 
	 * @param bVal True if CFile is an archive.
	 */
	public void SetIsArchived(boolean bVal)
	{
		m_bIsArchived = bVal;
	}

	
	/**
	 * Sets whether this CFile is normal.
	 * 
	 * @param bVal True if CFile is normal.
	 */
	public void SetIsNormal(boolean bVal)
	{
		m_bIsNormal = bVal;
	}


	/**
	 * Get whether this CFile is a compressed file.
	 * 
	 * @return True if this CFile is a compressed file, false otherwise.
	 */
	public boolean IsCompressed()
	{
		return m_bIsCompressed;
	}

	
	/**
	 * Sets whether this CFile is compressed.
	 * 
	 * @param bVal True if CFile is compressed.
	 */
	public void SetIsCompressed(boolean bVal)
	{
		m_bIsCompressed = bVal;
	}

	
	/**
	 * Get whether this CFile is an encrypted  file.
	 * 
	 * @return True if this CFile is an encrypted  file, false otherwise.
	 */
	public boolean IsEncrypted()
	{
		return m_bIsEncrypted;
	}


	/**
	 * Sets whether this CFile is encrypted.
	 * 
	 * @param bVal True if CFile is encrypted.
	 */
	public void SetIsEncrypted(boolean bVal)
	{
		m_bIsEncrypted = bVal;
	}

	
	/**
	 * Get whether this CFile is an audio file.
	 * 
	 * @return True if this CFile is an audio file, false otherwise.
	 */
	public boolean IsAudio()
	{
		return m_bIsAudio;
	}


	/**
	 * Sets whether this CFile is an audio file.
	 * 
	 * @param bVal True if CFile is an audio file.
	 */
	public void SetIsAudio(boolean bVal)
	{
		m_bIsAudio = bVal;
	}

	
	/**
	 * Get whether this CFile is a video file.
	 * 
	 * @return True if this CFile is a video file, false otherwise.
	 */
	public boolean IsVideo()
	{
		return m_bIsVideo;
	}


	/**
	 * Sets whether this CFile is a video file.
	 * 
	 * @param bVal True if CFile is a video file.
	 */
	public void SetIsVideo(boolean bVal)
	{
		m_bIsVideo = bVal;
	}

	
	/**
	 * Set Parent File object for this CFile.
	 * 
	 * @param rParent The parent CFile (/, C:\, D:\, etc.)
	 */
	public void SetParent(CFile rParent)
	{
		m_rParent = rParent;
	}


	/**
	 * Get Parent File object for this CFile.
	 * 
	 * @return The parent CFile.
	 */
	public CFile GetParent()
	{
		return m_rParent;
	}


	/**
	 * Set whether this File's listing has been retrieved or not.
	 * 
	 * @param bVal True if File Child files have been retrieved.
	 */
	public void SetHasListing(boolean bVal)
	{
		m_bHasListing = bVal;
	}

	
	/**
	 * This returns true if this File's listing (files underneath it) have been retrieved or not.
	 * 
	 * If a File's contents (listing) has been retrieved, the child files will be contained in this object, and you
	 * can view them using CFiles methods such as GetNumOfChildFiles(), GetFile(int), GetFile(String), etc.
	 * 
	 * @return True if this File's listing (files underneath it) have been retrieved.
	 */
	public boolean HasListing()
	{
		return m_bHasListing;
	}

    /**
     * Gets the 16x16 Icon of this File.
     * 
     * @return The 16x16 Icon.
     */
    public Icon GetIcon16()
    {
    	return m_Icon16;
    }


    /**
     * Sets the 16x16 Icon of this File.
     * 
     * @param icon The 16x16 Icon.
     */
    public void SetIcon16(Icon icon)
    {
    	m_Icon16 = icon;
    }

    /**
     * Gets the 32x32 Icon of this File.
     * 
     * @return The 32x32 Icon.
     */
    public Icon GetIcon32()
    {
    	return m_Icon32;
    }


    /**
     * Sets the 32x32 Icon of this File.
     * 
     * @param icon The 32x32 Icon.
     */
    public void SetIcon32(Icon icon)
    {
    	m_Icon32 = icon;
    }

	
	/**
	 * Gets the Absolute Path and Filename for this File object.
	 * 
	 * @return The Absolute Path and filename.
	 */
	public String GetAbsPath()
	{
		// Builds the path through the overridable GetAbsPath(CFile, StringBuilder), so a subclass
		// that overrides it changes both this result and every map key derived from it.
		StringBuilder sAbsPath = new StringBuilder();
		GetAbsPath(this, sAbsPath);
		return sAbsPath.toString();
	}
	
	//============================================================================== GetAbsPath ===
	/**
	 * Gets the Absolute Path and Filename for the File object passed in the 'rFile' parameter.
	 * The parent's path is appended first, followed by the file's name and a file separator.
	 * 
	 * @param rFile The file to retrieve the absolute path for.
	 * @param rsRetAbsPath The absolute path and filename to be returned in this StringBuilder.
	 ==============================================================================================*/
	protected void GetAbsPath(CFile rFile, StringBuilder rsRetAbsPath)
	{
		if ((rFile != null) && (rsRetAbsPath != null))
		{
			// Recurses to the topmost ancestor first so names are appended root-to-leaf; a parent
			// chain that loops back on itself would recurse without end.
			if (rFile.GetParent() != null)
				GetAbsPath(rFile.GetParent(), rsRetAbsPath);
			
			// Each name is followed by a separator, so a file "b" under root "/" yields "/b/";
			// directories and plain files alike end with the separator.
			rsRetAbsPath.append(rFile.GetName());
			// Reassigning the parameter has no effect on the caller; the caller's builder sees the
			// separator only if EnsureLastChar appends to the builder it was given.
			rsRetAbsPath = CString.EnsureLastChar(GetFileSeparatorChar(), rsRetAbsPath);
		}
	}
	//============================================================================== GetAbsPath ===

	
	//================================================================================= FmtLine ===
	private String FmtLine(String sName, String sValue)
	{
		// Right-aligns the name to 20 columns and the value to 80, with a CRLF line ending; longer
		// strings are not truncated.
		return String.format("%20s:%80s\r\n", sName, sValue);		
	}
	//================================================================================= FmtLine ===

	
	/**
	 * Get This CFile's Information.
	 * 
	 * @return The File Information.
	 */
	@Override
	public String toString()
	{
		StringBuilder sRet = new StringBuilder();
		
		sRet.append(String.format("%s\r\n", GetDisplayName()));
		
		// The display name line already ends in CRLF, so this only adds one when that name itself
		// is null or otherwise altered the ending.
		return CString.EnsureLastSubString("\r\n", sRet.toString());
	}

	
	//====================================================================================== IsLocal ===
	/**
	 * This returns true if this CFile represents a local file, false otherwise.
	 * 
	 * @return True if this CFile represents a local file, false otherwise.
	 ==============================================================================================*/
	public abstract boolean IsLocal();
	//====================================================================================== IsLocal ===

	
	//===================================================================================== IsRemote ===
	/**
	 * This returns true if this CFile represents a Remote file, false otherwise.
	 * 
	 * @return True if this CFile represents a Remote file, false otherwise.
	 ==============================================================================================*/
	public abstract boolean IsRemote();
	//===================================================================================== IsRemote ===

	
	//======================================================================================= IsRoot ===
	/**
	 * This returns true if this File represents the root directory of a file system, false otherwise.
	 * 
	 * @return True if this File represents the root directory of a file system, false otherwise.
	 ==============================================================================================*/
	public boolean IsRoot()
	{
		boolean bIsRoot = false;
		
		// Root is recognised only by the exact path "/"; with the trailing separator added by
		// GetAbsPath, a parentless file named "" would qualify, while a Windows drive root never
		// does.
		if (GetAbsPath().equals("/"))
			bIsRoot = true;

		return bIsRoot;
	}
	//======================================================================================= IsRoot ===

	
	//============================================================================== GetArchiveKey ===
	/**
	 * This returns a key that can be used to store attributes for this file.
	 * 
	 * @return The key that identifies an archive for this file (its absolute path).
	 ==============================================================================================*/
	@Override
	public String GetArchiveKey()
	{
		// The archive key is the absolute path, so two files with the same path share stored
		// attributes, and renaming or re-parenting a file changes its key.
		return GetAbsPath();
	}
	//============================================================================== GetArchiveKey ===

	//======================================================================== FormatFileSize ===
	/**
     * Returns a formatted representation of the specified number in bytes, KB or MB
	 * 
	 * @param lFileSize	Number to format.
	 * 
	 * @return Returns the formatted String
	 ==============================================================================================*/
	public static String FormatFileSize(long lFileSize)
	{
		// The public form always uses decimal formatting, e.g. two fractional digits as in "94.00
		// Bytes".
		return FormatFileSize(lFileSize, true);
	}
	//======================================================================== FormatFileSize ===
	
	//======================================================================== FormatFileSize ===
	/**
     * Returns a formatted representation of the specified number in bytes, KB or MB
     * Formats the number with a decimal point unless bUseDecimal is false.
	 * 
	 * @param lFileSize The file size in bytes.
	 * @param bUseDecimal If true, format the number using decimals (e.g. 94.00 Bytes), otherwise display (e.g. 94 Bytes). 
	 * @return Returns the formatted String
	 ==============================================================================================*/
	private static String FormatFileSize(long lFileSize, boolean bUseDecimal)
	{
		String sRet;
		
		// Check if we want to format file size in Decimal or Comma Format.
		if (!bUseDecimal)
			sRet = CString.FormatNumOfBytes(lFileSize, false);
		else
			sRet = CString.FormatNumOfBytesDouble(lFileSize, false, 2);
		
		return sRet;
	}
	//======================================================================== FormatFileSize ===
	
	
	//===================================================================== GetDefaultShowDST ===
	/**
	 * This determines if a file Timestamp should be adjusted for DST or not.
	 * The result is true if the Local File System is Windows, and false for all others.
	 * 
	 * @return The default flag representing whether to show DST (true) or not (false).
	 ==============================================================================================*/
	public static boolean GetDefaultShowDST()
	{
		boolean bDefault = false;
		// Windows local file systems default to DST adjustment; every other platform defaults to
		// none.
		if (CLocalFileSystem.GetLocalFileSystem().IsWindows())
			bDefault = true;
		return bDefault;
	}
	//===================================================================== GetDefaultShowDST ===
	
	
	//=================================================================== GetDefaultDatePattern ===
	/**
	 * Get the default pattern to be used in formatting a date/time, for any timestamp locally.
	 * 
	 * @return The pattern to be used.
	 ==============================================================================================*/
	public static String GetDefaultDatePattern()
	{
		// This literal is replaced on the next line by the JVM default-locale pattern, so the
		// locale decides the result.
		String sPattern = "M/d/yy h:mm a";
		SimpleDateFormat dateFormatter = new SimpleDateFormat();
		sPattern = dateFormatter.toPattern();
		dateFormatter = null;
		return sPattern;
	}
	//=================================================================== GetDefaultDatePattern ===
	
	
	//===================================================================== FormatFileTimestamp ===
	/**
	 * Returns a formatted representation of the specified Date.
	 * This method is static so that any callers have a common function to use for converting a Date to a String.
	 * 
	 * @param dtGMT The Date object to display.
	 * @param rArchive	The archive that may contain File data details (if not null).
	 * @param bSetToCST If true, set the timestamp to (CST/CDT) in settings.
	 * 
	 * @return Returns the formatted String.
	 ==============================================================================================*/
	public static String FormatFileTimestamp(Date dtGMT, IArchive rArchive, boolean bSetToCST)
	{
		String sRet = "";
        // A null date or a timestamp of 0 or earlier gives an empty string, so unset or pre-1970
        // times display blank.
        if ( (dtGMT != null) && (dtGMT.getTime() > 0) )
        {	
        	boolean bShowDST = GetDefaultShowDST();
        	String sDateFmtString = GetDefaultDatePattern();
        	if (rArchive != null)
    		{
    	    	// The archive value overrides the platform default only when a non-null Boolean
    	    	// comes back.
    	    	Boolean bVal = rArchive.GetValueBool("ShowDST", bShowDST);
    			if (bVal != null)
    				bShowDST = bVal.booleanValue();
    			
    			// A custom DateFormatString is used only when UseDateFormatString is explicitly
    			// true; otherwise the locale default pattern stays.
    			bVal = rArchive.GetValueBool("UseDateFormatString", false);
    			if ( (bVal != null) && (bVal.booleanValue() == true) )
    				sDateFmtString = rArchive.GetValue("DateFormatString", GetDefaultDatePattern());
    		}

	        // Get the timezone for the local file system.
        	// Used for converting GMT to Local Timezone for displaying in time in the GUI.
        	Date dtAdjusted = CLocalFileSystem.GetLocalFileSystem().AdjustToLocal(dtGMT, bShowDST);
        	
        	// The default pattern is passed as the fallback for when the chosen pattern cannot be
        	// applied.
        	sRet = CDateFormatStringVerifier.Format(sDateFmtString, dtAdjusted, bSetToCST, GetDefaultDatePattern());
        }
        
        return sRet;
	}
	//===================================================================== FormatFileTimestamp ===
	
	
	//================================================================================ GetDateModified ===
	/**
	 * Returns the last modified timestamp of this file as a Date object.
	 * 
	 * @return Returns the date this file was last saved at, or null if invalid/no date.
	 ===================================================================================================*/
	public Date GetDateModified()
	{
		Date dtRet = null;
    	// Zero or negative timestamps mean "no date" and give null instead of a 1970 Date.
    	if (GetTimestampModified() > 0)
    		dtRet = new Date(GetTimestampModified());
    	
    	return dtRet;
	}
	//================================================================================ GetDateModified ===
	
	
	//=========================================================================== GetTimestampModified ===
	/**
	 * Returns the last modified timestamp of this file as a long.
	 * 
	 * @return Returns the timestamp the file was last modified at, or 0 if invalid/no date.
	 ===================================================================================================*/
	public long GetTimestampModified()
	{
		return m_lTimestampModified;
	}

	
	/**
	 * Gets the Absolute Path of the folder holding the cached thumbnails of a file.
	 * 
	 * @param sAbsPath The absolute path to the source file (including the filename).
	 * @param sThumbRootDir The cache directory for Thumbnails.
	 * 
	 * @return The Absolute Path to the thumbnail folder, or null if it could not be determined. Note that
	 * 			this folder may not exist.
	 */
	public static String GetAbsPathThumbFolder(String sAbsPath, String sThumbRootDir)
	{
		String sThumbCacheFolder = null;
		
        String sAbsThumbRootDir = null;
        // Without the application instance no thumbnail root exists, so the result is null.
        if (CRhinoApp.GET_RHINO_APP() != null)
        	sAbsThumbRootDir = CRhinoApp.GET_RHINO_APP().GetLocalStoragePathThumbnailRoot(sThumbRootDir);
        
        // Both the root and the source path must be non-empty; otherwise null is returned.
        if ( (sAbsThumbRootDir != null) && (!sAbsThumbRootDir.isEmpty()) &&
             (sAbsPath != null) && (!sAbsPath.isEmpty()) )
        {
			// Strip off any colon's that could be present.
			sAbsPath = sAbsPath.replaceAll(":", "");
			
			// Colons are stripped first so a drive-letter path such as "C:\a\b.jpg" becomes
			// "C\a\b.jpg" and can sit under the cache root as plain folders.
			sAbsPath = CString.MakeFileSeparators(sAbsPath);

			sThumbCacheFolder = CString.EnsureLastCharIsAFileSeparator(sAbsThumbRootDir);
			// The leading separator is dropped so "/a/b" becomes "<root>/a/b" rather than a
			// doubled separator.
			sThumbCacheFolder += CString.EnsureFirstCharIsNotAFileSeparator(sAbsPath);
        }
        
        return sThumbCacheFolder;
	}
	
	
	/**
	 * Gets the Absolute Filename of a Thumbnail representing a file in a cache of thumbnails.
	 * 
	 * @param sAbsPathThumbFolder The absolute path to the thumbnail folder (not including a file's name).
	 * @param nWidth The width of the thumbnail.
	 * @param nHeight The height of the thumbnail.
	 * 
	 * @return The Absolute Path and Filename to the pre-calculated/cached thumbnail. Note that this file
	 * 			may not exist, but this is the absolute filename, regardless.
	 */
	public static String GetAbsPathThumbFile(String sAbsPathThumbFolder, int nWidth, int nHeight)
	{
        String sAbsThumbPath = null;
        
		// A null or empty folder gives a null thumbnail path.
		if ( (sAbsPathThumbFolder != null) && (!sAbsPathThumbFolder.isEmpty()) )
		{
			sAbsThumbPath = CString.EnsureLastCharIsAFileSeparator(sAbsPathThumbFolder);
			
			// The file name encodes the size, e.g. 128 by 96 becomes "128x96.jpg", so each size
			// gets its own cache entry in the same folder.
			sAbsThumbPath = String.format("%s%d%s%d%s", sAbsThumbPath, nWidth, THUMB_DIVIDER, nHeight, THUMB_EXTENSION);
		}
		
        return sAbsThumbPath;
	}
	
	
	/**
	 * Gets the Absolute Filename of a Thumbnail representing a file in a cache of thumbnails.
	 * 
	 * @param sAbsPathSource The absolute path to the source file (including the filename).
	 * @param sThumbRootDir The cache directory for Thumbnails.
	 * @param nWidth The width of the thumbnail.
	 * @param nHeight The height of the thumbnail.
	 * 
	 * @return The Absolute Path and Filename to the pre-calculated/cached thumbnail. Note that this file
	 * 			may not exist, but this is the absolute filename, regardless.
	 */
	public static String GetAbsPathThumbFile(String sAbsPathSource, String sThumbRootDir, int nWidth, int nHeight)
	{
        // A null folder from GetAbsPathThumbFolder propagates to a null result here.
        return GetAbsPathThumbFile(GetAbsPathThumbFolder(sAbsPathSource, sThumbRootDir), nWidth, nHeight);
	}
	
	
	/**
	 * Returns a Thumbnail of this File, using a cached Thumbnail if available, or a thread/CThumbnailMsg
	 * to calculate the thumbnail, otherwise.
	 * 
	 * This method will attempt to check cached thumbnails on local storage first. If this file is available
	 * under the cached directory for Local storage, it is returned. If rThread is not null, the appropriate
	 * Thumbnail Msg is instanced using CreateThumbnailMsg(), and passed to rThread.
	 * 
	 * If you do only want to obtain the cached thumbnail without attempting to create a thumbnail from rThread
	 * messages, then you must pass rThread=null, and then check that the returned Thumbnail
	 * Icon is not null.
	 * 
	 * @param bIsPreview True if the thumbnail should be loaded as a Preview (and held in memory),
	 * 					or a cached thumbnail of normal size. 
	 * @param nWidth The desired width of the thumbnail.
	 * @param nHeight The desired height of the thumbnail.
	 * @param rThread Worker thread for managing thumbnail creation (if not null, a message is sent to rThread in order to generate a thumbnail icon asynchronously).
	 * @param rConnAttrs The Server connection attributes for the CThumbnailMsg sent to rThread.
	 * @param lUISourceAttrID The ID of the UI object that requested this thumbnail to be created (e.g. Pane ID).
	 * @param arRetThumbMsg If not null, the Thumbnail Msg sent to rThread is returned here.
	 * 
	 * @return The thumbnail Icon, or null if no thumbnail could be obtained.
	 */
	public Icon GetThumbnail(boolean bIsPreview,
			int nWidth,
			int nHeight,
			CWorkerThread rThread,
			CConnectionAttrs rConnAttrs,
			long lUISourceAttrID,
			CThumbnailMsg[] arRetThumbMsg)
	{
		Icon rThumb = null;
		
		// An in-memory preview is returned only for preview requests; normal requests always go to
		// the disk cache.
		if (bIsPreview && (m_IconPreview != null))
		{
			rThumb = m_IconPreview;
		}
		else
		{
			// Now check if it is available on local storage.
	        String sAbsCachedThumbPath = GetAbsPathThumbFile(GetAbsPath(), GetThumbCacheRootDir(), nWidth, nHeight);
			// When a cache path exists but the image fails to load, rThumb stays null; the 32x32
			// placeholder is used only when no cache path could be built.
			if ( (sAbsCachedThumbPath != null) && (!sAbsCachedThumbPath.isEmpty()) )
			{
		        // Try to load the locally cached thumbnail.
				ImageIcon rImageIcon = CImageUtil.GetImageFromFile(sAbsCachedThumbPath);
				if (rImageIcon != null)
					rThumb = rImageIcon;
			}
			else
			{	// Get the 32x32 Icon, as a place holder until the cached thumbnail can be loaded.
				rThumb = GetIcon32();
			}
		}
		
		// The thread request is sent even when a cached thumbnail was found, so the thumbnail is
		// regenerated every call that passes a thread.
		if (rThread != null)
		{
			CThumbnailMsg rThumbMsg = CreateThumbnailMsg(rConnAttrs,
													    lUISourceAttrID, 
													    nWidth, 
													    nHeight, 
													    bIsPreview);

			// Now send a message to the thread to calculate the thumbnail asynchronously.
	        if (rThumbMsg != null)
	        {
				// The message is processed asynchronously; the returned icon reflects only what
				// was available before this call.
				rThread.NewMessage(rThumbMsg);
				
				// Only index 0 is written, so a non-null array must have length at least 1.
				if (arRetThumbMsg != null)
					arRetThumbMsg[0] = rThumbMsg;
	        }
		}
		
		return rThumb;
	}
}
