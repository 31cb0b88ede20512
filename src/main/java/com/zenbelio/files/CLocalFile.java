package com.zenbelio.files;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.WindowsLink.CWindowsLink;
import com.zenbelio.messages.CThumbnailMsg;
import com.zenbelio.messages.CThumbnailMsg_Local;
import com.zenbelio.threads.CLocalFileSystem;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * A Local File.
 * This is a single file or directory that exists on the local file system.
 */
public class CLocalFile extends CFile
{
	/** File object that abstracts the file for Java. */
	private File m_fFile;
	
	/** Display name of the file. */
	private String m_sDisplayName;
	
	/**
	 * Constructor.
	 * 
	 * @param fFile File object that abstracts the file for Java.
	 */
	public CLocalFile(File fFile)
	{
		// When the file is missing or unreadable, only m_fFile is set, so GetAbsPath still gives
		// its path.
		InitFile(fFile);
	}
	
	//========================================================================== InitFile =========
	/**
	 * Initialize this Local File.
	 * 
	 * @param fFile File object that abstracts the file for Java.
	 ==============================================================================================*/
	private void InitFile(File fFile)
	{
		m_fFile = fFile;
		boolean bExists = false;
		try
		{
			// exists() may throw SecurityException; it is caught and the file treated as missing.
			bExists = (fFile != null) && fFile.exists();
		}
		catch(SecurityException se)
		{
			if (DEBUG)
				se.printStackTrace();
		}
		
		if ( (fFile != null) && bExists)
		{
			FileSystemView fsv = FileSystemView.getFileSystemView();
			
			// The display name comes from the system shell view and is what CFiles sorts by.
			SetDisplayName(fsv.getSystemDisplayName(fFile));
	    	SetIsDrive(fsv.isDrive(fFile));

	    	// Ensure that the filename is valid.
	    	String sName = fFile.getName();
	    	// A name that fails IsValid, such as for a filesystem root, is replaced by the full
	    	// absolute path.
	    	if (!IsValid(sName))
	    	{
	        	// If we get here, this means that no filename.ext could be obtained, this probably means that
	    		// this file has a / or \ as the filename. Hence, we use the absolute path as the file name to be safe.
	    		sName = fFile.getAbsolutePath();
	    	}
	    	
			SetName(sName);
			
			boolean bIsDir = fFile.isDirectory();
	        
	        // If fFile is not a directory, yet it is still traversable, it
	        // means that this may be a special file that is listed as a directory
	        // in Windows Explorer, the File Dialogs, etc.
	        if ( (bIsDir == false) && (FileSystemView.getFileSystemView().isTraversable(fFile) == true) )
	        {
	            bIsDir = true;
	        }
	        
	        SetIsDirectory(bIsDir);
	        
	        // Directories always get size 0; only files report their length.
	        if (bIsDir == false)
	        	SetSize(fFile.length());
	        else
	        	SetSize(0L); // Directories have a size of 0 bytes.

	        // lastModified returns 0 when unknown, which GetDateModified maps to null.
	        SetTimestampModified(fFile.lastModified());
	        
	        // 'Up one Level' is enabled ONLY if the parent directory is not null
			SetUpDirEnabled(fFile.getParentFile() != null);
			
			// A file that cannot be written by this process is marked read-only.
			SetIsReadOnly(!fFile.canWrite());
			
			// Set whether this is a link or not (Windows Shortcut .lnk file).
			InitLink(fFile);
			
			SetIsHidden(fFile.isHidden());
			
			// Reset after the base constructor, since every local file, directory or not, starts
			// without a listing.
			SetHasListing(false);
			
			// Runs last so cached icon and type lookups see the final name, kind and flags.
			InitFileInfoFromLocalCache();
		}
	}
	//========================================================================== InitFile =========
	
	
	//========================================================================== SetDisplayName ===
	/**
	 * This sets the displayable name of this File.
	 * 
	 * @param sName The display name.
	 ==============================================================================================*/
	public void SetDisplayName(String sName)
	{
		m_sDisplayName = sName;
	}

	
	//========================================================================== GetDisplayName ===
	/**
	 * This gets the displayable name of this File.
	 * 
	 * @return The display name.
	 ==============================================================================================*/
	@Override
	public String GetDisplayName()
	{
		// May be null if InitFile skipped setup for a missing file.
		return m_sDisplayName;
	}

	
	//=================================================================== GetFileSeparatorChar ====
	/**
	 * Get the File Separator Character for the local file system.
	 * 
	 * @return File separator character.
	 ==============================================================================================*/
	@Override
	public char GetFileSeparatorChar()
	{
		// Local files use the platform separator, not a fixed '/'.
		return File.separatorChar;
	}
	//=================================================================== GetFileSeparatorChar ====
	
	
	//================================================================== GetFileSeparator =========
	/**
	 * Get the File Separator String for the local file system.
	 * 
	 * @return File separator string.
	 ==============================================================================================*/
	@Override
	public String GetFileSeparator()
	{
		return File.separator;
	}
	//================================================================== GetFileSeparator =========

	
	//====================================================================================== GetParent ===
	/**
	 * This gets the parent directory for fFile.
	 * 
	 * @param fFile The file to obtain the parent directory for.
	 * 
	 * @return The parent directory object that was obtained.
	 *
	 * NOTE: If fFile has no parent, but IS traversable by the OS, then this root
	 * parent must be obtained using the Java FileSystemView class.  fFile.getParentFile() returns NULL in this
	 * case for folders with no parent, even if they ARE traversable by the OS.
	 ==============================================================================================*/
	public static File GetParent(File fFile)
	{
		File fParent = null;
		
		if (fFile != null)
		{
			fParent = fFile.getParentFile();
			// Filesystem roots have no getParentFile, so the shell view supplies a parent where
			// one exists.
			if (fParent == null)
			{
				// Folder has no parent.
				fParent = FileSystemView.getFileSystemView().getParentDirectory(fFile);
			}
		}
		
		return fParent;
	}
	//====================================================================================== GetParent ===

	
	//====================================================================================== IsLocal ===
	/**
	 * This returns true if this CFile represents a local file, false otherwise.
	 * 
	 * @return True if this CFile represents a local file, false otherwise.
	 ==============================================================================================*/
	@Override
	public boolean IsLocal()
	{
		return true;
	}
	//====================================================================================== IsLocal ===

	
	//===================================================================================== IsRemote ===
	/**
	 * This returns true if this CFile represents a Remote file, false otherwise.
	 * 
	 * @return True if this CFile represents a Remote file, false otherwise.
	 ==============================================================================================*/
	@Override
	public boolean IsRemote()
	{
		return false;
	}
	//===================================================================================== IsRemote ===

	
	//============================================================================== GetAbsPath ===
	/**
	 * Gets the Absolute Path and Filename for the File object passed in the 'rFile' parameter, and appends
	 * it to rsRetAbsPath.
	 * 
	 * @param rFile The file to retrieve the absolute path for.
	 * @param rsRetAbsPath The absolute path and filename to be returned in this StringBuilder.
	 ==============================================================================================*/
	@Override
	public void GetAbsPath(CFile rFile, StringBuilder rsRetAbsPath)
	{
		if ((rFile != null) && (rsRetAbsPath != null))
		{
			// Assumes every file passed here is a CLocalFile; any other type throws
			// ClassCastException.
			CLocalFile fLocal = (CLocalFile)rFile;
			// Uses the Java absolute path, with no trailing separator and ignoring any SetParent
			// chain.
			rsRetAbsPath.append(fLocal.m_fFile.getAbsolutePath());
		}
	}
	//============================================================================== GetAbsPath ===
	
	
	//====================================================================== CreateThumbnailMsg ===
	/**
	 * This method creates a proper Local Thumbnail Message.
	 * 
	 * @param rConnAttrs The Server connection Attributes.
	 * @param lUISourceAttrID The ID of the UI object that requested the thumbnail.
	 * @param nWidth The width of the thumbnail to be generated.
	 * @param nHeight The height of the thumbnail to be generated.
	 * @param bIsPreview If true, this thumbnail is a preview, and should be stored in memory.
	 * 
	 * @return The appropriate Thumbnail Message, or null if rConnAttrs is null.
	 ==============================================================================================*/
	@Override
	protected CThumbnailMsg CreateThumbnailMsg(CConnectionAttrs rConnAttrs,
			   										long lUISourceAttrID, 
			   										int nWidth, 
			   										int nHeight, 
			   										boolean bIsPreview)
	{
		CThumbnailMsg rThumbMsg = null;
       		
		// No message is made without connection attributes, so GetThumbnail sends nothing.
		if (rConnAttrs != null)
		{
			rThumbMsg = new CThumbnailMsg_Local(rConnAttrs.GetHost(), 
			   		   						   rConnAttrs.GetServerPort(),
			   		   						   rConnAttrs.IsSecure(), 
			   		   						   rConnAttrs.GetHeaderPort(), 
			   		   						   rConnAttrs.GetUserAgent(), 
			   		   						   rConnAttrs.GetEncSessionID(),
			   		   						   lUISourceAttrID,
				   		   					   GetAbsPath(),    
			   		   						   IsDirectory(),				   
			   		   						   nWidth, 					   
			   		   						   nHeight, 				   
			   		   						   bIsPreview);
		}

		return rThumbMsg;
	}
	//====================================================================== CreateThumbnailMsg ===


