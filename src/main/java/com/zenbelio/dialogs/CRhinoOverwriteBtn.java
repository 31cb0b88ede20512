package com.zenbelio.dialogs;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.attrs.CAttrs;
import com.zenbelio.messages.CAttrMsg;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * A panel that shows one choice of a confirmation: an arrow, a title, a description
 * and the details of a file (name, folder, size, modified time).  The parts are created
 * here and laid out by the derived class.
 */
public class CRhinoOverwriteBtn extends JPanel
{
	/**
	 * Sets the debug mode for all instances.
	 */
	public static boolean DEBUG = CAttrs.DEBUG;

	//
	// Data members.
	//

	/**
	 * Gives this panel an ID that thumbnail replies are addressed to.
	 */
	private CAttr m_rAttr;

	private JLabel m_cArrow;
	private JLabel m_cTitle;
	private JLabel m_cDesc;
	private JTextPane m_cFmt;
	private JScrollPane m_cFmtScrollPane;

	private String m_sFileName;
	private String m_sFileNameEx;
	private String m_sSize;
	private String m_sModifiedTimestamp;
	/**
	 * The flags start false, so only the file name shows until they are turned on.
	 */
	private boolean m_bShowFileNameEx;
	private boolean m_bShowSize;
	private boolean m_bShowModifiedTimestamp;

	//
	// Constructors.
	//

	public CRhinoOverwriteBtn()
	{
		_CRhinoOverwriteBtn(null, null);
	}

	public CRhinoOverwriteBtn(
		String sTitle,
		String sDesc)
	{
		_CRhinoOverwriteBtn(sTitle, sDesc);
	}

	private void _CRhinoOverwriteBtn(
		String sTitle,
		String sDesc)
	{
		m_rAttr = new CAttr();

		m_cArrow = new JLabel();
		m_cTitle = new JLabel(sTitle);
		m_cTitle.setFont(m_cTitle.getFont().deriveFont(Font.BOLD));
		m_cDesc = new JLabel(sDesc);

		m_cFmt = new JTextPane();
		m_cFmt.setEditable(false);
		m_cFmt.setOpaque(false);
		m_cFmtScrollPane = new JScrollPane(m_cFmt);
		m_cFmtScrollPane.setBorder(BorderFactory.createEmptyBorder());
		m_cFmtScrollPane.setOpaque(false);
		m_cFmtScrollPane.getViewport().setOpaque(false);
	}

	/**
	 * Derived classes handle the messages of their parts (thumbnails).
	 */
	public void OnMessage(CAttrMsg rMsg)
	{
	}

	/**
	 * Whether a frame is painted around the panel.
	 */
	protected boolean GetPaintEffects()
	{
		return true;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (GetPaintEffects())
		{
			g.setColor(UIManager.getColor("Button.shadow"));
			// Width and height less one keep the right and bottom edges inside the panel; 8 is the
			// corner arc.
			g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);
		}
	}

	/**
	 * Writes the visible file details, one a line.
	 */
	private void UpdateFmtText()
	{
		StringBuilder sbText = new StringBuilder();
		// The file name needs no flag and shows whenever it is set. Each of the other details
		// needs both its text and its flag. Every setter rebuilds the whole text.
		AppendLine(sbText, m_sFileName, true);
		AppendLine(sbText, m_sFileNameEx, m_bShowFileNameEx);
		AppendLine(sbText, m_sSize, m_bShowSize);
		AppendLine(sbText, m_sModifiedTimestamp, m_bShowModifiedTimestamp);
		m_cFmt.setText(sbText.toString());
	}

	private static void AppendLine(StringBuilder sbText, String sLine, boolean bShow)
	{
		// A null or hidden line leaves no empty line. The newline goes only between lines, so
		// there is no leading or trailing break. Example: name and size shown with the folder
		// hidden gives two lines.
		if (bShow && (sLine != null))
		{
			if (sbText.length() > 0)
			{
				sbText.append('\n');
			}
			sbText.append(sLine);
		}
	}

	//
	// Getters and setters.
	//

	public long GetAttrID()
	{
		return m_rAttr.GetUniqueID();
	}

	public JLabel GetArrowLabel()
	{
		return m_cArrow;
	}

	public JLabel GetTitleLabel()
	{
		return m_cTitle;
	}

	public JLabel GetDescLabel()
	{
		return m_cDesc;
	}

	public JScrollPane GetFmtScrollPane()
	{
		return m_cFmtScrollPane;
	}

	public void SetFileNameText(String sFileName)
	{
		m_sFileName = sFileName;
		UpdateFmtText();
	}

	public void SetFileNameExText(String sFileNameEx)
	{
		m_sFileNameEx = sFileNameEx;
		UpdateFmtText();
	}

	public void SetSizeText(String sSize)
	{
		m_sSize = sSize;
		UpdateFmtText();
	}

	public void SetModifiedTimestampText(String sModifiedTimestamp)
	{
		m_sModifiedTimestamp = sModifiedTimestamp;
		UpdateFmtText();
	}

	public void SetVisible_FileNameEx(boolean bShow)
	{
		m_bShowFileNameEx = bShow;
		UpdateFmtText();
	}

	public void SetVisible_Size(boolean bShow)
	{
		m_bShowSize = bShow;
		UpdateFmtText();
	}

	public void SetVisible_ModifiedTimestamp(boolean bShow)
	{
		m_bShowModifiedTimestamp = bShow;
		UpdateFmtText();
	}
}
