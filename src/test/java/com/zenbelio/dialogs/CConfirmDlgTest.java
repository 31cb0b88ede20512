/*
 * Runs the app end to end against a file server process on a temporary folder and checks that each
 * confirmation dialog's answer gives the expected files and node states. A window listener
 * installed once clicks whatever button s_rAnswer picks for a newly opened window and counts it in
 * s_nDlgsSeen. Each test sets the answer and resets the count, posts upload, download or delete
 * messages, then polls until the server files or the node's status match. The server, app and
 * table are shared by all tests, and any dialog left open is cancelled after each one.
 */
package com.zenbelio.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.zenbelio.ui.CTestApp.WaitFor;

import com.zenbelio.messages.CAddDeleteItemsMsg;
import com.zenbelio.messages.CAddDownloadItemsMsg;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.messages.CWorkerThreadMsg;
import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.ui.CTestApp;
import com.zenbelio.ui.CTransferApp;
import com.zenbelio.ui.transfer.CTransferNode;
import com.zenbelio.ui.transfer.CTransferTreeTable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each confirmation is answered through its own button (doClick), and the answer must
 * give the result the transfer code gives it, on the server stand-in's files.
 */
class CConfirmDlgTest
{
	/**
	 * The same session name is given to the server and to the app.
	 */
	private static final String SESSION = "dlgtest";

	/**
	 * The server's files; Read resolves names against this folder.
	 */
	private static File s_fRoot;
	/**
	 * Local source files for uploads and target folders for downloads.
	 */
	private static File s_fLocal;
	private static CFileServerProcess s_rServer;
	/**
	 * Found in the main window; WaitForNode searches its model and the restart test selects rows
	 * in it.
	 */
	private static CTransferTreeTable s_rTable;
	private static AWTEventListener s_rListener;

	/**
	 * Picks the button that answers the next dialog that opens.
	 */
	private static volatile Function<Object, AbstractButton> s_rAnswer;
	/**
	 * Incremented by the window listener on the event thread; tests reset it before posting and
	 * check it after waiting.
	 */
	private static volatile int s_nDlgsSeen;

	@BeforeAll
	static void Start() throws Exception
	{
		File fTemp = Files.createTempDirectory("dlgtest").toFile();
		s_fRoot = new File(fTemp, "server");
		s_fLocal = new File(fTemp, "local");
		s_fRoot.mkdirs();
		s_fLocal.mkdirs();
		// Pointing user.home at the temporary folder means anything the app keeps under the home
		// folder stays out of the real one.
		System.setProperty("user.home", fTemp.getAbsolutePath());

		// The server starts before the app, because the app needs its port.
		s_rServer = CFileServerProcess.Start(s_fRoot, SESSION);
		s_rListener = rEvent ->
		{
			Object rWnd = ((WindowEvent) rEvent).getWindow();
			// The answer is read once into a local so the check and the click use the same
			// function even if a test replaces it. It is applied twice, once to test and once to
			// fetch the button, so answers must give the same button both times.
			Function<Object, AbstractButton> rAnswer = s_rAnswer;
			if ((rEvent.getID() == WindowEvent.WINDOW_OPENED) && (rAnswer != null) && (rAnswer.apply(rWnd) != null))
			{
				s_nDlgsSeen++;
				AbstractButton rBtn = rAnswer.apply(rWnd);
				// The click is queued as a later event rather than made inside the open
				// notification.
				SwingUtilities.invokeLater(() -> rBtn.doClick());
			}
		};
		// Only window events are delivered, which the cast to WindowEvent in the listener relies
		// on.
		Toolkit.getDefaultToolkit().addAWTEventListener(s_rListener, AWTEvent.WINDOW_EVENT_MASK);

		CTestApp rApp = CTestApp.Start(s_rServer.GetPort(), SESSION);
		assertNotNull(rApp.WaitForMsg(5000, 60000));	//	connection info handed on
		// The first CTransferTreeTable found in the main window's component tree.
		s_rTable = FindComponent((Container) rApp.GetMainWnd(), CTransferTreeTable.class);
	}

