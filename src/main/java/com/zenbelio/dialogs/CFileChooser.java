package com.zenbelio.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * A file chooser that can refuse a selected file that does not exist, and can ask the
 * user to approve a selected directory a second time (the dialog title then shows
 * GetDirConfirmMsg), so a directory is not taken by mistake.
 */
public class CFileChooser extends JFileChooser
{
	/**
	 * What inspecting a selected file found.
	 */
	public enum INSPECT_CODE
	{
		EXISTS,
		DOES_NOT_EXIST
	}

	//
	// Data members.
	//

	/**
	 * Whether a selected file must exist.
	 */
	private boolean m_bMustExist;

	/**
	 * Whether a selected dir is confirmed by a second approval.
	 */
	private boolean m_bConfirmDir;

	/**
	 * The dir waiting for its confirmation, if any.
	 */
	private File m_fDirConfirmLoc;

	/**
	 * The dir whose confirmation is being shown.
	 */
	private File m_fDirConfirmShown;

	//
	// Constructors.
	//

	public CFileChooser(
		Component rCenterTo,
		File fCurDir,
		boolean bMustExist,
		boolean bConfirmDir)
	{
		super(fCurDir);

		_CFileChooser(bMustExist, bConfirmDir);
	}

	private void _CFileChooser(
		boolean bMustExist,
		boolean bConfirmDir)
	{
		m_bMustExist = bMustExist;
		m_bConfirmDir = bConfirmDir;
	}

	/**
	 * Refuses a selection with a file that does not exist, and asks once more
	 * before a dir is approved.
	 */
	@Override
	public void approveSelection()
	{
		// A refused selection beeps and keeps the chooser open.
		if (m_bMustExist && !InspectSelectedFiles())
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// With confirmation on, the first approval of a dir only shows GetDirConfirmMsg in the
		// title and returns. Approving the same dir again passes through. When no dir location is
		// set, the selection is approved at once.
		if (m_bConfirmDir && CanShowDirConfirmation(APPROVE_OPTION))
		{
			if ((m_fDirConfirmLoc != null) && !m_fDirConfirmLoc.equals(m_fDirConfirmShown))
			{
				m_fDirConfirmShown = m_fDirConfirmLoc;

				// The title only changes when the chooser sits in a Dialog.
				Window rWnd = SwingUtilities.getWindowAncestor(this);
				if (rWnd instanceof Dialog)
				{
					((Dialog)rWnd).setTitle(GetDirConfirmMsg());
				}
				return;
			}
		}

		super.approveSelection();
	}

	/**
	 * @return Whether every selected file exists, or is accepted as existing by
	 * InspectSelectedFileDoesNotExist.
	 */
	private boolean InspectSelectedFiles()
	{
		File[] afSelFiles = getSelectedFiles();
		// Without multi-selection getSelectedFiles is empty, so the single selection is checked
		// instead; a null one counts as missing.
		if ((afSelFiles == null) || (afSelFiles.length == 0))
		{
			afSelFiles = new File[] { getSelectedFile() };
		}

		boolean bExist = true;
		for (File fSelFile : afSelFiles)
		{
			if ((fSelFile == null) || !fSelFile.exists())
			{
				// A derived class may return EXISTS to accept the file; a single refused file
				// fails the whole selection.
				INSPECT_CODE nCode = InspectSelectedFileDoesNotExist(INSPECT_CODE.DOES_NOT_EXIST, fSelFile);
				if (nCode == INSPECT_CODE.DOES_NOT_EXIST)
				{
					bExist = false;
				}
			}
		}

		return bExist;
	}

	/**
	 * Overridable: a derived class may accept a selected file that does not exist.
	 *
	 * @return The inspect code for the file.
	 */
	protected INSPECT_CODE InspectSelectedFileDoesNotExist(
		INSPECT_CODE nRet,
		File fInspectFile)
	{
		return nRet;
	}

	/**
	 * Overridable: whether the approved selection is a dir to confirm (then
	 * SetDirConfirmLoc names it).
	 */
	protected boolean CanShowDirConfirmation(int nRet)
	{
		return false;
	}

	/**
	 * @return The text shown while a dir waits for its confirmation.
	 */
	protected String GetDirConfirmMsg()
	{
		return getDialogTitle();
	}

	protected void SetDirConfirmLoc(File fDirConfirmLoc)
	{
		m_fDirConfirmLoc = fDirConfirmLoc;
	}
}
