package com.zenbelio.dialogs;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.messages.CSUMsg;
import com.zenbelio.threads.CWorkerThread;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * A confirmation that shows the item in question with a thumbnail.  The thumbnails
 * are requested when the dialog is shown, and cancelled when it closes with any answer
 * but yes.
 */
public class CConfirmThumbDlg extends CConfirmDlg
{
	//
	// Data members.
	//

	private CFile m_fSource;
	private CWorkerThread m_rThumbThread;
	private CConnectionAttrs m_rConnectionAttrs;
	private long m_lUISourceAttrID;

	//
	// Constructors.
	//

	/**
	 * Init is left to the derived class, whose CreateUI uses the members set here.
	 */
	public CConfirmThumbDlg(
		Window wndOwner,
		TYPE nType,
		CSUMsg rSUMsg,
		CFile fSource,
		CWorkerThread rThumbThread,
		CConnectionAttrs rConnectionAttrs,
		long lUISourceAttrID)
	{
		super(wndOwner, nType, rSUMsg);

		// Only stores the members; building the UI is left to the derived class.
		_CConfirmThumbDlg(fSource, rThumbThread, rConnectionAttrs, lUISourceAttrID);
	}

	private void _CConfirmThumbDlg(
		CFile fSource,
		CWorkerThread rThumbThread,
		CConnectionAttrs rConnectionAttrs,
		long lUISourceAttrID)
	{
		m_fSource = fSource;
		m_rThumbThread = rThumbThread;
		m_rConnectionAttrs = rConnectionAttrs;
		m_lUISourceAttrID = lUISourceAttrID;
	}

	@Override
	public void setVisible(boolean bVisible)
	{
		// The fetch is requested before super.setVisible, because for a modal dialog that call
		// blocks until the dialog closes.
		if (bVisible)
		{
			FetchThumbs();
		}
		else if (GetResult() != JOptionPane.YES_OPTION)
		{
			CancelThumbs();
		}

		super.setVisible(bVisible);
	}

	/**
	 * Requests the thumbnails shown by the dialog.
	 */
	protected void FetchThumbs()
	{
	}

	/**
	 * Cancels the thumbnail requests still pending.
	 */
	protected void CancelThumbs()
	{
	}

	//
	// Getters and setters.
	//

	public CFile GetSourceFile()
	{
		return m_fSource;
	}

	public void SetSourceFile(CFile fSource)
	{
		m_fSource = fSource;
	}

	public CWorkerThread GetThumbThread()
	{
		return m_rThumbThread;
	}

	public CConnectionAttrs GetConnectionAttrs()
	{
		return m_rConnectionAttrs;
	}

	public long GetUISourceAttrID()
	{
		return m_lUISourceAttrID;
	}
}
