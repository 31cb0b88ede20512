/*
 * Builds the folder-merge question on top of CConfirmDlg: the constructor passes the transfer
 * message as the message the dialog keeps, then Init fills in the title, icon, button set and text
 * with the target's path. Only the No and "do not ask again" labels are overridden, turning them
 * into Skip and "do this for the remaining items".
 */
package com.zenbelio.dialogs;

import com.zenbelio.files.CFile;
import com.zenbelio.messages.CTransferMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Asks whether a folder is merged into the folder of the same name at the target:
 * Yes merges (0), Skip (1), Cancel (2).
 */
public class CConfirmFolderMergeDlg extends CConfirmDlg
{
	public CConfirmFolderMergeDlg(
		Window wndOwner,
		CTransferMsg rTransferMsg,
		CFile fSource,
		CFile fTarget)
	{
		super(wndOwner, TYPE.MERGE_FOLDER, rTransferMsg);

		_CConfirmFolderMergeDlg(wndOwner, fTarget);
	}

	private void _CConfirmFolderMergeDlg(Window rCenterTo, CFile fTarget)
	{
		ArrayList<Image> aWindowImages = new ArrayList<Image>();
		// The icon is optional: without the image the window gets an empty image list.
		ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_QUESTION_16_PNG.GetFileName());
		if (ico != null)
		{
			aWindowImages.add(ico.getImage());
		}

		// A null target shows an empty path in the message rather than failing.
		String sTarget = (fTarget != null) ? fTarget.GetAbsPath() : "";

		Init(rCenterTo,
			CString.LoadString("IDS_CONFIRM_MERGE_TITLE"),
			aWindowImages,
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			String.format(CString.LoadString("IDS_CONFIRM_MERGE_MSG"), sTarget));
	}

	@Override
	protected String GetNoBtnText()
	{
		return CString.LoadString("IDS_SKIP", false);
	}

	@Override
	protected String GetDoNotShowAgainBtnText()
	{
		return CString.LoadString("IDS_CONFIRM_DO_FOR_REMAINING_ITEMS", false);
	}
}
