package com.zenbelio.dragdrop;

import com.zenbelio.ui.transfer.CTransferTreeTable;

/**
 * The drop handler of the transfer queue: files dropped on it are uploaded by its model.
 */
public class CTransfersDragDropHandler extends CRhinoDragDropHandler
{
	public CTransfersDragDropHandler(CTransferTreeTable rTreeTable)
	{
		// Adds no behaviour; it only narrows the table to a CTransferTreeTable.
		super(rTreeTable);
	}
}
