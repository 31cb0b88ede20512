/*
 * Drives a real transfer table through its own DropTarget with a hand-made file-list drop and
 * checks the three outcomes: refused, accepted but with no folder, and uploaded. A child file
 * server serves a temp root. The page's folder reaches the app only through
 * CFetchCurWorkingDirMsg, answered by CPageApp. Each drop runs dragEnter then drop on the Swing
 * thread. Success needs the drop accepted as a copy, the CAddUploadItemsMsg naming the folder, and
 * both files appearing under the server root.
 */
package com.zenbelio.dragdrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CAttrMsg;
import com.zenbelio.messages.CFetchCurWorkingDirMsg;
import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.ui.CTestApp;
import com.zenbelio.ui.transfer.CTransferTreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Local files dropped on the transfer queue, through the table's own DropTarget as a file manager's
 * drop (a move offered, javaFileListFlavor) reaches it.
 */
class CTransfersDragDropHandlerTest
{
	@TempDir
	Path m_pTemp;

	/** The app with the page's part:  it tells the folder the page shows, once the page has one. */
	static class CPageApp extends CTestApp
	{
		/**
		 * Stays null until the test sets it, so a fetch made before then is answered with no
		 * folder.
		 */
		private String m_sCurWorkingDir;

		CPageApp(String... asArguments)
		{
			super(asArguments);
		}

		void Open() throws Exception
		{
			// Builds the main window on the Swing thread and waits, so the table exists when Open
			// returns.
			SwingUtilities.invokeAndWait(() -> InitMainWnd());
		}

		@Override
		public void OnMessage(CAttrMsg rMsg)
		{
			// The folder is filled in before the base class handles the message, so whatever it
			// passes the message on to already sees the value.
			if (rMsg instanceof CFetchCurWorkingDirMsg)
			{
				((CFetchCurWorkingDirMsg) rMsg).SetCurWorkingDir(m_sCurWorkingDir);
			}
			super.OnMessage(rMsg);
		}
	}

	@Test
	void DroppedFilesAreUploadedIntoTheCurrentFolderOnlyWhileDropsAreAllowed() throws Exception
	{
		// Points user.home into the temp folder, so anything the app keeps under the home folder
		// stays inside this test's files.
		System.setProperty("user.home", m_pTemp.resolve("home").toString());
		File fRoot = m_pTemp.resolve("root").toFile();
		new File(fRoot, "docs").mkdirs();
		File fLocal = m_pTemp.resolve("local").toFile();
		new File(fLocal, "dir").mkdirs();
		File fFile = new File(fLocal, "a+b, 50%.txt");	//	survives the URL-encoded item list only when encoded
		Files.writeString(fFile.toPath(), "hello");
		Files.writeString(new File(fLocal, "dir/inner.txt").toPath(), "inner");
		// A plain file and a folder together, so the upload must also walk into the folder
		// (checked later as docs/dir/inner.txt).
		List<File> vFiles = List.of(fFile, new File(fLocal, "dir"));

		CFileServerProcess rServer = CFileServerProcess.Start(fRoot, "S1");
		try
		{
			int nPort = rServer.GetPort();
			CPageApp rApp = new CPageApp("-hh,127.0.0.1", "-sp," + nPort, "-hp," + nPort, "-is,0", "-esi,S1");
			rApp.Open();
			// The app must report a first message before the table is searched and drops begin.
			assertNotNull(rApp.WaitForMsg(5000, 20000));
			CTransferTreeTable rTable = FindTable(rApp.GetMainWnd());

			// Drops are not allowed yet:  refused, nothing queued
			assertFalse(Drop(rTable, vFiles));
			// The refused drop must also queue nothing: the wait that later yields the upload
			// message comes back empty.
			assertNull(rApp.WaitForMsg(5003, 500));

			// Allowed, but the page has told no folder:  nothing queued
			SwingUtilities.invokeAndWait(() -> rTable.SetAllowDropData(true));
			// The drop is allowed now, but with no folder from the page it is still not accepted
			// as a completed copy.
			assertFalse(Drop(rTable, vFiles));
			assertNull(rApp.WaitForMsg(5003, 500));

			// Allowed, with the page's folder:  uploaded into it
			rApp.m_sCurWorkingDir = "/docs";
			// The same files, now that the fetch gets "/docs", must be accepted as a copy.
			assertTrue(Drop(rTable, vFiles));
			CAddUploadItemsMsg rMsg = (CAddUploadItemsMsg) rApp.WaitForMsg(5003, 5000);
			assertNotNull(rMsg);
			assertEquals("/docs", rMsg.GetAbsTargetPath());
			File fUploaded = new File(fRoot, "docs/a+b, 50%.txt");
			File fInner = new File(fRoot, "docs/dir/inner.txt");
			// The message only shows the items were queued, so the test polls for the files, up to
			// 400 tries of 50 ms each, 20 seconds in all.
			for (int nTry = 0; (nTry < 400) && !(fUploaded.isFile() && fInner.isFile()); nTry++)
			{
				Thread.sleep(50);
			}
			assertEquals("hello", Files.readString(fUploaded.toPath()), rServer.GetLog());
			assertEquals("inner", Files.readString(fInner.toPath()));
		}
		finally
		{
			// Stopped in finally, so a failing assertion does not leave the child process running.
			rServer.Stop();
		}
	}

