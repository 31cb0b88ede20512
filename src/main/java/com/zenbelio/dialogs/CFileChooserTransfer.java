package com.zenbelio.dialogs;

import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * A FileChooser class to handle File upload/ download dialog components
 * 
 */
public class CFileChooserTransfer  extends CFileChooser
{
	//
	// Data members.
	//

	/**
	 * Whether this dialog is for download (true) or upload (false).
	 */
	protected boolean m_bIsDownload;
	
	/**
	 * The source paths array {source_path, is_source_a_dir}.
	 * <br>
	 * This member will only have a value when m_bIsDownload is true.
	 */
	private Object[] m_asAbsSourcePaths;
	
	/**
	 * The target directory where the items should be copied on the 
	 * destination.
	 */
	private String m_sAbsTargetDir;
	
	/**
	 * The file that should be set as selected when a single file
	 * is downloaded.  This prevents the user from having to choose
	 * the file name.
	 */
	private File m_fDownloadSelFile = null;
	
	//
	// Constructors.
	//
	
	/**
	 * Create a JFileChooser for upload or download.
	 * 
	 * @param rCenterTo The component to center this dialog to, if desired.
	 * @param fCurDir 
	 */
	public CFileChooserTransfer(
		Component rCenterTo, 
		File fCurDir,
		boolean bIsDownload)
	{
		//
		// Call base class.
		//
		super(rCenterTo, fCurDir, true, true);
		
		_CFileChooserTransfer(
			bIsDownload,
			null);
		
	}

	/**
	 * Create a JFileChooser for upload or download.
	 * 
	 * @param rCenterTo The component to center this dialog to, if desired.
	 * @param fCurDir 
	 * @param arPaths The array containing the two arguments, the path and
	 * "is directory" boolean wrapped in Objects.
	 */
	public CFileChooserTransfer(
		Component rCenterTo, 
		File fCurDir, 
		boolean bIsDownload,
		Object[] arPaths)
	{
		//
		// Call base class.
		//
		super(rCenterTo, fCurDir, true, true);
		
		_CFileChooserTransfer(
			bIsDownload,
			arPaths);
		
		// Assigned only after the shared initializer, because that initializer always resets
		// m_fDownloadSelFile to null. Moving this line above it would lose the value.
		m_fDownloadSelFile = fCurDir;
		// True only for a download whose source array is {path, Boolean.FALSE}. In every other
		// case the field keeps fCurDir, and showDialog never reads it.
		if (
			IsSingleDownloadFile(
				bIsDownload,
				arPaths))
		{
			String sTargetFile = null;
			if (fCurDir != null)
			{
				//
				// Get the file name for this dir.
				//
				sTargetFile = fCurDir.getAbsolutePath();
				// The separator is ensured so that appending the name makes a child of the dir.
				// For example, "/home/u" and "a.txt" give "/home/u/a.txt", not "/home/ua.txt".
				sTargetFile = CString.EnsureLastCharIsAFileSeparator(sTargetFile);
				if (
					(arPaths != null) &&
					(arPaths.length == 2))
				{
					// Slot 0 must hold a String. Any other type throws ClassCastException here.
					String sSourcePath = (String)arPaths[0];
					if (sSourcePath != null)
					{
						//
						// Get the source path's file name.
						//
						sSourcePath = CString.GetFileName(sSourcePath);
						sTargetFile = sTargetFile + sSourcePath;
						m_fDownloadSelFile = new File(sTargetFile);
					}
				}
			}
		}
	}
	
	/**
	 * Called to handle functionality for all _CFileChooserTransfer ctors.
	 * 
	 * @param bIsDownload Whether this instance is for download.
	 * @param arPaths The array including the path and "is directory" Objects,
	 * if any.
	 */
	private void _CFileChooserTransfer(
		boolean bIsDownload,
		Object[] arPaths)
	{
		m_bIsDownload = bIsDownload;
		if (!bIsDownload)
		{
			//
			// Upload:  Multiple selection OK.
			//
			setMultiSelectionEnabled(true);
			setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			setDialogTitle(CString.LoadString("IDS_SELECT_UPLOAD_ITEMS"));
		}
		else
		{
			//
			// Download:  Should not allow multiple selection; the
			// target dir is selected here.
			//
			setMultiSelectionEnabled(false);
			// This must come before SetAbsSourcePaths, which may widen the mode to
			// FILES_AND_DIRECTORIES for a single-file source. Setting the mode after that call
			// would undo the widening.
			setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			setDialogTitle(CString.LoadString("IDS_DOWNLOAD_TO_MENU"));
			
			//
			// Save the specified source paths.
			//
			SetAbsSourcePaths(arPaths);
		}
		
		// Cleared for every construction path. Only the array-taking constructor sets it again
		// afterwards.
		m_fDownloadSelFile = null;
	}	

