package com.zenbelio.threads;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.filechooser.FileSystemView;

/**
 * The local file system: the platform, its roots, and file operations on local paths.
 */
public class CLocalFileSystem extends CFileSystem
{
	private static final CLocalFileSystem s_LocalFileSystem = new CLocalFileSystem();

	/**
	 * Lowercased with a fixed locale, so "Windows" still matches "windows" under locales with
	 * other case rules.
	 */
	private final String m_sOSName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

	public static CLocalFileSystem GetLocalFileSystem()
	{
		return s_LocalFileSystem;
	}

	public boolean IsWindows() { return m_sOSName.startsWith("windows"); }
	public boolean IsMac() { return m_sOSName.startsWith("mac"); }
	/**
	 * Anything that is neither Windows nor Mac counts as a *nix system, including an empty
	 * os.name.
	 */
	public boolean IsNIX() { return !IsWindows() && !IsMac(); }

	/**
	 * Creates the folder and any missing parents; null for a null path.
	 */
	public File CreateAllLocalDirs(String sAbsDirPath)
	{
		File fDir = null;

		if (sAbsDirPath != null)
		{
			fDir = new File(sAbsDirPath);
			// The result of mkdirs is not checked; a File is returned even if the folder could not
			// be made.
			fDir.mkdirs();
		}

		return fDir;
	}

	public File GetJavaFile(String sAbsPath)
	{
		return new File(sAbsPath);
	}

	/**
	 * The root of the platform's file view (the desktop on Windows, "/" elsewhere).
	 */
	public String GetRootPath()
	{
		// On Windows getRoots()[0] is the desktop, not a drive.
		return FileSystemView.getFileSystemView().getRoots()[0].getAbsolutePath();
	}

	/**
	 * The file system root (a drive or "/") with this path, or null.
	 */
	public File GetRoot(String sAbsPath)
	{
		for (File fRoot : File.listRoots())
		{
			// Case is ignored, so "c:\" finds "C:\". A drive without its separator, "C:", does not
			// match.
			if (fRoot.getPath().equalsIgnoreCase(sAbsPath))
			{
				return fRoot;
			}
		}

		return null;
	}

	public boolean IsARoot(String sAbsPath)
	{
		return (sAbsPath != null) && (GetRoot(sAbsPath) != null);
	}

	/**
	 * Copies the file, replacing the target and creating its folder; false when it fails.
	 */
	public boolean Copy(String sAbsSourcePath, String sAbsTargetPath)
	{
		boolean bRet = false;

		try
		{
			File fTarget = new File(sAbsTargetPath);
			// A bare file name has no parent file, so there is no folder to create.
			if (fTarget.getParentFile() != null)
			{
				fTarget.getParentFile().mkdirs();
			}
			Files.copy(new File(sAbsSourcePath).toPath(), fTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
			bRet = true;
		}
		catch (IOException e)
		{
			if (CAttr.DEBUG) CDebugLog.INFO("Copy failed: " + e);
		}

		return bRet;
	}

	/**
	 * Deletes the file or folder, and with bRecursive a folder's contents first.
	 */
	public boolean Delete(File fFile, boolean bRecursive)
	{
		if (bRecursive && fFile.isDirectory())
		{
			// The contents go first because a folder can be deleted only once it is empty.
			// listFiles returns null for an unreadable folder, and then its contents are skipped.
			File[] afChildren = fFile.listFiles();
			if (afChildren != null)
			{
				for (File fChild : afChildren)
				{
					Delete(fChild, true);
				}
			}
		}

		// Only this file's result is returned. A failed child shows up only if it leaves this
		// folder non-empty.
		return fFile.delete();
	}

	/**
	 * Opens the file or folder with the desktop's program for it. A failure is posted to the app
	 * as a file-open error whose source is the path.
	 */
	public void OpenFile(String sAbsPath)
	{
		try
		{
			Desktop.getDesktop().open(new File(sAbsPath));
		}
		catch (Exception e)
		{
			if (CRhinoApp.GET_RHINO_APP() != null)
			{
				CRhinoApp.GET_RHINO_APP().NewMessage(new CUIMessage(3525, sAbsPath));	//	file open error
			}
		}
	}

	/**
	 * Opens the URL in the desktop's browser.
	 */
	public void LaunchURL(String sURL)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(sURL));
		}
		catch (Exception e)
		{
			if (CAttr.DEBUG) CDebugLog.INFO("LaunchURL failed: " + e);
		}
	}

	/**
	 * Dates are formatted in the local time zone, which already applies the saving of the date's
	 * own season. With bShowDST the date is shifted as Windows shows file times: by today's
	 * daylight saving instead of the date's.
	 */
	public Date AdjustToLocal(Date dtGMT, boolean bShowDST)
	{
		Date dtRet = dtGMT;

		if (bShowDST)
		{
			TimeZone rZone = TimeZone.getDefault();
			// For example, if today is in daylight time (savings 3,600,000 ms) and dtGMT is not,
			// the date moves forward one hour. If both are in daylight time, or neither is, the
			// shift is 0.
			long lShift = (rZone.inDaylightTime(new Date()) ? rZone.getDSTSavings() : 0) - (rZone.inDaylightTime(dtGMT) ? rZone.getDSTSavings() : 0);
			dtRet = new Date(dtGMT.getTime() + lShift);
		}

		return dtRet;
	}
}