	/**
	 * Depth-first search of the component tree; returns the first table found, or null when there
	 * is none.
	 */
	private static CTransferTreeTable FindTable(Component rComp)
	{
		if (rComp instanceof CTransferTreeTable)
		{
			return (CTransferTreeTable) rComp;
		}

		if (rComp instanceof Container)
		{
			for (Component rChild : ((Container) rComp).getComponents())
			{
				CTransferTreeTable rTable = FindTable(rChild);
				if (rTable != null)
				{
					return rTable;
				}
			}
		}

		return null;
	}

	/**
	 * Drags the files over the table and drops them, as the native drag-and-drop does; true when
	 * the drop was accepted as a copy and completed.
	 */
	private static boolean Drop(CTransferTreeTable rTable, List<File> vFiles) throws Exception
	{
		// Offers only javaFileListFlavor and returns the same list whatever flavor is asked for.
		Transferable rTransferable = new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor rFlavor) { return DataFlavor.javaFileListFlavor.equals(rFlavor); }
			public Object getTransferData(DataFlavor rFlavor) { return vFiles; }
		};
		// An array because the lambda and the anonymous events can't assign a captured local;
		// index 0 is set by acceptDrop, index 1 by dropComplete.
		boolean[] abResult = new boolean[2];	//	accepted as copy, completed

		// Both events run on the Swing thread, and invokeAndWait returns only after they finish,
		// so abResult is final when read.
		SwingUtilities.invokeAndWait(() ->
		{
			DropTarget rTarget = rTable.getDropTarget();
			// A point near the table's top-left corner, the same for both events.
			Point ptDrop = new Point(10, 10);
			// Offers ACTION_MOVE with both copy and move allowed, as a file manager does;
			// acceptDrag and rejectDrag are emptied because the drag's outcome is not checked.
			rTarget.dragEnter(new DropTargetDragEvent(rTarget.getDropTargetContext(), ptDrop, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)
			{
				public DataFlavor[] getCurrentDataFlavors() { return rTransferable.getTransferDataFlavors(); }
				public boolean isDataFlavorSupported(DataFlavor rFlavor) { return rTransferable.isDataFlavorSupported(rFlavor); }
				public Transferable getTransferable() { return rTransferable; }
				public void acceptDrag(int nAction) { }
				public void rejectDrag() { }
			});
			rTarget.drop(new DropTargetDropEvent(rTarget.getDropTargetContext(), ptDrop, DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE)
			{
				public DataFlavor[] getCurrentDataFlavors() { return rTransferable.getTransferDataFlavors(); }
				public boolean isDataFlavorSupported(DataFlavor rFlavor) { return rTransferable.isDataFlavorSupported(rFlavor); }
				public Transferable getTransferable() { return rTransferable; }
				// Only an accept as ACTION_COPY counts: accepting the offered move leaves the flag
				// false.
				public void acceptDrop(int nAction) { abResult[0] = (nAction == DnDConstants.ACTION_COPY); }
				public void rejectDrop() { }
				public void dropComplete(boolean bSuccess) { abResult[1] = bSuccess; }
			});
		});

		// Both are needed: a copy accepted but completed as failed still returns false.
		return abResult[0] && abResult[1];
	}
}
