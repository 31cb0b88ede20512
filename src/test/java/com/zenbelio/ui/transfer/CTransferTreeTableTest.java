package com.zenbelio.ui.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.messages.CAddDownloadItemsMsg;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CUIMessage;
import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.ui.CTestApp;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The transfer queue of the running app against the server stand-in: transfers queued through its
 * messages, and the popup's commands acting on the selected rows.
 */
class CTransferTreeTableTest
{
	private static final String SESSION = "queuetest";

	private static File s_fRoot;
	private static File s_fLocal;
	private static CFileServerProcess s_rServer;
	private static CTestApp s_rApp;
	private static CTransferTreeTable s_rTable;

	@BeforeAll
	static void Start() throws Exception
	{
		File fTemp = Files.createTempDirectory("queuetest").toFile();
		s_fRoot = new File(fTemp, "server");
		s_fLocal = new File(fTemp, "local");
		s_fRoot.mkdirs();
		s_fLocal.mkdirs();
		System.setProperty("user.home", fTemp.getAbsolutePath());

		s_rServer = CFileServerProcess.Start(s_fRoot, SESSION);
		s_rApp = CTestApp.Start(s_rServer.GetPort(), SESSION);
		assertNotNull(s_rApp.WaitForMsg(5000, 20000));	//	connection info handed on
		// The table is the view of the scroll pane that is the content pane's first component.
		s_rTable = (CTransferTreeTable) ((JScrollPane) ((JFrame) s_rApp.GetMainWnd()).getContentPane().getComponent(0)).getViewport().getView();
	}

	@AfterEach
	void RemoveAll() throws Exception
	{
		// With no row selected, action 3515 is run, and the wait lasts until the table has no
		// rows.
		Command(-1, 3515);	//	remove all
		WaitFor(() -> Rows(false).isEmpty());
	}

	@AfterAll
	static void Stop()
	{
		s_rServer.Stop();
	}

	@Test
	void UploadAndDownloadRunToDoneUnderTheirGroups() throws Exception
	{
		File fDir = new File(s_fLocal, "dir");
		fDir.mkdirs();
		Files.writeString(new File(s_fLocal, "a.txt").toPath(), "upload a");
		Files.writeString(new File(fDir, "b.txt").toPath(), "upload b");
		Files.writeString(new File(s_fRoot, "r.txt").toPath(), "download r");
		File fTarget = new File(s_fLocal, "target");
		fTarget.mkdirs();

		// One worker runs every item in turn:  each one it finishes hands it the next
		SwingUtilities.invokeAndWait(() -> s_rTable.SetNumOfWorkers(1));
		// Each path is URL-encoded and followed by a flag, 0 for a.txt and 1 for dir, and "/" is
		// the server folder the items go to.
		s_rApp.NewMessage(new CAddUploadItemsMsg(Token(s_fLocal + "/a.txt") + ",0," + Token(fDir.getPath()) + ",1", "/"));
		s_rApp.NewMessage(new CAddDownloadItemsMsg(Token("/r.txt") + ",0", fTarget.getAbsolutePath()));

		// Each message gives a group row "G" followed by its items, and dir's file b.txt follows
		// dir.
		String sDone = "G:DONE_GREEN,a.txt:DONE_GREEN,dir:DONE_GREEN,b.txt:DONE_GREEN,G:DONE_GREEN,r.txt:DONE_GREEN";
		WaitFor(() -> sDone.equals(Rows(true)));
		assertEquals("upload a", Files.readString(new File(s_fRoot, "a.txt").toPath()));
		assertEquals("upload b", Files.readString(new File(s_fRoot, "dir/b.txt").toPath()));
		assertEquals("download r", Files.readString(new File(fTarget, "r.txt").toPath()));
	}

