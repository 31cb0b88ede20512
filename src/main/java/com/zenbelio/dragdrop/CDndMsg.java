package com.zenbelio.dragdrop;

import javax.swing.TransferHandler;

/**
 * What a drag-drop handler hands to the tree table model's DnD hooks: the drag data and the
 * Swing transfer support it came with.
 */
public class CDndMsg
{
	private CRhinoDragDropData m_rDragDropData;
	private TransferHandler.TransferSupport m_rTransferSupport;

	/**
	 * Both arguments are stored as given; the handler passes the same TransferSupport that
	 * canImport or importData received.
	 */
	public CDndMsg(CRhinoDragDropData rDragDropData, TransferHandler.TransferSupport rTransferSupport)
	{
		_CDndMsg(rDragDropData, rTransferSupport);
	}

	private void _CDndMsg(CRhinoDragDropData rDragDropData, TransferHandler.TransferSupport rTransferSupport)
	{
		m_rDragDropData = rDragDropData;
		m_rTransferSupport = rTransferSupport;
	}

	public CRhinoDragDropData GetDragDropData() { return m_rDragDropData; }
	public TransferHandler.TransferSupport GetTransferSupport() { return m_rTransferSupport; }
}