	/**
	 * A dialog a failed test left open is cancelled, so it does not block the next test.
	 */
	@AfterEach
	void CancelOpenDialogs() throws Exception
	{
		// Cleared first, so no dialog opened during cleanup is answered with the previous test's
		// button.
		s_rAnswer = null;
		// Windows are handled on the event thread, and the next test starts only after this has
		// run.
		SwingUtilities.invokeAndWait(() ->
		{
			for (Window rWnd : Window.getWindows())
			{
				// Message boxes are closed through their own OnBtn; any other dialog is cancelled
				// only if it holds a transfer file chooser.
				if (rWnd.isShowing() && (rWnd instanceof CRhinoMessageBox))
				{
					((CRhinoMessageBox) rWnd).OnBtn(2);
				}
				else if (rWnd.isShowing() && (rWnd instanceof JDialog))
				{
					CFileChooserTransfer rChooser = FindComponent(((JDialog) rWnd).getContentPane(), CFileChooserTransfer.class);
					if (rChooser != null)
					{
						rChooser.cancelSelection();
					}
				}
			}
		});
	}

	@AfterAll
	static void Stop()
	{
		// The listener is removed first, then the main window holding the table is disposed, then
		// the server is stopped.
		Toolkit.getDefaultToolkit().removeAWTEventListener(s_rListener);
		SwingUtilities.getWindowAncestor(s_rTable).dispose();
		s_rServer.Stop();
	}

