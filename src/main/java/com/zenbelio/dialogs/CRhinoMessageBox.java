package com.zenbelio.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

/**
 * A modal message box: an image, a message and up to three buttons.  The dialog type
 * and message type follow the JOptionPane option and message types.
 */
public class CRhinoMessageBox extends CRhinoDialog
{
	//
	// Data members.
	//

	protected JPanel m_MainPanel;
	protected JLabel m_cImage;
	protected JTextPane m_cMessage;
	protected JScrollPane m_cScrollPaneMessage;
	protected JButton m_cYes;
	protected JButton m_cNo;
	protected JButton m_cCancel;

	/**
	 * The JOptionPane option type (DEFAULT_OPTION, YES_NO_OPTION, ...).
	 */
	private int m_nDlgType;

	/**
	 * The JOptionPane message type (ERROR_MESSAGE, ..., PLAIN_MESSAGE).
	 */
	private int m_nMsgType;

	/**
	 * The button the user chose, as a JOptionPane result.
	 */
	private int m_nResult;

	//
	// Constructors.
	//

	public CRhinoMessageBox(
		Window wndOwner)
	{
		// Document modal: blocks input to the windows of the owner's document, not to other
		// top-level windows.
		super(wndOwner, "", Dialog.ModalityType.DOCUMENT_MODAL);

		_CRhinoMessageBox();
	}

	public CRhinoMessageBox(
		Window wndOwner,
		String sTitle,
		ArrayList<Image> aWindowImages,
		int nDlgType,
		int nMsgType,
		String sMsg)
	{
		super(wndOwner, sTitle, Dialog.ModalityType.DOCUMENT_MODAL);

		_CRhinoMessageBox();

		Init(wndOwner, sTitle, aWindowImages, nDlgType, nMsgType, sMsg);
	}

