package com.zenbelio.messages;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Asks, synchronously, which modality a dialog of the source gets; document-modal unless a handler
 * sets another.
 */
public class CDialogModalityMsg extends CUIMessage
{
	private Dialog.ModalityType m_nModalityType;

	public CDialogModalityMsg(Component rSource)
	{
		super(5010, rSource);	//	fetch dialog modality
		_CDialogModalityMsg();
	}
	private void _CDialogModalityMsg()
	{
		// Document-modal blocks only the windows of the same top-level document. Other windows
		// stay usable unless a handler sets a wider modality.
		m_nModalityType = Dialog.ModalityType.DOCUMENT_MODAL;
	}

	public Dialog.ModalityType GetModalityType()
	{
		return m_nModalityType;
	}

	public void SetModalityType(Dialog.ModalityType nModalityType)
	{
		m_nModalityType = nModalityType;
	}
}
