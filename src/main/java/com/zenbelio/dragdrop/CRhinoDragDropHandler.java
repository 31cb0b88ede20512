package com.zenbelio.dragdrop;

import com.zenbelio.attrs.CAttr;
import com.zenbelio.log.CDebugLog;
import com.zenbelio.ui.controls.treetables.CRhinoTreeTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * The TransferHandler a tree table installs (CreateDragDropHandler). Drops of local files and
 * folders (javaFileListFlavor; X11 maps text/uri-list onto it) are handed to the table's model:
 * OnDnDInitDropData decides whether the drop is taken, OnDnDImportDropData imports it.
 */
public class CRhinoDragDropHandler extends TransferHandler
{
	public static boolean DEBUG = CAttr.DEBUG;

	private CRhinoTreeTable m_rTreeTable;

	public CRhinoDragDropHandler(CRhinoTreeTable rTreeTable)
	{
		_CRhinoDragDropHandler(rTreeTable);
	}

	private void _CRhinoDragDropHandler(CRhinoTreeTable rTreeTable)
	{
		m_rTreeTable = rTreeTable;
	}

	/**
	 * Only drops are taken (a paste has no drop location), and only as the model allows.
	 */
	@Override
	public boolean canImport(TransferHandler.TransferSupport rSupport)
	{
		boolean bCanImport = false;

		if (rSupport.isDrop() && rSupport.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			// The files are read at the drop only; while dragging, the type is all the model needs.
			CRhinoDragDropData rData = new CFilesDragDropData(null);
			// The model fills rData here; its answers are applied only when it accepts the drop.
			bCanImport = m_rTreeTable.OnDnDInitDropData(new CDndMsg(rData, rSupport));
			if (bCanImport)
			{
				rSupport.setShowDropLocation(rData.GetShowDropLocation());
				// setDropAction rejects an action the source does not offer, so the model's action
				// is applied only when the source allows it. A cursor state of 0 never matches and
				// keeps the user's action.
				if ((rSupport.getSourceDropActions() & rData.GetCursorState()) != 0)
				{
					rSupport.setDropAction(rData.GetCursorState());
				}
			}
		}

		return bCanImport;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean importData(TransferHandler.TransferSupport rSupport)
	{
		boolean bImported = false;

		// The drop is checked again, so the model is asked once more right before the import.
		if (canImport(rSupport))
		{
			try
			{
				// Unchecked cast: data of javaFileListFlavor is a List of File.
				List<File> vFiles = (List<File>) rSupport.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				bImported = m_rTreeTable.OnDnDImportDropData(new CDndMsg(new CFilesDragDropData(vFiles), rSupport));
			}
			catch (UnsupportedFlavorException | IOException e)
			{
				// A list that cannot be read imports nothing, and false is returned.
				if (DEBUG)
					CDebugLog.ASSERT(CRhinoDragDropHandler.class.getName(), CDebugLog.GetLineNumber(), "The dropped files could not be read: " + e);
			}
		}

		return bImported;
	}
}