	private void _CRhinoMessageBox()
	{
		// Stays CLOSED_OPTION (-1) until a button is pressed, so a box closed any other way
		// reports no choice.
		m_nResult = JOptionPane.CLOSED_OPTION;

		//
		// The close button is the dialog's own choice.
		//
		addWindowListener(
			new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent rEvent)
				{
					OnCloseBtn();
				}
			});
	}

	/**
	 * Builds the UI (CreateUI), then sets the texts, the buttons for the dialog type
	 * and the image for the message type.
	 */
	public void Init(
		Window rCenterTo,
		String sTitle,
		ArrayList<Image> aWindowImages,
		int nDlgType,
		int nMsgType,
		String sMsg)
	{
		m_nDlgType = nDlgType;
		m_nMsgType = nMsgType;

		setTitle(sTitle);
		if ((aWindowImages != null) && !aWindowImages.isEmpty())
		{
			setIconImages(aWindowImages);
		}

		// CreateUI must run before the message and button texts are set, since it creates those
		// components.
		CreateUI();

		SetMessage(sMsg);

		SetBtnTxt(m_cYes, GetYesBtnText());
		SetBtnTxt(m_cNo, GetNoBtnText());
		SetBtnTxt(m_cCancel, GetCancelBtnText());

		OnUpdateDlgType();

		// Enter presses the default button, which is Yes unless a derived class returns another.
		getRootPane().setDefaultButton(GetDefaultBtn());

		// Packed last, so the size fits the final texts and the visible buttons.
		pack();
		setLocationRelativeTo(rCenterTo);
	}

	/**
	 * Creates the components and a plain layout: image and message on top, the buttons
	 * below.  Derived classes may lay out m_MainPanel again after calling this.
	 */
	protected void CreateUI()
	{
		m_MainPanel = new JPanel();
		getContentPane().add(m_MainPanel, BorderLayout.CENTER);

		m_cImage = new JLabel();
		m_cImage.setVerticalAlignment(JLabel.TOP);
		String sIconKey = GetIconKey(m_nMsgType);
		if (sIconKey != null)
		{
			// PLAIN_MESSAGE and unknown types have no key, so no icon is shown.
			m_cImage.setIcon(UIManager.getIcon(sIconKey));
		}

		m_cMessage = new JTextPane();
		m_cMessage.setEditable(false);
		m_cMessage.setOpaque(false);
		m_cScrollPaneMessage = new JScrollPane(m_cMessage);
		m_cScrollPaneMessage.setOpaque(false);
		m_cScrollPaneMessage.getViewport().setOpaque(false);

		m_cYes = new JButton();
		m_cNo = new JButton();
		m_cCancel = new JButton();
		m_cYes.addActionListener(this);
		m_cNo.addActionListener(this);
		m_cCancel.addActionListener(this);

		AddKeyListener(m_cMessage);
		AddKeyListener(m_cYes);
		AddKeyListener(m_cNo);
		AddKeyListener(m_cCancel);

		GroupLayout layout = new GroupLayout(m_MainPanel);
		m_MainPanel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// The message prefers 300 pixels wide and 80 high and grows with the dialog, while the
		// image keeps its preferred size. The leading gap pushes the buttons to the right edge.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addComponent(m_cImage, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
						.addComponent(m_cYes)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));

		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cImage)
						.addComponent(m_cScrollPaneMessage, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE))
				.addGroup(layout.createParallelGroup()
						.addComponent(m_cYes)
						.addComponent(m_cNo)
						.addComponent(m_cCancel)));
	}

	/**
	 * Shows the buttons the dialog type asks for.
	 */
	protected void OnUpdateDlgType()
	{
		int nDlgType = GetDialogType();

		// DEFAULT_OPTION shows only the first button, labelled OK; OK_CANCEL_OPTION shows it with
		// Cancel.
		m_cNo.setVisible(
			(nDlgType == JOptionPane.YES_NO_OPTION) ||
			(nDlgType == JOptionPane.YES_NO_CANCEL_OPTION));
		m_cCancel.setVisible(
			(nDlgType == JOptionPane.YES_NO_CANCEL_OPTION) ||
			(nDlgType == JOptionPane.OK_CANCEL_OPTION));
	}

	/**
	 * Yes, No and Cancel give results 0, 1 and 2, as in JOptionPane.
	 */
	@Override
	public void actionPerformed(ActionEvent rEvent)
	{
		// Events from any other source are ignored.
		Object rSource = rEvent.getSource();
		if (rSource == m_cYes)
		{
			OnBtn(JOptionPane.YES_OPTION);
		}
		else if (rSource == m_cNo)
		{
			OnBtn(JOptionPane.NO_OPTION);
		}
		else if (rSource == m_cCancel)
		{
			OnBtn(JOptionPane.CANCEL_OPTION);
		}
	}

	/**
	 * Stores the result and closes the dialog.
	 */
	protected void OnBtn(int nResult)
	{
		SetResult(nResult);
		// The result is stored first, so GetResult already holds it when OnClose runs.
		OnClose(nResult);
	}

	/**
	 * The title bar's close button.
	 */
	protected void OnCloseBtn()
	{
		OnBtn(JOptionPane.CLOSED_OPTION);
	}

	/**
	 * The initial size is the preferred size, which derived classes may set.
	 */
	@Override
	public Dimension GetInitialSize()
	{
		return getPreferredSize();
	}

	//
	// Getters and setters.
	//

	public void SetMessage(String sMsg)
	{
		// Does nothing until CreateUI has created the pane.
		if (m_cMessage != null)
		{
			m_cMessage.setText(sMsg);
			// Moves the caret to the start, so a long message is shown from its top line.
			m_cMessage.setCaretPosition(0);
		}
	}

	public int GetDialogType()
	{
		return m_nDlgType;
	}

	public int GetResult()
	{
		return m_nResult;
	}

	protected void SetResult(int nResult)
	{
		m_nResult = nResult;
	}

	protected JButton GetDefaultBtn()
	{
		return m_cYes;
	}

	protected String GetYesBtnText()
	{
		String sKey = "OptionPane.yesButtonText";
		// DEFAULT_OPTION and OK_CANCEL_OPTION label the first button OK; the other types label it
		// Yes.
		if ((m_nDlgType == JOptionPane.DEFAULT_OPTION) || (m_nDlgType == JOptionPane.OK_CANCEL_OPTION))
		{
			sKey = "OptionPane.okButtonText";
		}
		return UIManager.getString(sKey);
	}

	protected String GetNoBtnText()
	{
		return UIManager.getString("OptionPane.noButtonText");
	}

	protected String GetCancelBtnText()
	{
		return UIManager.getString("OptionPane.cancelButtonText");
	}

	//
	// Helper methods.
	//

	/**
	 * Lets the component pass the escape key to this dialog.
	 */
	protected void AddKeyListener(Component rComp)
	{
		if (rComp != null)
		{
			rComp.addKeyListener(this);
		}
	}

	private static String GetIconKey(int nMsgType)
	{
		String sKey = null;
		switch (nMsgType)
		{
			case JOptionPane.ERROR_MESSAGE:			sKey = "OptionPane.errorIcon"; break;
			case JOptionPane.INFORMATION_MESSAGE:	sKey = "OptionPane.informationIcon"; break;
			case JOptionPane.WARNING_MESSAGE:		sKey = "OptionPane.warningIcon"; break;
			case JOptionPane.QUESTION_MESSAGE:		sKey = "OptionPane.questionIcon"; break;
			default: break;
		}
		return sKey;
	}
}