	/**
	 * We have to override this method to:
	 * 
	 * -- Set the dialog image to be one specific to downloading or uploading.
	 * 
	 * @param parent The JFileChooser owner.
	 * 
	 * @return The created dialog.
	 * 
	 * @throws HeadlessException
	 */
	@Override
	protected JDialog createDialog(Component parent) 
		throws HeadlessException 
	{
		//
		// Call base class.
		//
		JDialog rDlg = super.createDialog(parent);
		
		ImageIcon rImage = null;
		if (m_bIsDownload)
		{
			//
			// Set the file download icon.
			//
			rImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_FILE_DOWNLOAD_PNG.GetFileName());
		}
		else
		{
			//
			// Set the file upload icon.
			//
			rImage = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_FILE_UPLOAD_PNG.GetFileName());
		}
		
		if (rImage != null)
		{
			// A missing image leaves the dialog's default icon in place.
			rDlg.setIconImage(rImage.getImage());			
		}
		
		//
		// Center the window.
		//
		if (CRhinoApp.GET_RHINO_APP() != null)
		{
			CRhinoApp.GET_RHINO_APP().CenterWindow(rDlg);
		}
		
		//
		// Done.
		//
		return rDlg;
	}

	/**
	 * Override to return the correct message for this class.
	 * 
	 * @return The string to display in the dir-title shown when the 
	 * dir hasn't yet been confirmed by the user.
	 */
	@Override
	protected String GetDirConfirmMsg()
	{
		String sRet = super.GetDirConfirmMsg();
		
		// Both branches replace the base message, so the choice depends only on the transfer
		// direction.
		if (m_bIsDownload)
		{
			//
			// We are choosing the target for download, so treat the 
			// string a bit differently.
			//
			sRet = CString.LoadString("IDS_CONFIRM_FILE_CHOOSER_DIR_DOWNLOAD_MSG");
		}
		else
		{
			//
			// We are choosing the source for upload, and should show
			// a different string.
			//
			sRet = CString.LoadString("IDS_CONFIRM_FILE_CHOOSER_DIR_UPLOAD_MSG");
		}
		
		return sRet;
	}

	/**
	 * Overridable method to let the class decide whether it should
	 * allow a dir to be confirmed, showing the dir-confirm label.
	 * Sets the dir-confirm loc to show the approved dir.
	 * 
	 * @param nRet When the dialog is closed, the return value.  If 
	 * it is the APPROVE_OPTION, then attempts to determine if the dialog
	 * should ask the user to confirm the selected dir.
	 * 
	 * @return Whether the dir confirmation should be shown.
	 */
	@Override
	protected boolean CanShowDirConfirmation(int nRet)
	{
		//
		// Set return value.
		//
		boolean bShowDirConfirmation = false;
		
		//
		// Set the default dir confirmation location to null, to ensure
		// there is not a lingering path.
		//
		SetDirConfirmLoc(null);
		
		//
		// Only approved uploads show the dir confirmation.
		//
		if (
			(nRet == JFileChooser.APPROVE_OPTION) &&
			!m_bIsDownload)
		{
			//
			// Default file to null for initialization purposes.
			//
			File fSelFile = null;
			
			//
			// This may return an array of dirs.  If size > 1, do nothing, as
			// that code does not deal with dir confirmation yet.
			//
			File[] afSelFiles = getSelectedFiles();
			// An empty or null array falls back to getSelectedFile(). Two or more selections leave
			// fSelFile null, so no confirmation is shown.
			if (
				(afSelFiles != null) &&
				(afSelFiles.length > 0))
			{
				if (afSelFiles.length == 1)
				{
					//
					// First and only selection.
					//
					fSelFile = afSelFiles[0];
				}
			}
			else
			{
				//
				// Get the single selected file.
				//
				fSelFile = getSelectedFile();
				
			}
			
			// Only a single existing directory triggers confirmation. A plain file, or a path that
			// does not exist, returns false.
			if (
				(fSelFile != null) &&
				(fSelFile.isDirectory()))
			{
				//
				// If the single file is a dir, ask the user if that is really
				// what they want.
				//
				bShowDirConfirmation = true;
				// Stored only together with a true result. The earlier SetDirConfirmLoc(null)
				// keeps a previous call's path from lingering.
				SetDirConfirmLoc(fSelFile);
			}
			
		}
		
		//
		// Done.
		//
		return bShowDirConfirmation;
	}

	//
	// Getters and Setters.
	//

	/**
	 * @return Whether this dialog is for download (true) or upload (false).
	 */
	public boolean IsDownload()
	{
		return m_bIsDownload;
	}
	
	/**
	 * Set the absolute source paths.
	 * 
	 * @param asAbsSourcePaths
	 */
	public void SetAbsSourcePaths(
		Object[] asAbsSourcePaths)
	{
		m_asAbsSourcePaths = asAbsSourcePaths;
		
		//
		// If the source is a single file, allow selecting files
		// as well as directories.
		//
		if (
			(m_asAbsSourcePaths != null) &&
			(m_asAbsSourcePaths.length == 2))
		{
			// Slot 1 must be a Boolean. A null value is not treated as a file, so the mode stays
			// as it was.
			Boolean bIsDir = (Boolean)m_asAbsSourcePaths[1];
			if (
				(bIsDir != null) &&
				!bIsDir)
			{
				//
				// The source path is not a directory, so let the user
				// select a file too, to name the downloaded file.
				//
				setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			}
		}
	}
	
	/**
	 * @return The absolute source paths array {source_path, is_source_a_dir}.
	 */
	public Object[] GetAbsSourcePaths()
	{
		return m_asAbsSourcePaths;
	}

	/**
	 * Set the absolute target dir path in which any download items
	 * should be copied on the destination machine.
	 * 
	 * @param sAbsTargetDir
	 */
	public void SetAbsTargetDir(
		String sAbsTargetDir)
	{
		m_sAbsTargetDir = sAbsTargetDir;
	}
	
	/**
	 * @return The absolute target dir path in which any download items
	 * should be copied on the destination machine.
	 */
	public String GetAbsTargetDir()
	{
		return m_sAbsTargetDir;
	}
	
	//
	// Helper methods.
	//
	/**
	 * Checks whether a single file will be downloaded.
	 * 
	 * @param bIsDownload Whether this CFileChooserTransfer object is for
	 * download.
	 * @param arSourcePaths The array {source_path, is_source_a_dir}.
	 * 
	 * @return Whether only a single file will be downloaded.
	 */
	private boolean IsSingleDownloadFile(
		boolean bIsDownload,
		Object[] arSourcePaths)
	{
		//
		// Set default return value.
		//
		boolean bIsSingleDownloadFile = false;
		
		if (
			bIsDownload &&
			(arSourcePaths != null) &&
			(arSourcePaths.length == 2))
		{
			//
			// Get the "is dir" check.
			//
			Boolean bIsDir = (Boolean)arSourcePaths[1];
			// A null flag counts as not a single file.
			if (
				(bIsDir != null) &&
				!bIsDir)
			{
				bIsSingleDownloadFile = true;
			}
		}
		
		//
		// Done.
		//
		return bIsSingleDownloadFile;
	}
	
	/**
	 * @return Whether a single file will be downloaded.  When this is true,
	 * a file which does not exist, but for which the user kept the 
	 * initially suggested name (e.g., file1), should be treated as OK.
	 */
	public boolean IsSingleDownload()
	{
		// This reads the current source paths, so a later SetAbsSourcePaths call changes the
		// result.
		return IsSingleDownloadFile(m_bIsDownload, GetAbsSourcePaths());
	}
	
	/**
	 * Override the base class handling to do the following:
	 * 
	 * --  If this represents a single file download, preselect the
	 * suggested target file.
	 * 
	 * @param parent the parent component of the dialog, can be 
	 * <code>null</code>; see <code>showDialog</code> for details
	 * @return the return state of the file selection dialog
	 * @throws HeadlessException if <code>GraphicsEnvironment.isHeadless()</code> 
	 *         returns <code>true</code>
	 * @see JFileChooser#showDialog
	 */
	@Override
	public int showDialog(
		Component parent, 
		String approveButtonText)
		throws HeadlessException 
	{
		// The suggested file must be selected before the base call, because the base call blocks
		// until the dialog closes.
		if (IsSingleDownload())
		{
			//
			// Preselect the suggested file for a single download file.
			//
			setSelectedFile(m_fDownloadSelFile);
		}
        return super.showDialog(parent, approveButtonText);
    }

	/**
	 * For a single download file, treats a selected file that does not
	 * exist, but has the same name as the initially suggested file, as
	 * existing.
	 * 
	 * @return The inspect code for the selected file.
	 */
	@Override
	protected INSPECT_CODE InspectSelectedFileDoesNotExist(
		INSPECT_CODE nRet,
		File fInspectFile)
	{
		//
		// Call base class.
		//
		nRet = super.InspectSelectedFileDoesNotExist(
			nRet,
			fInspectFile);

		// Only a DOES_NOT_EXIST result from the base check is reconsidered here. Other codes pass
		// through unchanged.
		if (
			(nRet == INSPECT_CODE.DOES_NOT_EXIST) &&
			IsSingleDownload())
		{
			//
			// If the two file names are the same, treat the file as 
			// existing.
			//
			String sStartedOnPath = null;
			if (m_fDownloadSelFile != null)
			{
				sStartedOnPath = m_fDownloadSelFile.getAbsolutePath();
			}
			
			String sCurPath = null;
			if (getSelectedFile() != null)
			{
				sCurPath = getSelectedFile().getAbsolutePath();
			}
			
			// Without a suggested file or a current selection, the base result stands.
			if (
				(sStartedOnPath != null) &&
				(sCurPath != null))
			{
				//
				// Remove the paths and just compare the raw filenames.
				//
				sStartedOnPath = CString.GetFileName(sStartedOnPath);
				sCurPath = CString.GetFileName(sCurPath);
				
				// Only the names are compared, so the suggested name in a different directory also
				// becomes EXISTS. For example, "/a/x.txt" and "/b/x.txt" match.
				if (
					(sStartedOnPath != null) &&
					(sCurPath != null) &&
					sStartedOnPath.equals(sCurPath))
				{
					nRet = INSPECT_CODE.EXISTS;
				}
			}
		}
		
		//
		// Done.
		//
		return nRet;
	}
	
}