	//=================================================================== GetThumbCacheRootDir ====
	/**
	 * Get the name of the root folder (excluding all path names) for Thumbnails for a particular source.
	 * 
	 * @return The name of the Thumbnail Cache root folder.
	 ==============================================================================================*/
	@Override
	protected String GetThumbCacheRootDir()
	{
		// Local thumbnails are cached under the "Local" root, separate from other sources.
		return "Local";
	}
	//=================================================================== GetThumbCacheRootDir ====
	
	
	//============================================================================= GetLinkTarget =
	/**
	 * If IsLink() is true, this will obtain a File that points to the link target. Otherwise, this will
	 * be null.
	 * 
	 * @return A File that points to the link target, or null if this CFile is not a link.
	 ============================================================================================*/
	public File GetLinkTarget()
	{
		File fTargetFile = null;
		
		// Uses the stored path, which is set only when InitLink resolved a target.
		if (IsLink())
			fTargetFile = new File(GetLinkPath());
		
		return fTargetFile;
	}
	//============================================================================= GetLinkTarget =
	
	
	//============================================================================ IsWindowsLink ===
	/**
	 * This returns true if the filename passed in sPath is a Windows Shortcut (.lnk file).
	 * This only applies to the Windows OS, all calls for any other OS will result in the method returning false.
	 * 
	 * @param sPath The absolute path and filename to check.
	 * 
	 * @return True if the file passed in a Windows Shortcut, false otherwise, or if not a Windows File System.
	 ==============================================================================================*/
	public static boolean IsWindowsLink(String sPath)
	{
		boolean bIsWindowsLink = false;
			
		// If the Platform is Windows.
		if ( (CLocalFileSystem.GetLocalFileSystem() != null) && (CLocalFileSystem.GetLocalFileSystem().IsWindows()) )
		{
			if ( (sPath != null) && (!sPath.isEmpty()) )
			{
				// The extension check ignores case, so ".LNK" also matches.
				sPath = sPath.toLowerCase();
				if (sPath.endsWith(".lnk"))
				{
					bIsWindowsLink = true;
				}
			}
		}
			
		return bIsWindowsLink;
	}
	//============================================================================ IsWindowsLink ===


	//============================================================================== InitLink ===
	/**
	 * If fFile is a Windows Shortcut (.lnk file) whose target can be resolved, this marks this file
	 * as a link and stores the absolute path of the target.
	 * 
	 * @param fFile The file to check.
	 ==============================================================================================*/
	private void InitLink(File fFile)
	{
		if (fFile != null)
		{
			if (IsWindowsLink(fFile.getAbsolutePath()))
			{
				CWindowsLink link = new CWindowsLink(fFile.getAbsolutePath());
				String sPath = link.GetResolvedPath();

				// An unresolvable shortcut is left as a plain file, not a link.
				if ( (sPath == null) || (sPath.isEmpty()) )
				{
					return; //Get Out
				}

				File fTarget = new File(sPath);
				if (fTarget != null)
				{
					SetIsLink(true);
					// The absolute form stores a relative resolved path against the working
					// directory.
					SetLinkPath(fTarget.getAbsolutePath());
				}
			}
		}
	}
	//============================================================================== InitLink ===
}
