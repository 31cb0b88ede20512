package com.zenbelio.fvjv.gui.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.ImageIcon;

//###########################################################################
/**
 * A message box dialog with a message, an image and buttons.
 */
public class CMsgBox extends CDialog
{
//---- Attributes
	private	  int			m_nDlgType           = -1;
	/**
	 * -1 marks the type as not yet set until InitVars runs.
	 */
	private	  int			m_nImageType         = -1;
	private	  int			m_nDefBtnOption;
	private	  ImageIcon		m_icoMainImage;
	private	  String		m_sMainMsg;
	private	  String		m_sBtnMsg;
	private	  float			m_fBtnAlignment;

//---- Constructor
public CMsgBox(Frame wndOwner, boolean bIsModal, long lDlgID, int nDlgType, int nImageType)
{
	// The base constructor may build the main panel before InitVars runs; the values are applied
	// in OnCreate.
	super(wndOwner, bIsModal, lDlgID);
	InitVars(nDlgType, nImageType);
}
//=====================================
public CMsgBox(Dialog wndOwner, boolean bIsModal, long lDlgID, int nDlgType, int nImageType)
{
	super(wndOwner, bIsModal, lDlgID);
	InitVars(nDlgType, nImageType);
}
//===========================================================================
// Do minimal initialization
private void InitVars(int nDlgType, int nImageType)
{
	m_nDlgType = nDlgType;
	m_nImageType = nImageType;
	m_nDefBtnOption = 0;
	m_sMainMsg = "";
	m_icoMainImage = null;
	m_sBtnMsg = "";
	m_fBtnAlignment = 0.5F;
}
//===========================================================================
// Creates the appropriate main panel
protected CDialogMainPanel CreateMainPanel()
{ return new CMsgBoxMainPanel(); }
//===========================================================================
// In many cases the main page needs to be gotten
public CMsgBoxMainPanel GetMainPanel()
{
	CMsgBoxMainPanel rRet = null;

	CDialogMainPanel rMainPanel = super.GetMainPanel();
	// This returns null when there is no panel yet or when it is not a CMsgBoxMainPanel.
	if ((rMainPanel != null) && (rMainPanel instanceof CMsgBoxMainPanel))
		rRet = (CMsgBoxMainPanel) rMainPanel;

	return rRet;
}
//===========================================================================
// Create initial size of the dialog
protected Dimension CreateInitialSize()
{ return new Dimension(300, 200); }
//===========================================================================
// Add any additional updatable components
protected void OnCreate()
{
	// The values stored by the setters before the panel existed are pushed into it here, before
	// the base OnCreate runs.
	if (GetMainPanel() != null)
	{
		GetMainPanel().SetDlgType(m_nDlgType);
		GetMainPanel().SetImageType(m_nImageType);
		SetMainMsg(m_sMainMsg);
		SetMainImage(m_icoMainImage);
                SetBtnMsg(m_sBtnMsg);
		SetBtnAlignment(m_fBtnAlignment);
		SetDefaultBtn(m_nDefBtnOption);
	}
	super.OnCreate();
}
//===========================================================================
// Sets the main message for this dialog..
public void SetMainMsg(String sMsg)
{
	// Each setter keeps its value even without a panel, so OnCreate can apply it later.
	m_sMainMsg = sMsg;
	if (GetMainPanel() != null)
		GetMainPanel().SetMainMsg(sMsg);
}
//===========================================================================
// Sets the image for this dialog..
public void SetMainImage(ImageIcon rIcon)
{
	m_icoMainImage = rIcon;
	if (GetMainPanel() != null)
		GetMainPanel().SetMainImage(rIcon);
}
//===========================================================================
// Sets the button message for this dialog..
public void SetBtnMsg(String sMsg)
{
	m_sBtnMsg = sMsg;
	if (GetMainPanel() != null)
		GetMainPanel().SetBtnMsg(sMsg);
}
//===========================================================================
// Sets the button alignment for this dialog..
public void SetBtnAlignment(float fAlignment)
{
	m_fBtnAlignment = fAlignment;
	if (GetMainPanel() != null)
		GetMainPanel().SetBtnAlignment(fAlignment);
}
//===========================================================================
// Sets the default button
public void SetDefaultBtn(int nBtnOption)
{
	m_nDefBtnOption = nBtnOption;
	if (GetMainPanel() != null)
		GetMainPanel().SetDefaultBtn(nBtnOption);
}
//===========================================================================
}
//###########################################################################