	@Test
	void OverwriteWritesTheNewBytes() throws Exception
	{
		// The answer gives the Yes button only for an overwrite dialog and null for every other
		// window, which is then left alone.
		Upload("ow.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cYes : null);

		WaitFor(() -> "new bytes".equals(Read("ow.txt")));
		// One conflicting file gives exactly one dialog.
		assertEquals(1, s_nDlgsSeen);
	}

	@Test
	void SkipLeavesTheTarget() throws Exception
	{
		CTransferNode rNode = Upload("sk.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cNo : null);

		// The check waits for the node to reach SKIPPED, so the file is read only after the
		// transfer has ended.
		WaitFor(() -> rNode.GetThreadStatus() == CTransferNode.STATUS.SKIPPED);
		assertEquals("old", Read("sk.txt"));
	}

	@Test
	void ResumeAppendsTheMissingTail() throws Exception
	{
		// The target is 3 bytes of a 6 byte file; only bytes 3..5 are sent.
		Upload("re.txt", "abX", "abcdef", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cResume : null);

		// The X left in third place shows that the first three bytes were not sent again.
		WaitFor(() -> "abXdef".equals(Read("re.txt")));
	}

	@Test
	void RenameTransfersToTheNextFreeName() throws Exception
	{
		Upload("rn.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cRename : null);

		// The existing "rn.txt" keeps its content, and the new bytes go to "rn (2).txt".
		WaitFor(() -> "new bytes".equals(Read("rn (2).txt")));
		assertEquals("old", Read("rn.txt"));
	}

	@Test
	void OverwriteOptionAnswersWhenNotAsked() throws Exception
	{
		CTransferApp rApp = (CTransferApp) CTransferApp.GET_RHINO_APP();
		// With confirmation turned off, the stored option decides. The finally block restores both
		// settings so later tests are asked again.
		rApp.GetAttr_ConfirmUploadFileOverwrites().SetValue(false);
		rApp.GetAttr_OptionUploadFileOverwrites().SetValue(1);	//	skip
		try
		{
			// No window is answered, so a dialog opening here would block the transfer and the
			// wait would fail.
			CTransferNode rNode = Upload("op.txt", "old", "new bytes", rWnd -> null);

			WaitFor(() -> rNode.GetThreadStatus() == CTransferNode.STATUS.SKIPPED);
			assertEquals("old", Read("op.txt"));
		}
		finally
		{
			rApp.GetAttr_ConfirmUploadFileOverwrites().SetValue(true);
			rApp.GetAttr_OptionUploadFileOverwrites().SetValue(0);
		}
	}

	@Test
	void FailedItemIsSkippedFromTheErrorDialog() throws Exception
	{
		File fTargetDir = new File(s_fLocal, "err");
		fTargetDir.mkdirs();

		// Downloading a file the server lacks opens the error dialog, and No skips the item.
		s_rAnswer = rWnd -> (rWnd instanceof CConfirmErrorDlg) ? ((CConfirmErrorDlg) rWnd).m_cNo : null;
		s_nDlgsSeen = 0;
		// The item list holds URL-encoded paths, each followed by a flag: 0 for the files here,
		// and 1 for folders elsewhere in this class.
		Post(new CAddDownloadItemsMsg(Token("/missing.txt") + ",0", fTargetDir.getAbsolutePath()));
		CTransferNode rNode = WaitForNode("/missing.txt");

		WaitFor(() -> rNode.GetThreadStatus() == CTransferNode.STATUS.SKIPPED);
		assertEquals(1, s_nDlgsSeen);
	}

	@Test
	void DeleteIsDoneOnlyWhenConfirmed() throws Exception
	{
		Files.writeString(new File(s_fRoot, "keep.txt").toPath(), "keep");
		Files.writeString(new File(s_fRoot, "gone.txt").toPath(), "gone");

		// Delete does not reset the dialog count, so this test does not check it. Answering No
		// leaves the item CANCELLED and the file in place.
		CTransferNode rKept = Delete("keep.txt", rWnd -> (rWnd instanceof CConfirmDeleteDlg) ? ((CConfirmDeleteDlg) rWnd).m_cNo : null);
		WaitFor(() -> rKept.GetThreadStatus() == CTransferNode.STATUS.CANCELLED);
		assertTrue(new File(s_fRoot, "keep.txt").exists());

		Delete("gone.txt", rWnd -> (rWnd instanceof CConfirmDeleteDlg) ? ((CConfirmDeleteDlg) rWnd).m_cYes : null);
		WaitFor(() -> !new File(s_fRoot, "gone.txt").exists());
	}

	@Test
	void DoForRemainingItemsAnswersTheWholeGroupOnce() throws Exception
	{
		for (String sName : new String[] { "r1.txt", "r2.txt" })
		{
			Files.writeString(new File(s_fRoot, sName).toPath(), "old");
			Files.writeString(new File(s_fLocal, sName).toPath(), "new bytes");
		}

		s_nDlgsSeen = 0;
		// Ticks "do not ask again" before picking No; since the listener applies this twice, the
		// box is simply set twice.
		s_rAnswer = rWnd ->
		{
			if (!(rWnd instanceof CConfirmOverwriteDlg))
				return null;
			((CConfirmOverwriteDlg) rWnd).m_cDoNotAskAgain.setSelected(true);
			return ((CConfirmOverwriteDlg) rWnd).m_cNo;
		};
		Post(new CAddUploadItemsMsg(Token(new File(s_fLocal, "r1.txt").getAbsolutePath()) + ",0,"
			+ Token(new File(s_fLocal, "r2.txt").getAbsolutePath()) + ",0", "/"));

		CTransferNode rNode1 = WaitForNode(new File(s_fLocal, "r1.txt").getAbsolutePath());
		CTransferNode rNode2 = WaitForNode(new File(s_fLocal, "r2.txt").getAbsolutePath());
		WaitFor(() -> (rNode1.GetThreadStatus() == CTransferNode.STATUS.SKIPPED) && (rNode2.GetThreadStatus() == CTransferNode.STATUS.SKIPPED));
		// The ticked box answers the second file, so only one dialog opens for two conflicts and
		// both files stay as they were.
		assertEquals(1, s_nDlgsSeen);
		assertEquals("old", Read("r2.txt"));
	}

	@Test
	void MergeCopiesIntoTheExistingFolder() throws Exception
	{
		new File(s_fRoot, "mg").mkdirs();
		Files.writeString(new File(s_fRoot, "mg/old.txt").toPath(), "old");
		File fFolder = new File(s_fLocal, "mg");
		fFolder.mkdirs();
		Files.writeString(new File(fFolder, "in.txt").toPath(), "in");

		// The server already has folder mg; Yes merges into it, so old.txt stays beside the new
		// in.txt.
		s_rAnswer = rWnd -> (rWnd instanceof CConfirmFolderMergeDlg) ? ((CConfirmFolderMergeDlg) rWnd).m_cYes : null;
		s_nDlgsSeen = 0;
		Post(new CAddUploadItemsMsg(Token(fFolder.getAbsolutePath()) + ",1", "/"));

		WaitFor(() -> "in".equals(Read("mg/in.txt")));
		assertEquals("old", Read("mg/old.txt"));
		assertEquals(1, s_nDlgsSeen);
	}

	@Test
	void MixedDeleteIsConfirmedOnceForAll() throws Exception
	{
		new File(s_fRoot, "md").mkdirs();
		Files.writeString(new File(s_fRoot, "md/a.txt").toPath(), "a");
		Files.writeString(new File(s_fRoot, "md.txt").toPath(), "b");

		// Only the multi-delete dialog is answered: a per-item dialog would stop the deletes.
		s_rAnswer = rWnd -> (rWnd instanceof CConfirmMultiDeleteDlg) ? ((CConfirmMultiDeleteDlg) rWnd).m_cYes : null;
		s_nDlgsSeen = 0;
		Post(new CAddDeleteItemsMsg(false, Token("/md") + ",1," + Token("/md.txt") + ",0"));

		// Both the folder and the file must be gone, with a single dialog answered for the mixed
		// set.
		WaitFor(() -> !new File(s_fRoot, "md").exists() && !new File(s_fRoot, "md.txt").exists());
		assertEquals(1, s_nDlgsSeen);
	}

	@Test
	void RestartOfAFolderRelistsItWhenConfirmed() throws Exception
	{
		File fFolder = new File(s_fLocal, "rl");
		fFolder.mkdirs();
		Files.writeString(new File(fFolder, "f.txt").toPath(), "rl");
		// The first upload runs with no answer set, since the folder is new on the server; the
		// server's file is then deleted so the restart has something to send again.
		s_rAnswer = null;
		Post(new CAddUploadItemsMsg(Token(fFolder.getAbsolutePath()) + ",1", "/"));
		CTransferNode rNode = WaitForNode(fFolder.getAbsolutePath());
		WaitFor(() -> "rl".equals(Read("rl/f.txt")) && (rNode.GetThreadStatus() == CTransferNode.STATUS.DONE_GREEN));
		new File(s_fRoot, "rl/f.txt").delete();

		// Restart asks to relist; the folder, found again on the server, asks to merge.
		s_rAnswer = rWnd -> (rWnd instanceof CConfirmRelistDlg) ? ((CConfirmRelistDlg) rWnd).m_cYes
			: (rWnd instanceof CConfirmFolderMergeDlg) ? ((CConfirmFolderMergeDlg) rWnd).m_cYes : null;
		SwingUtilities.invokeAndWait(() ->
		{
			// Selecting the node's row on the event thread gives the restart its target.
			int nRow = s_rTable.GetModel().GetTree().getRowForPath(rNode.GetTreePath());
			s_rTable.setRowSelectionInterval(nRow, nRow);
		});
		// Reset after setup, so only the restart's dialogs are counted.
		s_nDlgsSeen = 0;
		Post(new CWorkerThreadMsg(3505));	//	restart

		WaitFor(() -> "rl".equals(Read("rl/f.txt")));
		assertEquals(2, s_nDlgsSeen);
	}

	@Test
	void UploadChooserConfirmsAFolderAndRemembersWhereItWas() throws Exception
	{
		File fFolder = new File(s_fLocal, "up");
		fFolder.mkdirs();
		Files.writeString(new File(fFolder, "f.txt").toPath(), "up");

		s_rAnswer = null;
		Post(new CAddUploadItemsMsg("/", true));
		CFileChooserTransfer rChooser = WaitForChooser();

		SwingUtilities.invokeAndWait(() ->
		{
			rChooser.setSelectedFiles(new File[] { fFolder });
			rChooser.approveSelection();
		});
		assertTrue(rChooser.isShowing());	//	a folder needs a second approval
		// The second approval accepts the folder.
		SwingUtilities.invokeAndWait(() -> rChooser.approveSelection());

		WaitFor(() -> "up".equals(Read("up/f.txt")));

		// The next chooser opens in the folder the last upload came from.
		Post(new CAddUploadItemsMsg("/", true));
		// Canonical files are compared so the same folder reached through a link or a different
		// spelling still matches.
		assertEquals(s_fLocal.getCanonicalFile(), WaitForChooser().getCurrentDirectory().getCanonicalFile());
	}

	@Test
	void DownloadChooserKeepsTheSuggestedFileName() throws Exception
	{
		Files.writeString(new File(s_fRoot, "dl.txt").toPath(), "down");
		File fTargetDir = new File(s_fLocal, "dl");
		fTargetDir.mkdirs();

		s_rAnswer = null;
		Post(new CAddDownloadItemsMsg(Token("/dl.txt") + ",0", true));
		CFileChooserTransfer rChooser = WaitForChooser();

		// The suggested "dl.txt" in the chosen folder does not exist yet, and is accepted.
		SwingUtilities.invokeAndWait(() ->
		{
			rChooser.setCurrentDirectory(fTargetDir);
			rChooser.setSelectedFile(new File(fTargetDir, "dl.txt"));
			rChooser.approveSelection();
		});

		// The length 4 is the byte count of "down".
		WaitFor(() -> new File(fTargetDir, "dl.txt").exists() && (new File(fTargetDir, "dl.txt").length() == 4));
	}

	//
	// Helpers.
	//

	private static void Post(CWorkerThreadMsg rMsg)
	{
		// Messages are handled asynchronously, so callers poll for the result.
		CTransferApp.GET_RHINO_APP().NewMessage(rMsg);
	}

	private static CFileChooserTransfer WaitForChooser() throws Exception
	{
		// A one-element array lets the lambda hand back what it finds.
		CFileChooserTransfer[] arChooser = new CFileChooserTransfer[1];
		WaitFor(() ->
		{
			// Every showing dialog is searched on each poll, and a chooser in a later window
			// replaces one found earlier.
			for (Window rWnd : Window.getWindows())
			{
				if (rWnd.isShowing() && (rWnd instanceof JDialog))
				{
					arChooser[0] = FindComponent(((JDialog) rWnd).getContentPane(), CFileChooserTransfer.class);
				}
			}
			return arChooser[0] != null;
		});
		return arChooser[0];
	}

	private static CTransferNode Upload(String sName, String sOld, String sNew, Function<Object, AbstractButton> rAnswer) throws Exception
	{
		// The server copy is written first, so the upload always meets an existing target.
		Files.writeString(new File(s_fRoot, sName).toPath(), sOld);
		File fSource = new File(s_fLocal, sName);
		Files.writeString(fSource.toPath(), sNew);

		// The answer and count are set before posting, so the dialog caused by this post is both
		// answered and counted.
		s_rAnswer = rAnswer;
		s_nDlgsSeen = 0;
		Post(new CAddUploadItemsMsg(Token(fSource.getAbsolutePath()) + ",0", "/"));
		// The node is looked up by its local absolute path, which is its source path.
		return WaitForNode(fSource.getAbsolutePath());
	}

	private static CTransferNode Delete(String sName, Function<Object, AbstractButton> rAnswer) throws Exception
	{
		s_rAnswer = rAnswer;
		// Remote paths start with a slash and are relative to the server root.
		Post(new CAddDeleteItemsMsg(false, Token("/" + sName) + ",0"));
		return WaitForNode("/" + sName);
	}

	private static String Token(String sPath)
	{
		// Form encoding turns "/" into %2F and "," into %2C, so a path cannot split the
		// comma-separated list; for example "/md.txt" becomes "%2Fmd.txt".
		return URLEncoder.encode(sPath, StandardCharsets.UTF_8);
	}

	private static CTransferNode WaitForNode(String sSourcePath) throws Exception
	{
		CTransferNode[] arNode = new CTransferNode[1];
		WaitFor(() ->
		{
			// The whole tree is walked on each poll, and the last matching node in the enumeration
			// is kept.
			Enumeration<TreeNode> eNodes = ((DefaultMutableTreeNode) s_rTable.GetModel().getRoot()).depthFirstEnumeration();
			while (eNodes.hasMoreElements())
			{
				TreeNode rNode = eNodes.nextElement();
				if ((rNode instanceof CTransferNode) && sSourcePath.equals(((CTransferNode) rNode).GetSourcePath()))
				{
					arNode[0] = (CTransferNode) rNode;
				}
			}
			return arNode[0] != null;
		});
		return arNode[0];
	}

	private static String Read(String sName)
	{
		try
		{
			// Any failure, such as a file not written yet, gives null, so the polled conditions
			// just stay false.
			return Files.readString(new File(s_fRoot, sName).toPath());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Depth-first search that checks each component before its children and returns the first
	 * instance of rType, or null if there is none.
	 */
	private static <T> T FindComponent(Container rParent, Class<T> rType)
	{
		for (Component rComp : rParent.getComponents())
		{
			if (rType.isInstance(rComp))
			{
				return rType.cast(rComp);
			}
			if (rComp instanceof Container)
			{
				T rFound = FindComponent((Container) rComp, rType);
				if (rFound != null)
				{
					return rFound;
				}
			}
		}
		return null;
	}
}
