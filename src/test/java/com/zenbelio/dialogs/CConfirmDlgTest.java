package com.zenbelio.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelio.messages.CAddDeleteItemsMsg;
import com.zenbelio.messages.CAddUploadItemsMsg;
import com.zenbelio.stubs.CFileServerProcess;
import com.zenbelio.ui.CTestApp;
import com.zenbelio.ui.CTransferApp;
import com.zenbelio.ui.transfer.CTransferNode;
import com.zenbelio.ui.transfer.CTransferTreeTable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each confirmation is answered through its own button (doClick), and the answer must
 * give the result the transfer code gives it, on the server stand-in's files.
 */
class CConfirmDlgTest
{
	private static final String SESSION = "dlgtest";

	private static File s_fRoot;
	private static File s_fLocal;
	private static CFileServerProcess s_rServer;
	private static CTransferTreeTable s_rTable;

	/**
	 * Picks the button that answers the next dialog that opens.
	 */
	private static volatile Function<Object, AbstractButton> s_rAnswer;
	private static volatile String s_sDlgSeen;

	@BeforeAll
	static void Start() throws Exception
	{
		File fTemp = Files.createTempDirectory("dlgtest").toFile();
		s_fRoot = new File(fTemp, "server");
		s_fLocal = new File(fTemp, "local");
		s_fRoot.mkdirs();
		s_fLocal.mkdirs();
		System.setProperty("user.home", fTemp.getAbsolutePath());

		s_rServer = CFileServerProcess.Start(s_fRoot, SESSION);
		Toolkit.getDefaultToolkit().addAWTEventListener(rEvent ->
		{
			Object rWnd = ((WindowEvent) rEvent).getWindow();
			Function<Object, AbstractButton> rAnswer = s_rAnswer;
			if ((rEvent.getID() == WindowEvent.WINDOW_OPENED) && (rAnswer != null) && (rAnswer.apply(rWnd) != null))
			{
				s_sDlgSeen = rWnd.getClass().getSimpleName();
				AbstractButton rBtn = rAnswer.apply(rWnd);
				SwingUtilities.invokeLater(() -> rBtn.doClick());
			}
		}, AWTEvent.WINDOW_EVENT_MASK);

		CTestApp rApp = CTestApp.Start(s_rServer.GetPort(), SESSION);
		assertNotNull(rApp.WaitForMsg(5000, 20000));	//	connection info handed on
		s_rTable = FindTable((Container) rApp.GetMainWnd());
	}

	@AfterAll
	static void Stop()
	{
		s_rServer.Stop();
	}

	@Test
	void OverwriteWritesTheNewBytes() throws Exception
	{
		Upload("ow.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cYes : null);

		WaitFor(() -> "new bytes".equals(Read("ow.txt")));
		assertEquals("CConfirmOverwriteDlg", s_sDlgSeen);
	}

	@Test
	void SkipLeavesTheTarget() throws Exception
	{
		CTransferNode rNode = Upload("sk.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cNo : null);

		WaitFor(() -> rNode.GetThreadStatus() == CTransferNode.STATUS.SKIPPED);
		assertEquals("old", Read("sk.txt"));
	}

	@Test
	void ResumeAppendsTheMissingTail() throws Exception
	{
		// The target is 3 bytes of a 6 byte file; only bytes 3..5 are sent.
		Upload("re.txt", "abX", "abcdef", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cResume : null);

		WaitFor(() -> "abXdef".equals(Read("re.txt")));
	}

	@Test
	void RenameTransfersToTheNextFreeName() throws Exception
	{
		Upload("rn.txt", "old", "new bytes", rWnd -> (rWnd instanceof CConfirmOverwriteDlg) ? ((CConfirmOverwriteDlg) rWnd).m_cRename : null);

		WaitFor(() -> "new bytes".equals(Read("rn (2).txt")));
		assertEquals("old", Read("rn.txt"));
	}

	@Test
	void DeleteIsDoneOnlyWhenConfirmed() throws Exception
	{
		Files.writeString(new File(s_fRoot, "keep.txt").toPath(), "keep");
		Files.writeString(new File(s_fRoot, "gone.txt").toPath(), "gone");

		CTransferNode rKept = Delete("keep.txt", rWnd -> (rWnd instanceof CConfirmDeleteDlg) ? ((CConfirmDeleteDlg) rWnd).m_cNo : null);
		WaitFor(() -> rKept.GetThreadStatus() == CTransferNode.STATUS.CANCELLED);
		assertTrue(new File(s_fRoot, "keep.txt").exists());

		Delete("gone.txt", rWnd -> (rWnd instanceof CConfirmDeleteDlg) ? ((CConfirmDeleteDlg) rWnd).m_cYes : null);
		WaitFor(() -> !new File(s_fRoot, "gone.txt").exists());
	}

	//
	// Helpers.
	//

	private static CTransferNode Upload(String sName, String sOld, String sNew, Function<Object, AbstractButton> rAnswer) throws Exception
	{
		Files.writeString(new File(s_fRoot, sName).toPath(), sOld);
		File fSource = new File(s_fLocal, sName);
		Files.writeString(fSource.toPath(), sNew);

		s_rAnswer = rAnswer;
		s_sDlgSeen = null;
		CTransferApp.GET_RHINO_APP().NewMessage(new CAddUploadItemsMsg(Token(fSource.getAbsolutePath()) + ",0", "/"));
		return WaitForNode(fSource.getAbsolutePath());
	}

	private static CTransferNode Delete(String sName, Function<Object, AbstractButton> rAnswer) throws Exception
	{
		s_rAnswer = rAnswer;
		CTransferApp.GET_RHINO_APP().NewMessage(new CAddDeleteItemsMsg(false, Token("/" + sName) + ",0"));
		return WaitForNode("/" + sName);
	}

	private static String Token(String sPath)
	{
		return URLEncoder.encode(sPath, StandardCharsets.UTF_8);
	}

	private static CTransferNode WaitForNode(String sSourcePath) throws Exception
	{
		CTransferNode[] arNode = new CTransferNode[1];
		WaitFor(() ->
		{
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
			return Files.readString(new File(s_fRoot, sName).toPath());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static void WaitFor(BooleanSupplier rCondition) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 20000;
		while (!rCondition.getAsBoolean())
		{
			if (System.currentTimeMillis() > lEnd) { System.out.println("DBG log:\n" + s_rServer.GetLog()); Enumeration<TreeNode> e = ((DefaultMutableTreeNode) s_rTable.GetModel().getRoot()).depthFirstEnumeration(); while (e.hasMoreElements()) { TreeNode n = e.nextElement(); if (n instanceof CTransferNode) System.out.println("DBG node " + ((CTransferNode) n).GetSourcePath() + " " + ((CTransferNode) n).GetThreadStatus()); } }
			assertTrue(System.currentTimeMillis() < lEnd, "timed out");
			Thread.sleep(100);
		}
	}

	private static CTransferTreeTable FindTable(Container rParent)
	{
		for (Component rComp : rParent.getComponents())
		{
			if (rComp instanceof CTransferTreeTable)
			{
				return (CTransferTreeTable) rComp;
			}
			if (rComp instanceof Container)
			{
				CTransferTreeTable rTable = FindTable((Container) rComp);
				if (rTable != null)
				{
					return rTable;
				}
			}
		}
		return null;
	}
}
