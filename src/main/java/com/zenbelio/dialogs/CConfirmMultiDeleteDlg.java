/*
 * Builds the single delete question for several items: the constructor keeps no message and Init
 * fills in the title, delete icon, Yes and No buttons, warning style and the number of items in
 * the text.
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
 * Asks once whether a selection of files and folders is deleted: Yes (0) or No (1).
 */
public class CConfirmMultiDeleteDlg extends CConfirmDlg
{
	public CConfirmMultiDeleteDlg(
		Window wndOwner,
		int nNumOfItems)
	{
		// No message is kept, so GetSUMsg returns null for this dialog.
		super(wndOwner, TYPE.DELETE_MULTI, null);

		_CConfirmMultiDeleteDlg(wndOwner, nNumOfItems);
	}

	private void _CConfirmMultiDeleteDlg(Window rCenterTo, int nNumOfItems)
	{
		ArrayList<Image> aWindowImages = new ArrayList<Image>();
		ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_DELETE_PNG.GetFileName());
		if (ico != null)
		{
			aWindowImages.add(ico.getImage());
		}

		Init(rCenterTo,
			CString.LoadString("IDS_CONFIRM_MULTI_DEL_TITLE"),
			aWindowImages,
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE,
			String.format(CString.LoadString("IDS_CONFIRM_MULTI_DEL_MSG"), nNumOfItems));
	}
}
