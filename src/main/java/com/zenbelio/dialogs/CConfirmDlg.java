package com.zenbelio.dialogs;

import com.zenbelio.messages.CSUMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.ui.CRhinoApp;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * A message box that confirms one step of a job (the message it came from is kept),
 * with a "do not ask again" box.  Results: 0 yes, 1 no, 2 cancel; the close button
 * cancels, after asking when FetchConfirmClose says so.
 */
public class CConfirmDlg extends CRhinoMessageBox
{
	/**
	 * What the dialog confirms.  UNKNOWN means "not set".
	 */
	public enum TYPE
	{
		/**
		 * Also used by the close confirmation that this dialog opens on itself.
		 */
		UNKNOWN,
		DELETE_FILE,
		DELETE_FOLDER,
		DELETE_MULTI,
		OVERWRITE_FILE,
		MERGE_FOLDER,
		ERROR
	}

	//
	// Data members.
	//

	protected JCheckBox m_cDoNotAskAgain;

	private TYPE m_nType;
	private CSUMsg m_rSUMsg;
	private boolean m_bConfirmClose;
	/**
	 * JOptionPane.CLOSED_OPTION (-1) until a close confirmation is answered.
	 */
	private int m_nResult_ConfirmCloseDlg;
	private boolean m_bDoNotShowAgain_ConfirmCloseDlg;

	//
	// Constructors.
	//

	public CConfirmDlg(
		Window wndOwner,
		TYPE nType,
		CSUMsg rSUMsg)
	{
		super(wndOwner);

		_CConfirmDlg(nType, rSUMsg);
	}

	private void _CConfirmDlg(
		TYPE nType,
		CSUMsg rSUMsg)
	{
		m_nType = nType;
		m_rSUMsg = rSUMsg;
		m_nResult_ConfirmCloseDlg = JOptionPane.CLOSED_OPTION;

		// Until the user chooses, the answer is cancel.
		SetResult(JOptionPane.CANCEL_OPTION);
	}

	/**
	 * Adds the (hidden) "do not ask again" box below the message.
	 */
	@Override
	protected void CreateUI()
	{
		super.CreateUI();

		m_cDoNotAskAgain = new JCheckBox();
		SetBtnTxt(m_cDoNotAskAgain, GetDoNotShowAgainBtnText());
		// Hidden until SetVisible_DoNotAskAgain(true); a hidden box never counts as checked.
		m_cDoNotAskAgain.setVisible(false);
		AddKeyListener(m_cDoNotAskAgain);

		// This layout replaces whatever layout m_MainPanel had, so every component to be shown
		// must be added here.
		GroupLayout layout = new GroupLayout(m_MainPanel);
		m_MainPanel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// Image and message share a row. Below it the gap stretches up to Short.MAX_VALUE, pushing
		// the check box left and the buttons right.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
						.addComponent(m_cDoNotAskAgain)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(m_cYes)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));

		// The check box and the buttons line up on their text baseline.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cImage)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(m_cDoNotAskAgain)
						.addComponent(m_cYes)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));
	}

	/**
	 * The close button cancels; when FetchConfirmClose is true the user is asked first.
	 */
	@Override
	protected void OnCloseBtn()
	{
		if (FetchConfirmClose())
		{
			// The nested dialog never has confirm-close set, so closing it cancels it without
			// asking again.
			CConfirmDlg rDlg = new CConfirmDlg(this, TYPE.UNKNOWN, null);
			rDlg.Init(this, getTitle(), null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					CString.LoadString("IDS_CONFIRM_CLOSE_MSG"));
			rDlg.SetVisible_DoNotAskAgain(true);
			rDlg.setVisible(true);

			// Both answers are kept for GetResult_ConfirmCloseDlg and
			// GetDoNotShowAgain_ConfirmCloseDlg, and are read right after setVisible returns.
			m_nResult_ConfirmCloseDlg = rDlg.GetResult();
			m_bDoNotShowAgain_ConfirmCloseDlg = rDlg.GetDoNotShowAgain();
			// No, or closing the nested dialog, keeps this dialog open with its result unchanged.
			if (m_nResult_ConfirmCloseDlg != JOptionPane.YES_OPTION)
			{
				return;
			}
		}

		OnBtn(JOptionPane.CANCEL_OPTION);
	}

	protected boolean FetchConfirmClose()
	{
		return m_bConfirmClose;
	}

	/**
	 * Keeps the size the dialog opens with at or above its minimum size.
	 */
	protected void CheckDialogSize()
	{
		Dimension dimMin = getMinimumSize();
		Dimension dimPref = getPreferredSize();
		setPreferredSize(new Dimension(
			Math.max(dimMin.width, dimPref.width),
			Math.max(dimMin.height, dimPref.height)));
	}

	@Override
	public void setVisible(boolean bVisible)
	{
		if (bVisible)
		{
			// Runs before each show, so a preferred size set below the minimum is raised first.
			CheckDialogSize();
		}

		super.setVisible(bVisible);
	}

	//
	// Getters and setters.
	//

	public TYPE GetType()
	{
		return m_nType;
	}

	public CSUMsg GetSUMsg()
	{
		return m_rSUMsg;
	}

	public void SetConfirmClose(boolean bConfirmClose)
	{
		m_bConfirmClose = bConfirmClose;
	}

	public void SetVisible_DoNotAskAgain(boolean bVisible)
	{
		// Null before CreateUI, so calls made that early are ignored.
		if (m_cDoNotAskAgain != null)
		{
			m_cDoNotAskAgain.setVisible(bVisible);
		}
	}

	public boolean GetDoNotShowAgain()
	{
		return (m_cDoNotAskAgain != null) && m_cDoNotAskAgain.isVisible() && m_cDoNotAskAgain.isSelected();
	}

	/**
	 * @return The answer given to the close confirmation, or -1 if none was asked.
	 */
	public int GetResult_ConfirmCloseDlg()
	{
		return m_nResult_ConfirmCloseDlg;
	}

	/**
	 * @return Whether the user chose not to confirm closing again; the app's setting
	 * takes that choice.
	 */
	public boolean GetDoNotShowAgain_ConfirmCloseDlg()
	{
		// Reading this getter writes the app setting every time the flag is set; nothing happens
		// when there is no app.
		if (m_bDoNotShowAgain_ConfirmCloseDlg && (CRhinoApp.GET_RHINO_APP() != null))
		{
			CRhinoApp.GET_RHINO_APP().SetShowConfirmCancelCloseDlg(false);
		}
		return m_bDoNotShowAgain_ConfirmCloseDlg;
	}

	/**
	 * Whether the answer must wait for a thumbnail before it is acted on.
	 */
	public boolean GetWaitForThumb()
	{
		// Always false here; subclasses that show thumbnails may override it.
		return false;
	}

	protected String GetDoNotShowAgainBtnText()
	{
		return CString.LoadString("IDS_DO_NOT_SHOW_AGAIN", false);
	}
}
