/*
 * Extends the thumbnail confirm dialog with two hidden buttons and two file panels: the existing
 * target on one side and the incoming source on the other, each able to fetch its own thumbnail.
 * The caller fills in the target with SetTargetFile, then shows Resume with ShowResumeBtn and
 * Rename with SetAbsRenameTo before the dialog is shown. Clicks on the two extra buttons end the
 * dialog with results 4 and 5; other clicks and attribute messages go on to the base class, and
 * messages also reach both panels.
 */
package com.zenbelio.dialogs;

import com.zenbelio.attrs.CConnectionAttrs;
import com.zenbelio.files.CFile;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CTransferMsg;
import com.zenbelio.strings.CString;
import com.zenbelio.threads.CWorkerThread;
import com.zenbelio.ui.CRhinoApp;
import com.zenbelio.ui.IRhinoConsts;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Asks what to do with a file whose target exists: Overwrite (0), Skip (1), Cancel (2),
 * Resume (4, only when the target is shorter) or Rename (5, to "name (n).ext").  Both
 * files are shown with their thumbnails.
 */
public class CConfirmOverwriteDlg extends CConfirmThumbDlg
{
	/**
	 * Kept apart from the 0, 1 and 2 that Yes, No and Cancel give, so a caller can tell the five
	 * answers apart from GetResult.
	 */
	public static final int RESULT_RESUME = 4;
	public static final int RESULT_RENAME = 5;

	//
	// Data members.
	//

	protected JButton m_cResume;
	protected JButton m_cRename;
	private CRhinoOverwriteFileBtn m_cSourceBtn;
	private CRhinoOverwriteFileBtn m_cTargetBtn;

	//
	// Constructors.
	//

	public CConfirmOverwriteDlg(
		Window wndOwner,
		CTransferMsg rTransferMsg,
		CFile fSource,
		CWorkerThread rThumbThread,
		CConnectionAttrs rConnectionAttrs,
		long lUISourceAttrID,
		boolean bIsMove)
	{
		super(wndOwner, TYPE.OVERWRITE_FILE, rTransferMsg, fSource, rThumbThread,
				rConnectionAttrs, lUISourceAttrID);

		_CConfirmOverwriteDlg(wndOwner);
	}

	private void _CConfirmOverwriteDlg(Window rCenterTo)
	{
		ArrayList<Image> aWindowImages = new ArrayList<Image>();
		ImageIcon ico = CRhinoApp.GetImage(IRhinoConsts.CACHE_IMAGES_COMMON.IMG_QUESTION_16_PNG.GetFileName());
		if (ico != null)
		{
			aWindowImages.add(ico.getImage());
		}

		Init(rCenterTo,
			CString.LoadString("IDS_CONFIRM_OVERWRITE_TITLE"),
			aWindowImages,
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			CString.LoadString("IDS_CONFIRM_OVERWRITE_MSG"));

		// The minimum keeps the two file panels usable; CheckDialogSize raises the preferred size
		// to this minimum whenever the dialog is shown.
		setMinimumSize(new Dimension(520, 330));
		setPreferredSize(new Dimension(560, 360));
	}

	/**
	 * Message on top, the existing and the new file side by side, then the choices.
	 */
	@Override
	protected void CreateUI()
	{
		super.CreateUI();

		m_cResume = new JButton();
		SetBtnTxt(m_cResume, CString.LoadString("IDS_RESUME", false));
		m_cResume.addActionListener(this);
		// Hidden until ShowResumeBtn(true) is called.
		m_cResume.setVisible(false);

		m_cRename = new JButton();
		SetBtnTxt(m_cRename, CString.LoadString("IDS_RENAME", false));
		m_cRename.addActionListener(this);
		// Hidden until SetAbsRenameTo is given a name.
		m_cRename.setVisible(false);

		AddKeyListener(m_cResume);
		AddKeyListener(m_cRename);

		// The source panel gets its file here; the target panel stays empty until SetTargetFile.
		m_cSourceBtn = new CRhinoOverwriteFileBtn(CString.LoadString("IDS_CONFIRM_OVERWRITE_SOURCE"), "",
				GetThumbThread(), GetConnectionAttrs(), GetUISourceAttrID());
		m_cSourceBtn.SetFile(GetSourceFile());
		m_cTargetBtn = new CRhinoOverwriteFileBtn(CString.LoadString("IDS_CONFIRM_OVERWRITE_TARGET"), "",
				GetThumbThread(), GetConnectionAttrs(), GetUISourceAttrID());

		GroupLayout layout = new GroupLayout(m_MainPanel);
		m_MainPanel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
						.addComponent(m_cTargetBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(m_cSourceBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
				.addComponent(m_cDoNotAskAgain)
				.addGroup(layout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(m_cYes)
						.addComponent(m_cResume)
						.addComponent(m_cRename)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));

		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cImage)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, 40, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cSourceBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(m_cTargetBtn, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE))
				.addComponent(m_cDoNotAskAgain)
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cYes)
						.addComponent(m_cResume)
						.addComponent(m_cRename)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));
	}

	@Override
	public void actionPerformed(ActionEvent rEvent)
	{
		// The two extra buttons are matched first; every other source, including Yes, No and
		// Cancel, goes to the base handler.
		if (rEvent.getSource() == m_cResume)
		{
			OnBtn(RESULT_RESUME);
		}
		else if (rEvent.getSource() == m_cRename)
		{
			OnBtn(RESULT_RENAME);
		}
		else
		{
			super.actionPerformed(rEvent);
		}
	}

	@Override
	protected String GetYesBtnText()
	{
		return CString.LoadString("IDS_OVERWRITE", false);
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

	/**
	 * Attribute messages also go to the file panels, for their thumbnails.
	 */
	@Override
	public void OnMessage(CAttrMsg rMsg)
	{
		// Both panels may be null before CreateUI has run, hence the checks.
		super.OnMessage(rMsg);

		if (m_cSourceBtn != null)
		{
			m_cSourceBtn.OnMessage(rMsg);
		}
		if (m_cTargetBtn != null)
		{
			m_cTargetBtn.OnMessage(rMsg);
		}
	}

	@Override
	protected void FetchThumbs()
	{
		// Unlike OnMessage, this and CancelThumbs need CreateUI to have built both panels.
		m_cSourceBtn.FetchThumbs();
		m_cTargetBtn.FetchThumbs();
	}

	@Override
	protected void CancelThumbs()
	{
		m_cSourceBtn.CancelThumbs();
		m_cTargetBtn.CancelThumbs();
	}

	//
	// Getters and setters.
	//

	@Override
	public void SetSourceFile(CFile fSource)
	{
		// The panel is updated only once it exists; before that CreateUI takes the source file
		// from GetSourceFile.
		super.SetSourceFile(fSource);

		if (m_cSourceBtn != null)
		{
			m_cSourceBtn.SetFile(fSource);
		}
	}

	public void SetTargetFile(CFile fTarget)
	{
		// Needs CreateUI to have built the target panel.
		m_cTargetBtn.SetFile(fTarget);
	}

	/**
	 * Rename is offered only when a free name was found.
	 */
	public void SetAbsRenameTo(String sAbsRenameTo)
	{
		// A null name hides the button; otherwise the tooltip shows the full path the file would
		// be renamed to.
		m_cRename.setVisible(sAbsRenameTo != null);
		m_cRename.setToolTipText(sAbsRenameTo);
	}

	public void ShowResumeBtn(boolean bShow)
	{
		m_cResume.setVisible(bShow);
	}
}