	@Test
	void PauseResumeAndRemoveAllCompletedActOnTheRightRows() throws Exception
	{
		// One worker: the big file holds it while the small one waits, and is paused, in its row
		byte[] aBig = new byte[8 << 20];
		// A fixed seed gives the same 8 MiB (8388608 bytes) each run.
		new Random(7).nextBytes(aBig);
		File fBig = new File(s_fLocal, "big.bin");
		Files.write(fBig.toPath(), aBig);
		File fSmall = new File(s_fLocal, "z.txt");
		Files.writeString(fSmall.toPath(), "small");
		// Queuing and pausing in one event-thread task lets the pause reach z.txt, row 2 after the
		// group and big.bin, before the one worker gets to it.
		SwingUtilities.invokeAndWait(() ->
		{
			s_rTable.SetNumOfWorkers(1);
			s_rTable.OnMessage(new CAddUploadItemsMsg(Token(fBig.getPath()) + ",0," + Token(fSmall.getPath()) + ",0", "/"));
			Command(2, 3502);	//	pause
		});
		// The group shows DONE_YELLOW while one of its items is paused.
		WaitFor(() -> "G:DONE_YELLOW,big.bin:DONE_GREEN,z.txt:PAUSED".equals(Rows(true)));
		assertFalse(new File(s_fRoot, "z.txt").exists());

		// Removing completed items keeps the paused z.txt and its group.
		Command(-1, 3509);	//	remove all completed
		WaitFor(() -> "G,z.txt".equals(Rows(false)));

		// z.txt is now row 1, under its group.
		Command(1, 3503);	//	resume
		WaitFor(() -> "G:DONE_GREEN,z.txt:DONE_GREEN".equals(Rows(true)));
		assertEquals("small", Files.readString(new File(s_fRoot, "z.txt").toPath()));
		assertTrue(Arrays.equals(aBig, Files.readAllBytes(new File(s_fRoot, "big.bin").toPath())));
	}

	@Test
	void OpeningADownloadThatIsGoneReportsItsPath() throws Exception
	{
		Files.writeString(new File(s_fRoot, "o.txt").toPath(), "open me");
		File fTarget = new File(s_fLocal, "open");
		fTarget.mkdirs();
		// The file is downloaded first so the open command has a finished row to act on.
		s_rApp.NewMessage(new CAddDownloadItemsMsg(Token("/o.txt") + ",0", fTarget.getAbsolutePath()));
		WaitFor(() -> "G:DONE_GREEN,o.txt:DONE_GREEN".equals(Rows(true)));
		File fOpened = new File(fTarget, "o.txt");
		assertTrue(fOpened.delete());

		// Row 1 is o.txt, whose local copy was just deleted.
		Command(1, 3519);	//	open
		// The error message names the missing file's absolute path as its source.
		CUIMessage rError = (CUIMessage) s_rApp.WaitForMsg(3525, 10000);	//	file open error
		assertNotNull(rError);
		assertEquals(fOpened.getAbsolutePath(), rError.GetSource());

		// The error dialog is closed so later waits for a JDialog do not find it.
		JDialog dlg = CTestApp.WaitForWindow(JDialog.class, 10000);
		assertNotNull(dlg);
		SwingUtilities.invokeAndWait(() -> dlg.dispose());
	}

	//	Selects the row (none for -1) and runs the popup's action, as its menu item does
	private static void Command(int nRow, int nActionID)
	{
		Runnable rRun = () ->
		{
			if (nRow < 0)
				s_rTable.clearSelection();
			else
				s_rTable.setRowSelectionInterval(nRow, nRow);
			s_rApp.GetAction(nActionID).actionPerformed(new ActionEvent(s_rTable, ActionEvent.ACTION_PERFORMED, ""));
		};

		// On the event thread the action runs at once; elsewhere it is only queued, and callers
		// observe its effect by polling Rows.
		if (SwingUtilities.isEventDispatchThread())
			rRun.run();
		else
			SwingUtilities.invokeLater(rRun);
	}

	//	Each row as "G" for a group or the source name, with its status when bStatus
	private static String Rows(boolean bStatus) throws Exception
	{
		StringBuilder sbRows = new StringBuilder();
		// The rows are read on the event thread; a finished download reads, for example,
		// "G:DONE_GREEN,o.txt:DONE_GREEN".
		SwingUtilities.invokeAndWait(() ->
		{
			for (int nRow = 0; nRow < s_rTable.getRowCount(); nRow++)
			{
				CTransferNode rNode = s_rTable.GetModel().GetTreeNode(nRow);
				sbRows.append(nRow > 0 ? "," : "").append(rNode.IsParentGroup() ? "G" : rNode.GetSource().GetName());
				if (bStatus)
					sbRows.append(':').append(rNode.GetThreadStatus());
			}
		});
		return sbRows.toString();
	}

	private static String Token(String sPath)
	{
		// "/" becomes %2F and a space becomes "+", as in the item lists the messages take.
		return URLEncoder.encode(sPath, StandardCharsets.UTF_8);
	}

	private static void WaitFor(Callable<Boolean> rCondition) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 30000;
		while (!rCondition.call())
		{
			// When the 30 s limit passes, the failure message shows the rows as they stand.
			assertTrue(System.currentTimeMillis() < lEnd, "Timed out; rows: " + Rows(true));
			Thread.sleep(100);
		}
	}
}
