package com.zenbelio.messages;

import com.zenbelio.dialogs.CRhinoDialog;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A dialog or file chooser waiting in the app's dialog queue (5015), shown as 5016 by the handler
 * whose source it is.
 */
public class CDialogShowMsg extends CUIMessage
{
	private JDialog m_rDialog;
	private JFileChooser m_rFileChooser;
	private String m_sApproveBtnText;
	private int m_nResult;
	private boolean m_bConsumed;

	public CDialogShowMsg(int nMsgID, Component rSource, JDialog rDialog)
	{
		super(nMsgID, rSource);
		_CDialogShowMsg(rDialog, null, null);
	}

	public CDialogShowMsg(int nMsgID, Component rSource, JFileChooser rFileChooser, String sApproveBtnText)
	{
		super(nMsgID, rSource);
		_CDialogShowMsg(null, rFileChooser, sApproveBtnText);
	}

	private void _CDialogShowMsg(JDialog rDialog, JFileChooser rFileChooser, String sApproveBtnText)
	{
		m_rDialog = rDialog;
		m_rFileChooser = rFileChooser;
		m_sApproveBtnText = sApproveBtnText;
		// CLOSED_OPTION (-1) stays the result if the dialog is never shown, or if it is a plain
		// JDialog rather than a CRhinoDialog.
		m_nResult = JOptionPane.CLOSED_OPTION;
		m_bConsumed = false;
	}

	public JDialog GetDialog()
	{
		return m_rDialog;
	}

	public JFileChooser GetFileChooser()
	{
		return m_rFileChooser;
	}

	public Container GetDlgContainer()
	{
		// Each constructor sets exactly one of the two, so this returns whichever was given.
		return (m_rDialog != null) ? m_rDialog : m_rFileChooser;
	}

	/**
	 * Shows the dialog and blocks until it closes; the message is consumed, so no other handler
	 * shows it again.  The file chooser is centred on the main window.
	 */
	public void DoModal()
	{
		// Marked before the blocking call. Anything that checks IsConsumed while the dialog is
		// open already sees it as taken.
		Consume();

		if (m_rDialog != null)
		{
			m_rDialog.setVisible(true);

			if (m_rDialog instanceof CRhinoDialog)
			{
				m_nResult = ((CRhinoDialog) m_rDialog).GetExitCode();
			}
		}
		else if (m_rFileChooser != null)
		{
			// The main window is the preferred parent. Without an app, the source is used, and it
			// is always a Component because both constructors take one.
			Component rParent = (CRhinoApp.GET_RHINO_APP() != null) ? CRhinoApp.GET_RHINO_APP().GetMainWnd() : (Component) GetSource();
			m_nResult = m_rFileChooser.showDialog(rParent, m_sApproveBtnText);
		}
	}

	public int GetResult()
	{
		return m_nResult;
	}

	public boolean IsConsumed()
	{
		return m_bConsumed;
	}

	public void Consume()
	{
		m_bConsumed = true;
	}
}
