/*
 * Builds a yes/no question dialog asking whether folders are listed again when transfers restart.
 * The base is constructed with TYPE.UNKNOWN and no message, then Init supplies the title, window
 * icons, buttons and question text.
 */
package com.zenbelio.dialogs;

import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Asks whether restarting folder transfers lists the folders again: Yes (0) or No (1).
 */
public class CConfirmRelistDlg extends CConfirmDlg
{
	public CConfirmRelistDlg(
		Window wndOwner)
	{
		super(wndOwner, TYPE.UNKNOWN, null);

		_CConfirmRelistDlg(wndOwner);
	}

	private void _CConfirmRelistDlg(Window rCenterTo)
	{
		ArrayList<Image> aWindowImages = new ArrayList<Image>();
		ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_TRANSFER_RESTART_PNG.GetFileName());
		// When the restart image cannot be loaded, the icon list stays empty.
		if (ico != null)
		{
			aWindowImages.add(ico.getImage());
		}

		// The owner window doubles as the window the dialog is centred on.
		Init(rCenterTo,
			CString.LoadString("IDS_CONFIRM_RELIST_TITLE"),
			aWindowImages,
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			CString.LoadString("IDS_CONFIRM_RELIST_MSG"));
	}
}
